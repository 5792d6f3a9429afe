/*
 * Stand-in for the game's servers, which can't be reached from here: one small HTTP server on
 * 127.0.0.1 that serves the account center (/user/login, /user/bind), the track server
 * (/track/Login), the ad-settings server (/AdvertiseXml/xml.action, documents kept in
 * stubs/ad-settings), the data-tracking server (/datatrack/<Api>) and the leaderboard server
 * (/leaderboard/update, self, global, friend). It keeps what it is sent and answers from it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameServer {

    private static final File AD_SETTINGS_DIR = new File("stubs/ad-settings");

    private HttpServer mServer;
    private int mNextPlayerId = 10001;
    private final Map<String, String> mPlayerIds = new HashMap<String, String>();        // userid -> data_id
    private final Map<String, String> mSocialBindings = new HashMap<String, String>();   // social userid -> data_id
    private final List<Map<String, String>> mTrackLogins = new ArrayList<Map<String, String>>();
    private final List<String> mTrackEvents = new ArrayList<String>();                    // "Api?query"
    private final Map<String, Map<String, String>> mScores = new HashMap<String, Map<String, String>>();
    private final Map<String, String> mScorePlayers = new HashMap<String, String>();     // account -> data_id

    /** Starts on a free port. */
    public void start() throws IOException {
        start(0);
    }

    /** Starts on the given port, so a stopped server can come back where its clients point. */
    public void start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                int[] status = new int[] {200};
                String body;
                synchronized (GameServer.this) {
                    body = route(path, query, exchange.getRequestURI().getRawQuery(), status);
                }
                System.out.println("GameServer: " + status[0] + " " + exchange.getRequestURI());
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(status[0], bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public synchronized String getPlayerId(String userId) {
        return mPlayerIds.get(userId);
    }

    public synchronized String getSocialBinding(String socialUserId) {
        return mSocialBindings.get(socialUserId);
    }

    public synchronized List<Map<String, String>> getTrackLogins() {
        return new ArrayList<Map<String, String>>(mTrackLogins);
    }

    public synchronized List<String> getTrackEvents() {
        return new ArrayList<String>(mTrackEvents);
    }

    public synchronized String getScore(String leaderboardId, String userId) {
        Map<String, String> scores = mScores.get(leaderboardId);
        return (scores == null) ? null : scores.get(userId);
    }

    private String route(String path, Map<String, String> query, String rawQuery, int[] status) throws IOException {
        if (path.equals("/user/login")) {
            return userLogin(query, status);
        } else if (path.equals("/user/bind")) {
            return userBind(query, status);
        } else if (path.equals("/track/Login")) {
            if (require(query, status, "UserId")) {
                mTrackLogins.add(query);
            }
            return "";
        } else if (path.equals("/AdvertiseXml/xml.action")) {
            return adSettings(query, status);
        } else if (path.startsWith("/datatrack/")) {
            if (!require(query, status, "PackageId", "UserId")) {
                return "";
            }
            mTrackEvents.add(path.substring("/datatrack/".length()) + "?" + rawQuery);
            return "{\"ret\":0}";
        } else if (path.equals("/leaderboard/update")) {
            if (!require(query, status, "leaderboardid", "userid", "score")) {
                return "";
            }
            scoresOf(query.get("leaderboardid")).put(query.get("userid"), query.get("score"));
            mScorePlayers.put(query.get("userid"), query.get("dataid"));
            return "{\"ret\":0}";
        } else if (path.equals("/leaderboard/self")) {
            return selfScore(query, status);
        } else if (path.equals("/leaderboard/global")) {
            return require(query, status, "leaderboardid") ? ranking(query.get("leaderboardid"), null) : "";
        } else if (path.equals("/leaderboard/friend")) {
            return require(query, status, "leaderboardid") ? ranking(query.get("leaderboardid"), query.get("userid")) : "";
        }
        status[0] = 404;
        return "";
    }

    private String userLogin(Map<String, String> query, int[] status) {
        if (!require(query, status, "appid", "userid", "sig")) {
            return "";
        }
        String userId = query.get("userid");
        boolean isNew = !mPlayerIds.containsKey(userId);
        if (isNew) {
            mPlayerIds.put(userId, Integer.toString(mNextPlayerId++));
        }
        return "{\"ret\":0,\"data_id\":\"" + mPlayerIds.get(userId) + "\",\"new_user\":" + isNew + "}";
    }

    /** ret 2 with the owner's data_id when the social account is bound to another player. */
    private String userBind(Map<String, String> query, int[] status) {
        if (!require(query, status, "appid", "userid", "dataid", "sig")) {
            return "";
        }
        String socialUserId = query.get("userid");
        String dataId = query.get("dataid");
        String owner = mSocialBindings.get(socialUserId);
        if (owner != null && !owner.equals(dataId)) {
            return "{\"ret\":2,\"data_id\":\"" + owner + "\"}";
        }
        mSocialBindings.put(socialUserId, dataId);
        return "{\"ret\":0,\"data_id\":\"" + dataId + "\"}";
    }

    private String adSettings(Map<String, String> query, int[] status) throws IOException {
        String id = query.get("xmlFileName");
        File file = new File(AD_SETTINGS_DIR, id + ".xml");
        if (id == null || !id.matches("[A-Za-z0-9_-]+") || !file.isFile()) {
            status[0] = 404;
            return "";
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private String selfScore(Map<String, String> query, int[] status) {
        if (!require(query, status, "leaderboardid", "userid")) {
            return "";
        }
        String userId = query.get("userid");
        List<String> ranked = rankedUsers(query.get("leaderboardid"));
        if (!ranked.contains(userId)) {
            status[0] = 404;
            return "";
        }
        return "{\"score\":\"" + scoresOf(query.get("leaderboardid")).get(userId) + "\",\"rank\":"
                + (ranked.indexOf(userId) + 1) + "}";
    }

    /**
     * Highest score first. A friend list (friendsOf not null) holds the other players that are
     * bound to a social account, without the asking one.
     */
    private String ranking(String leaderboardId, String friendsOf) {
        StringBuilder builder = new StringBuilder("[");
        for (String userId : rankedUsers(leaderboardId)) {
            if (friendsOf != null && (userId.equals(friendsOf)
                    || !mSocialBindings.containsValue(mScorePlayers.get(userId)))) {
                continue;
            }
            if (builder.length() > 1) {
                builder.append(",");
            }
            builder.append("{\"id\":\"").append(userId).append("\",\"name\":\"").append(userId)
                    .append("\",\"score\":").append(Double.parseDouble(scoresOf(leaderboardId).get(userId))).append("}");
        }
        return builder.append("]").toString();
    }

    private List<String> rankedUsers(final String leaderboardId) {
        final Map<String, String> scores = scoresOf(leaderboardId);
        List<String> users = new ArrayList<String>(scores.keySet());
        Collections.sort(users, (a, b) -> Double.compare(Double.parseDouble(scores.get(b)), Double.parseDouble(scores.get(a))));
        return users;
    }

    private Map<String, String> scoresOf(String leaderboardId) {
        Map<String, String> scores = mScores.get(leaderboardId);
        if (scores == null) {
            scores = new HashMap<String, String>();
            mScores.put(leaderboardId, scores);
        }
        return scores;
    }

    private static boolean require(Map<String, String> query, int[] status, String... keys) {
        for (String key : keys) {
            String value = query.get(key);
            if (value == null || value.isEmpty()) {
                status[0] = 400;
                return false;
            }
        }
        return true;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int idx = pair.indexOf('=');
            if (idx > 0) {
                query.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                        URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        }
        return query;
    }
}
