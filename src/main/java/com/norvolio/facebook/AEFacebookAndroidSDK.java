/*
 * Connects the game's Lua scripts to the Facebook Android SDK for login, token state, link sharing
 * and friend requests, all through one shared instance that Lua reaches by static entry points.
 * initFacebook must run first: it stores the activity and builds the callback manager that the
 * login and game-request callbacks are registered on, and onActivityResult feeds activity results
 * back into that manager so those callbacks fire. Share and invite outcomes reach Lua on the GL
 * thread by calling a retained Lua function id once and then releasing it, while login outcomes go
 * to the most recently set OnLoginListener. The token tracker built in onResume tells Lua through
 * global functions when a token is lost or gained, and Lua reads flags and token values back by
 * name through getStrPropValue.
 */
package com.norvolio.facebook;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.norvolio.analytics.facebook.FBAnalytics;
import com.norvolio.games.candyheros.AppActivity;
import com.norvolio.games.candyheros.R;
import com.norvolio.util.DialogUtil;
import com.norvolio.util.LogUtil;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AEFacebookAndroidSDK {
	private static String TAG = "com.norvolio.facebook.AEFacebookAndroidSDK";
	
	/**
	 * The single instance read by every static entry point; static methods that use it directly
	 * need getInstance to have created it and initFacebook to have filled in the activity and
	 * managers.
	 */
	private static AEFacebookAndroidSDK sIntance;
	/**
	 * Set true by every login outcome (success, cancel and error) and read by Lua through
	 * getStrPropValue, so it means an attempt has ended, not that it succeeded; nothing in this
	 * class sets it back to false.
	 */
	private boolean IsFacebookAuthenticationFinished = false;
	private boolean IsFacebookFirstAuthenticationFinished = false;
	private boolean IsManuallyLogin = false;
	private CallbackManager callbackManager;
	private LoginManager loginManager;
	private Cocos2dxActivity appActivity;
	private OnLoginListener loginListener;
	private OnLogoutListener logoutListener;
	
	private AccessToken accessToken;
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	/**
	 * Retained Lua function id for the pending game request; 0 means none is pending, and the
	 * dialog callbacks check for a value above 0 so the function is called at most once.
	 */
	private static int inviteResultLuaFunctionId;
	/**
	 * Retained Lua function id for the pending share, set by facebookShare and cleared to 0 by
	 * whichever share callback delivers the result.
	 */
	private static int shareResultLuaFunctionId;
	/**
	 * Static so the static invite method can show it; a new dialog bound to the current activity
	 * is built on each initFacebook call.
	 */
	private static GameRequestDialog requestDialog;
	private OnShareListener shareListener;
	private OnInviteListener inviteListener;
	/**
	 * Reported to Lua as "True" or "False" by getStrPropValue under names ending in
	 * UploadCallBacked and UploadSuccessful.
	 */
	private boolean UploadCallBacked = false;
	private boolean UploadSuccessful = false;

	public AEFacebookAndroidSDK() {
	}

	public static AEFacebookAndroidSDK getInstance() {
		if (sIntance == null) {
			sIntance = new AEFacebookAndroidSDK();
		}
		return sIntance;
	}

	// --------------------Initialization of Variable and Object-------------- //
	// init facebook sdk
	public void initFacebook(final AppActivity activity) {
		appActivity = activity;
		loginManager = LoginManager.getInstance();
		// One CallbackManager serves both the request dialog and the login manager;
		// onActivityResult hands it every activity result, and that is how both sets of callbacks
		// receive their outcome.
		callbackManager = CallbackManager.Factory.create();
		requestDialog = new GameRequestDialog(appActivity);
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				final String requestId = result.getRequestId();
				LogUtil.d(TAG,
						"request dialog return success. request_id = "
								+ requestId.toString() + ",ids = "
								+ result.getRequestRecipients());
				// The Lua call is posted to the GL thread, where the Lua state runs; the id is
				// released and zeroed there, so a later outcome for the same request finds nothing
				// to call.
				appActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if(inviteResultLuaFunctionId > 0) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(inviteResultLuaFunctionId, "success");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(inviteResultLuaFunctionId);
							inviteResultLuaFunctionId = 0;
						}
					}
				});

			}

			@Override
			public void onCancel() {
				LogUtil.d(TAG, "request dialog return cancel.");
				appActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if(inviteResultLuaFunctionId > 0) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(inviteResultLuaFunctionId, "cancel");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(inviteResultLuaFunctionId);
							inviteResultLuaFunctionId = 0;
						}
					}
				});
			}

			@Override
			public void onError(FacebookException e) {
				LogUtil.e(TAG, "request dialog return failed. error = ", e);
				appActivity.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						if(inviteResultLuaFunctionId > 0) {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(inviteResultLuaFunctionId, "error");
							Cocos2dxLuaJavaBridge.releaseLuaFunction(inviteResultLuaFunctionId);
							inviteResultLuaFunctionId = 0;
						}
					}
				});
			}
		});

		loginManager.registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						LogUtil.i(TAG, "Facebook Login Success");
						// Makes the returned token current, so the getAccessToken calls just below
						// and the static getters read the new login.
						AccessToken.setCurrentAccessToken(loginResult
								.getAccessToken());
						sIntance.IsFacebookAuthenticationFinished = true;
						FBAnalytics.getInstance().onFacebookLoginSuccess();
						if (loginListener != null) {
							loginListener.onLogin(AccessToken
									.getCurrentAccessToken().getUserId(),
									AccessToken.getCurrentAccessToken()
											.getToken());
						}
					}

					@Override
					public void onCancel() {
						LogUtil.i(TAG, "Facebook Login Cancel");
						sIntance.IsFacebookAuthenticationFinished = true;
						DialogUtil.showMessage(sIntance.appActivity,
								sIntance.appActivity.getResources().getString(R.string.facebook_login_error));
						FBAnalytics.getInstance().onFacebookLoginCancel();
						if (loginListener != null) {
							// Cancel and error pass the fixed strings "Cancle" and "Error" in the
							// user id slot with an empty token, so a listener tells the outcome
							// apart by its first argument.
							loginListener.onLogin("Cancle", "");
						}
					}

					@Override
					public void onError(FacebookException exception) {
						LogUtil.e(TAG, "Facebook Login Error", exception);
						DialogUtil.showMessage(sIntance.appActivity,
								sIntance.appActivity.getResources().getString(R.string.facebook_login_error));
						FBAnalytics.getInstance().onFacebookLoginError();
						sIntance.IsFacebookAuthenticationFinished = true;
						if (loginListener != null) {
							loginListener.onLogin("Error", "");
						}
					}
				});

		// Logs the id of each new non-null profile only; it is stopped in onDestroy.
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile profile) {
				if (profile != null) {
					LogUtil.i(TAG, "Cur FB User : " + profile.getId());
				}
			}
		};
	}

	public void onPause() {

	}

	public void onResume() {

		// One tracker at a time: the one made at the last resume stops listening.
		if (accessTokenTracker != null) {
			accessTokenTracker.stopTracking();
		}
		// On each change it makes the new token current and passes any non-null one to the login
		// listener tagged "Refresh"; a token going from present to absent tells Lua through
		// setFacebookExpiredNotifyEnable, absent to present through
		// setFacebookExpiredNotifyUnenable, and one token replaced by another triggers neither.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(
					AccessToken oldAccessToken, AccessToken currentAccessToken) {
				LogUtil.i(TAG, "Fb Token is Refreshed");
				AccessToken.setCurrentAccessToken(currentAccessToken);
				if (loginListener != null && currentAccessToken != null) {
					loginListener.onLogin("Refresh",
							currentAccessToken.getToken());
				}

				if (oldAccessToken != null && currentAccessToken == null) {
					AppActivity.getInstance().runOnGLThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.d(TAG,
									"-----callLua setFacebookExpiredNotifyEnable Begin -----");
							Cocos2dxLuaJavaBridge
									.callLuaGlobalFunctionWithString(
											"setFacebookExpiredNotifyEnable", "");
							LogUtil.d(TAG,
									"-----callLua setFacebookExpiredNotifyEnable end -----");
						}
					});
				}

				else if (oldAccessToken == null && currentAccessToken != null) {
					AppActivity.getInstance().runOnGLThread(new Runnable() {
						@Override
						public void run() {
							LogUtil.d(TAG,
									"-----callLua setFacebookExpiredNotifyUnenable Begin -----");
							Cocos2dxLuaJavaBridge
									.callLuaGlobalFunctionWithString(
											"setFacebookExpiredNotifyUnenable",
											"");
							LogUtil.d(TAG,
									"-----callLua setFacebookExpiredNotifyUnenable end -----");
						}
					});
				}
			}
		};

		// Snapshots the current token, then asks the SDK to renew it; any change that results
		// reaches the tracker built above.
		accessToken = AccessToken.getCurrentAccessToken();
		refreshAccessTokenAsync();
	}

	public void onDestroy() {
		// Both trackers must exist here: the profile tracker comes from initFacebook and the
		// access token tracker from onResume.
		profileTracker.stopTracking();
		accessTokenTracker.stopTracking();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// The activity must forward its results here; without this the login and request dialog
		// callbacks registered in initFacebook never receive an outcome.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A missing or expired token is told to Lua as the trackers tell a lost one.
	 */
	public void checkAccessTokenInvalid() {
		// isAccessTokenExpired is true for a null token as well, so a user who never logged in
		// also triggers the notice.
		if (!isAccessTokenExpired()) {
			return;
		}
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("setFacebookExpiredNotifyEnable", "");
			}
		});
	}

	// --------------------Login and Logout method---------------------------- //
	public static void loginFacebook() {
		// The login UI is started on the UI thread; the listener ignores its arguments, so Lua
		// learns the outcome by polling IsFacebookAuthenticationFinished and the token getters.
		sIntance.appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sIntance.loginWithRead(new OnLoginListener() {
					@Override
					public void onLogin(String userId, String token) {

					}
				});
			}
		});
	}

	public void loginWithRead(OnLoginListener listener) {
		// Replaces any earlier listener; every later login and token-refresh callback reports to
		// whichever listener was set last.
		loginListener = listener;
		loginManager.logInWithReadPermissions(appActivity,
				Arrays.asList("email", "public_profile"));

	}

	public void loginWithPublic(OnLoginListener listener) {
		// Asks for publish permission instead of read permissions, and likewise replaces the
		// stored listener.
		loginListener = listener;
		loginManager.logInWithPublishPermissions(appActivity,
				Arrays.asList("publish_actions"));
	}

	public void getLoginStatus(OnGetLoginStatusListener listener) {
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token != null) {
			LogUtil.i(TAG, "token Expires:" + token.getExpires().toString());
		}
		String status = "";
		// Expiry is compared with the current time in milliseconds using a strict less-than, so a
		// token expiring at 1000 checked at 1000 still counts as connected.
		if (token == null || token.getExpires().getTime() < new Date().getTime()) {
			status = "{\"status\":\"logout\"}";
		} else {
			// The connected form nests the user id and token under authResponse, as
			// {"status":"connected","authResponse":{"userID":...,"accessToken":...}}.
			status = "{\"status\":\"connected\",\"authResponse\":{\"userID\":\""+token.getUserId()+"\",\"accessToken\":\""+token.getToken()+"\"}}";
		}
		// the status string carries the access token, so only its state is logged
		LogUtil.i(TAG, "login status:" + (status.contains("\"connected\"") ? "connected" : "logout"));
		listener.onGetLoginStatus(status);
	}

	public void logout(OnLogoutListener listener) {
		LogUtil.i(TAG, "User Facebook Logout!");
		logoutListener = listener;
		// logOut clears the SDK's current token, so a running access token tracker sees present to
		// absent and notifies Lua as for an expired token; the listener is then called
		// synchronously, and a null listener is allowed.
		loginManager.logOut();
		if (logoutListener != null)
			logoutListener.onLogout();
	}

	public static void checkAccessToken() {
		LogUtil.i(TAG, "--- checkAccessToken");
		sIntance.checkAccessTokenInvalid();
	}

	public boolean isContainsPublishPermissions() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null)
			return false;
		Set<String> permissions = accessToken.getPermissions();
		// A null permission set counts as lacking publish permission.
		if (permissions != null && permissions.contains("publish_actions")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean checkLogin() {
		LogUtil.d(TAG, "checkLogin start");

		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if (accessToken == null) {
			LogUtil.d(TAG, "checkLogin true, access token = null");
		}
		if (accessToken != null) {
			// Only a non-null, unexpired token counts as logged in; null or expired falls through
			// to false.
			if (accessToken.isExpired() == false) {
				LogUtil.d(TAG,
						"checkLogin true, access token = "
								+ accessToken.toString());
				LogUtil.d(TAG, "checkLogin true, token=***");
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the strings "True" or "False" for Lua rather than a boolean, following checkLogin.
	 */
	public static String checkLoginFacebook() {
		LogUtil.d(TAG, "checkLoginFacebook start");
		if (sIntance == null) {
			LogUtil.d(TAG, "checkLoginFacebook error");
		}
		if (sIntance.checkLogin()) {
			LogUtil.d(TAG, "checkLoginFacebook true");
			return "True";
		} else {
			LogUtil.d(TAG, "checkLoginFacebook false");
			return "False";
		}
	}

	public static void logoutFacebook() {
		// Static form for Lua; it logs out without a listener.
		getInstance().logout();
	}

	public void logout() {
		LogUtil.i(TAG, "User Facebook Logout !!!!");
		loginManager.logOut();
	}

	public static boolean isFacebookLogin() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// True for any current token, even an expired one, unlike checkLogin and
		// isAccessTokenExpired.
		return (accessToken == null) ? false : true;
	}

	public static boolean isAccessTokenExpired() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken == null || accessToken.isExpired();
	}

	public static void refreshAccessTokenAsync() {
		Log.d(TAG, "refreshAccessTokenAsync Begin");
		// The refresh is posted to the UI thread; its result arrives through the access token
		// tracker, not through a return value.
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AccessToken.refreshCurrentAccessTokenAsync();
			}
		});
	}

	public static String getFacebookToken() {
		print("getFacebookToken start");
		// Stays null when no token is current, and that null is what the caller receives.
		String facebookToken = null;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			print("getFacebookToken found");
			facebookToken = accessToken.getToken();
		} else {
			print("getFacebookToken null");
		}
		return facebookToken;
	}

	public static String getFacebookId() {
		String facebookId = null;
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			facebookId = accessToken.getUserId();
		}
		return facebookId;
	}

	public static void print(String message) {
		LogUtil.d("AEFacebookAndroidSDK", message);
	}

	public static String getStrPropValue(String name) {
		print("getStrPropValue " + name);
		// Names are matched by suffix, so any prefix works, and matching is case-sensitive:
		// "FaceBookId" must be spelled with a capital B, so a name ending in "FacebookId" falls
		// through to the empty string returned for unknown names.
		if (name.endsWith("IsFacebookAuthenticationFinished")) {
			if (sIntance.IsFacebookAuthenticationFinished) {
				LogUtil.d("AEFacebookAndroidSDK",
						"IsFacebookAuthenticationFinished true");
				return "True";
			} else {
				LogUtil.d("AEFacebookAndroidSDK",
						"IsFacebookAuthenticationFinished false");
				return "False";
			}
		} else if (name.endsWith("FacebookToken")) {
			return getFacebookToken();
		} else if (name.endsWith("FaceBookId")) {
			return getFacebookId();
		}else if (name.endsWith("UploadCallBacked")) {
			if(sIntance.UploadCallBacked){
				return "True";
			}else{
				return "False";
			}
		} else if (name.endsWith("UploadSuccessful")) {
			if(sIntance.UploadSuccessful){
				return "True";
			}else{
				return "False";
			}
		}
		return "";
	}

	//--------------------Share method ------------------------------//


	public static void facebookShare(final String levelName, final String title, final String content, int functionId){
		// Only one pending share is tracked. A new call releases the id of an earlier share that
		// has not reported back, and replaces it.
		if (shareResultLuaFunctionId > 0) {
			Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
		}
		shareResultLuaFunctionId = functionId;
		// Retaining keeps the Lua function alive until a share callback calls it once and releases
		// it.
		Cocos2dxLuaJavaBridge.retainLuaFunction(functionId);
		sIntance.appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				print("share to facebook ");
				// ShareApi posts directly with the current token without showing a dialog; the
				// image address is built from levelName, so levelName "3" gives an image named
				// level_3.png.
				ShareApi.share(new ShareLinkContent.Builder().setContentUrl(
						Uri.parse("https://apps.facebook.com/example-game/"))
						.setContentTitle(title)
						.setContentDescription(content)
						.setImageUrl(Uri.parse("https://cdn.example/game/share/level_"+ levelName + ".png"))
						.build(), new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						print("share success");

						sIntance.appActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// Checking for a value above 0 and zeroing afterwards means only
								// the first outcome reaches Lua.
								if(shareResultLuaFunctionId > 0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "success");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
									shareResultLuaFunctionId = 0;
								}
							}
						});
					}
					@Override
					public void onCancel() {
						print("share cancel");
						sIntance.appActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								if(shareResultLuaFunctionId > 0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "cancel");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
									shareResultLuaFunctionId = 0;
								}
							}
						});
					}
					@Override
					public void onError(FacebookException error) {
						print("share error.error msg:" + error.toString());
						sIntance.appActivity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								if(shareResultLuaFunctionId > 0) {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareResultLuaFunctionId, "error");
									Cocos2dxLuaJavaBridge.releaseLuaFunction(shareResultLuaFunctionId);
									shareResultLuaFunctionId = 0;
								}
							}
						});
					}
				});
			}
		});
	}

	//--------------------Invite method ------------------------------//

	private static void inviteFriendsInGameNoDialog(final String ids, final int functionId, final String inviteMessage) {
		print("inviteFriendsInGameNoDialog == " + ids + ", inviteMessage = " + inviteMessage);

		inviteResultLuaFunctionId  = functionId;
		// Retained until a request dialog callback registered in initFacebook calls it once and
		// releases it.
		Cocos2dxLuaJavaBridge.retainLuaFunction(functionId);
		sIntance.appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The recipient ids go in as the single string passed by the caller, and the title
				// comes from a string resource.
				GameRequestContent content = new GameRequestContent.Builder()
						.setMessage(inviteMessage)
						.setTo(ids)
						.setTitle(sIntance.appActivity.getResources().getString(R.string.facebook_invite_friends))
						.build();
				// The dialog's outcome comes back through onActivityResult to the callback manager
				// and then to the request dialog callbacks.
				requestDialog.show(content);
			}
		});
	}

	/**
	 * Besides a real user id, userId can be "Cancle" or "Error" with an empty token, or "Refresh"
	 * with the refreshed token as userToken.
	 */
	public interface OnLoginListener {
		public void onLogin(String userId, String userToken);
	}

	public interface OnLogoutListener {
		public void onLogout();
	}

	public interface OnGraphRequestListener {
		public void onGraphRequest(String response);
	}

	public interface OnShareListener {
		public void onShare(String msg);
	}

	public interface OnInviteListener {
		public void onInvite(String msg);
	}

	/**
	 * Receives the JSON status string built by getLoginStatus, either the logout form or the
	 * connected form.
	 */
	public interface OnGetLoginStatusListener {
		public void onGetLoginStatus(String status);
	}

}
