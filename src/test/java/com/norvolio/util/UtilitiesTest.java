/*
 * Robolectric tests of helper calls the game uses: percent-decoding and hashing, RSA verification
 * on bad input, a file round trip, request signing, string lists in preferences, the message
 * dialog, the referrer read from the launch intent, and the device ID. Each test drives the real
 * helper and checks only its result.
 */
package com.norvolio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.norvolio.config.AEConfig;
import com.norvolio.games.candyheros.FileHelper;
import com.norvolio.games.candyheros.R;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The utility calls the game's scripts make.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void encodeUtilDecodesHashesAndRefusesBadSignatures() {
        // '+' decodes to a space and %C3%A9 is read as UTF-8, giving é.
        assertEquals("a é", EncodeUtil.StringToGB2312("a+%C3%A9"));
        // A malformed escape throws rather than passing through unchanged.
        assertThrows(IllegalArgumentException.class, () -> EncodeUtil.StringToGB2312("bad%zz"));
        // The standard SHA-1 digest of "abc", as lowercase hex.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", EncodeUtil.toSHA("abc"));
        // Well-formed Base64 that is no real signature gives false.
        assertFalse(EncodeUtil.verifyRSA("data", "bm90IGEgc2lnbmF0dXJl"));
        // Input that is not Base64 at all also gives false instead of an exception.
        assertFalse(EncodeUtil.verifyRSA("data", "%%% not base64 %%%"));
    }

    @Test
    public void fileHelperReadsBackWhatItWrote() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "save.json");
        FileHelper helper = new FileHelper();
        // Written into the app's files directory, then read back unchanged.
        helper.writeSDFile(file.getPath(), "{\"level\":12}");
        assertEquals("{\"level\":12}", helper.readSDFile(file.getPath()));
    }

    @Test
    public void signatureIgnoresMapOrderAndDependsOnSecret() {
        Map<String, String> first = new LinkedHashMap<String, String>();
        first.put("appid", "app");
        first.put("userid", "Guest:1");
        Map<String, String> second = new LinkedHashMap<String, String>();
        second.put("userid", "Guest:1");
        // The same two entries as first, inserted in the other order.
        second.put("appid", "app");

        AEConfig.AEAPP_SIG_SECRETE_KEY = "secret-1";
        String signature = AECommonUtil.generateSignature(first, "/user/login");
        // Both maps give equal signatures, so insertion order does not affect the result.
        assertEquals(signature, AECommonUtil.generateSignature(second, "/user/login"));
        AEConfig.AEAPP_SIG_SECRETE_KEY = "secret-2";
        // Changing only the static key changes the signature for the same map and path.
        assertNotEquals(signature, AECommonUtil.generateSignature(first, "/user/login"));
    }

    @Test
    public void stringListsRoundTripThroughPreferences() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("UtilitiesTest", Context.MODE_PRIVATE);
        AECommonUtil.putStringListToPreference(preferences, "list", Arrays.asList("a", "b"));
        assertEquals(Arrays.asList("a", "b"), AECommonUtil.getStringListFromPrefrence(preferences, "list"));

        // A trailing comma makes this stored value malformed JSON.
        preferences.edit().putString("broken", "[\"a\",]").commit();
        List<String> parsed = AECommonUtil.getStringListFromPrefrence(preferences, "broken");
        // The element before the bad part is still returned, not an empty list or an exception.
        assertEquals(Arrays.asList("a"), parsed);
    }

    @Test
    public void dialogReferrerAndDeviceId() throws Exception {
        // Launched with a VIEW intent whose data URI holds %20, for the referrer check below.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://deeplink.example/?q=a%20b"))).setup().get();

        DialogUtil.showMessage(activity, "Saved");
        // Running pending main-thread work lets the dialog be built and shown before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tips_information), shadowOf(dialog).getTitle().toString());
        assertEquals("Saved", shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.tips_ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // The referrer is the intent's data URI with %20 decoded to a space.
        assertEquals("http://deeplink.example/?q=a b", CommonUtil.getReferrerString(activity));
        // An activity started without intent data gives null.
        assertNull(CommonUtil.getReferrerString(Robolectric.buildActivity(android.app.Activity.class).setup().get()));

        AEDeviceUtil.init(activity);
        // Under Robolectric the ID is "Guest:" followed by a MAC-style value.
        assertEquals("Guest:02:00:00:00:00:00", AEDeviceUtil.getOpenUDID());
    }
}
