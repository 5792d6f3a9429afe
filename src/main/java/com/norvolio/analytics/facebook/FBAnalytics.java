/*
 * Sends Facebook App Events through one AppEventsLogger owned by a lazily created singleton. The
 * login flow spans calls: the button-click method stores the login page in Cocos2dx key-value
 * storage, and the later success, cancel and error methods read it back so their shared completion
 * event carries the page. Purchase and order-verify events read a purchase scene from the same
 * storage, but no method here writes that key. Every event method returns at once when
 * IS_ANALYTICS_ENABLE is false.
 */
package com.norvolio.analytics.facebook;

import android.os.Bundle;

import com.norvolio.util.LogUtil;
import com.facebook.appevents.AppEventsLogger;

import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class FBAnalytics {
    /**
     * Built on the first getInstance call and reused after that, so all callers share one logger.
     */
    private static FBAnalytics sInstance;
    private static String TAG = FBAnalytics.class.getName();
    private static boolean IS_ANALYTICS_ENABLE = true;

    // Event Data Name
    private static String FB_LOGIN_PAGE = "FBLogin_Page";
    private static String FB_LOGIN_RESULT = "FBLogin_Result";
    private static String PAGE_NAME = "Page_Name";
    private static String REASON_NAME = "Reason_Name";
    private static String SUB_REASON_NAME = "Sub_Reason_Name";
    private static String SCENE_NAME = "Scene_Name";
    private static String PURCHASE_SCENE = "Purchase_Scene";


    /**
     * Parameter keys for the checkout, purchase and order-verify bundles.
     */
    private static String FB_PRODUCT_NAME = "Product_Name";
    private static String PURCHASE_RESULT = "Purchase_Result";
    private static String PURCHASE_TYPE = "Purchase_Type";

    //Account Event Data Name
    private static String AE_DELIVERY_PRODUCT = "Delivery_Product";
    private static String AE_VERIFY_RESULT = "Verify_Result";

    /**
     * Storage keys, not event parameters: they carry values from one call to a later one through
     * Cocos2dxHelper storage.
     */
    private static String KEY_PURCHASE_SCENE_NAME = "FBAnalytics_Purchase_Scene";
    private static String KEY_LOGIN_PAGE = "FBAnalytics_FBLogin_Page";

    private AppEventsLogger m_logger;

    public FBAnalytics() {
        // Needs the Cocos2dx context, so the first getInstance call must come after the Cocos2dx
        // activity exists.
        m_logger = AppEventsLogger.newLogger(Cocos2dxActivity.getContext());
    }

    static public FBAnalytics getInstance(){
        if(sInstance == null) {
            sInstance = new FBAnalytics();
        }

        return sInstance;
    }

    public void onBtnFBLoginClickedEvent(String loginPage){
        if(!IS_ANALYTICS_ENABLE)
            return;

        // 儲存目前想要登入的介面
        Cocos2dxHelper.setStringForKey(KEY_LOGIN_PAGE, loginPage);

        // The click event carries the same page value that was just stored, so a click and its
        // later completion event can be matched by page.
        Bundle params = new Bundle();
        params.putString(FB_LOGIN_PAGE, loginPage);
        m_logger.logEvent("ae_btn_fb_login_clicked", params);
    }

    public void onFacebookLoginSuccess(){
        if(!IS_ANALYTICS_ENABLE)
            return;

        // "NoPage" is used when no click was stored; otherwise this is the page from the most
        // recent click.
        String loginPage = Cocos2dxHelper.getStringForKey(KEY_LOGIN_PAGE, "NoPage");
        Bundle params = new Bundle();
        params.putString(FB_LOGIN_PAGE, loginPage);
        // Success, cancel and error all log ae_fb_login_complete and differ only in the
        // FB_LOGIN_RESULT value.
        params.putString(FB_LOGIN_RESULT, "Success");
        m_logger.logEvent("ae_fb_login_complete", params);
    }

    public void onFacebookLoginCancel(){
        if(!IS_ANALYTICS_ENABLE)
            return;

        String loginPage = Cocos2dxHelper.getStringForKey(KEY_LOGIN_PAGE, "NoPage");
        Bundle params = new Bundle();
        params.putString(FB_LOGIN_PAGE, loginPage);
        params.putString(FB_LOGIN_RESULT, "Cancel");
        m_logger.logEvent("ae_fb_login_complete", params);
    }

    public void onFacebookLoginError(){
        if(!IS_ANALYTICS_ENABLE)
            return;

        String loginPage = Cocos2dxHelper.getStringForKey(KEY_LOGIN_PAGE, "NoPage");
        Bundle params = new Bundle();
        params.putString(FB_LOGIN_PAGE, loginPage);
        params.putString(FB_LOGIN_RESULT, "Error");
        m_logger.logEvent("ae_fb_login_complete", params);
    }

    public void onPageEnter(String pageName) {
        if(!IS_ANALYTICS_ENABLE)
            return;

        Bundle params = new Bundle();
        params.putString(PAGE_NAME, pageName);
        m_logger.logEvent("ae_page_enter", params);
    }

    public void onPageEnterWithReason(String pageName, String reason) {
        if(!IS_ANALYTICS_ENABLE)
            return;

        Bundle params = new Bundle();
        // Same event name as onPageEnter, with REASON_NAME added as the only difference.
        params.putString(PAGE_NAME, pageName);
        params.putString(REASON_NAME, reason);
        m_logger.logEvent("ae_page_enter", params);
    }

    public void enterPurchasePageWithReason(String sceneName, String reason, String subReason ) {
        if(!IS_ANALYTICS_ENABLE)
            return;

        Bundle params = new Bundle();
        params.putString(SCENE_NAME, sceneName);
        params.putString(REASON_NAME, reason);
        // An empty subReason leaves the key out of the bundle; a null one throws
        // NullPointerException here before anything is logged.
        if( !subReason.isEmpty() ) {
            params.putString(SUB_REASON_NAME, subReason);
        }
        m_logger.logEvent("ae_purchase_page_enter", params);
    }

    public void onInitCheckout(String productName){
        if(!IS_ANALYTICS_ENABLE)
            return;

        Bundle params = new Bundle();
        params.putString(FB_PRODUCT_NAME, productName);
        // The scene falls back to "NoScene" when nothing was stored; this event uses the Facebook
        // name fb_mobile_initiated_checkout, while the other purchase events use ae_ names.
        params.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));
        params.putString(PURCHASE_TYPE, "GooglePlay");
        m_logger.logEvent("fb_mobile_initiated_checkout", params);
    }

    public void onPurchaseSuccess(String productName){
        if(!IS_ANALYTICS_ENABLE)
            return;

        Bundle params = new Bundle();
        params.putString(FB_PRODUCT_NAME, productName);
        params.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));
        // Success and failure both log ae_purchase_complete and differ only in PURCHASE_RESULT.
        params.putString(PURCHASE_RESULT, "Success");
        params.putString(PURCHASE_TYPE, "GooglePlay");
        m_logger.logEvent("ae_purchase_complete", params);
    }

    public void onPurchaseFailure(String productName ){
        if(!IS_ANALYTICS_ENABLE)
            return;

        Bundle params = new Bundle();
        params.putString(FB_PRODUCT_NAME, productName);
        params.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));

        params.putString(PURCHASE_TYPE, "GooglePlay");
        params.putString(PURCHASE_RESULT, "Fail");
        m_logger.logEvent("ae_purchase_complete", params);
    }

    public void onOrderVerifyValid(){
        if(!IS_ANALYTICS_ENABLE)
            return;

        Bundle params = new Bundle();
        params.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));
        params.putString(PURCHASE_TYPE, "GooglePlay");
        // Valid and Repeat both report the product as delivered ("True"); only onOrderVerifyError
        // reports "False".
        params.putString(AE_VERIFY_RESULT, "Valid");
        params.putString(AE_DELIVERY_PRODUCT, "True");
        m_logger.logEvent("ae_order_verify", params);
    }

    public void onOrderVerifyRepeat(){
        if(!IS_ANALYTICS_ENABLE)
            return;

        Bundle params = new Bundle();
        params.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));
        params.putString(PURCHASE_TYPE, "GooglePlay");
        params.putString(AE_VERIFY_RESULT, "Repeat");
        params.putString(AE_DELIVERY_PRODUCT, "True");
        m_logger.logEvent("ae_order_verify", params);
    }

    public void onOrderVerifyError(){
        if(!IS_ANALYTICS_ENABLE)
            return;

        Bundle params = new Bundle();
        params.putString(PURCHASE_SCENE, Cocos2dxHelper.getStringForKey(KEY_PURCHASE_SCENE_NAME, "NoScene"));
        params.putString(PURCHASE_TYPE, "GooglePlay");
        params.putString(AE_VERIFY_RESULT, "Error");
        params.putString(AE_DELIVERY_PRODUCT, "False");
        m_logger.logEvent("ae_order_verify", params);
    }

    public void onEvent(String eventName, String kvMap){
        if(!IS_ANALYTICS_ENABLE)
            return;

        Bundle params = new Bundle();
        // Empty by default, so an unparsable kvMap is logged and the event goes out with no
        // parameters.
        JSONObject kv = new JSONObject();
        try{
            kv = new JSONObject(kvMap);
        }catch (Exception e){
            LogUtil.e(TAG, "Parser KVMap of Event Error!", e);
        }

        Iterator<String> it = kv.keys();
        while(it.hasNext()){
            String key = it.next();
            // Each value is stored as a string, for example {"coins":50} puts "50" under coins.
            params.putString(key, kv.optString(key));
        }
        m_logger.logEvent(eventName, params);
    }

}
