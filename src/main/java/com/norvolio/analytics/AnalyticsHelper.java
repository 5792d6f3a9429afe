/*
 * Static entry points that pass game-side analytics calls to the FBAnalytics singleton and answer
 * attribution queries. onInitCheckout stores the checkout product through Cocos2dxHelper, and the
 * purchase success and failure reports read it back, so onInitCheckout must run first for those
 * reports to name the right product. Each attribution getter returns the install-referrer value
 * when an install referrer link is cached. Otherwise it returns the value that AppLaunchAnalytics
 * cached from the launch deep link.
 */
package com.norvolio.analytics;

import com.norvolio.analytics.facebook.FBAnalytics;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class AnalyticsHelper {

	private static String TAG = AnalyticsHelper.class.getName();

	public static void onBtnFBLoginClicked(final String aTargetName)
	{
		FBAnalytics.getInstance().onBtnFBLoginClickedEvent(aTargetName);
	}

    public static void onPageEnter(final String aPage)
    {
        FBAnalytics.getInstance().onPageEnter(aPage);
    }

    public static void onPageEnterWithReason(final String aPage, final String aReason)
    {
        FBAnalytics.getInstance().onPageEnterWithReason(aPage, aReason);
    }
    
    public static void enterPurchasePageWithReason(final String aProduct, final String aPage, final String aReason) {
    	FBAnalytics.getInstance().enterPurchasePageWithReason(aProduct, aPage, aReason) ;
    }
    
    /**
     * Key under which the product of the latest checkout is kept; each onInitCheckout overwrites
     * it, so a purchase result is reported against the most recently started checkout.
     */
    private static String KEY_CHECKOUT_PRODUCT = "Anaylytics_Checkout_ProductID";

    public static void onInitCheckout(final String aProduct) {
        // Remember the product so the purchase result can be reported against it
        Cocos2dxHelper.setStringForKey(KEY_CHECKOUT_PRODUCT, aProduct);
        FBAnalytics.getInstance().onInitCheckout(aProduct);
    }

    public static void onPurchaseSuccess()
    {
        // With no checkout recorded yet the lookup falls back to "NoProduct", so the event is
        // still sent with a placeholder id; the key is not cleared afterwards, so a later result
        // without a new checkout reuses the same product.
        String productID = Cocos2dxHelper.getStringForKey(KEY_CHECKOUT_PRODUCT, "NoProduct");
        FBAnalytics.getInstance().onPurchaseSuccess(productID);
    }

    public static void onPurchaseFailure()
    {
        // Same lookup and fallback as onPurchaseSuccess.
        String productID = Cocos2dxHelper.getStringForKey(KEY_CHECKOUT_PRODUCT, "NoProduct");
        FBAnalytics.getInstance().onPurchaseFailure(productID);
    }

    public static void onOrderVerifyValid()
    {
        FBAnalytics.getInstance().onOrderVerifyValid();
    }

    public static void onOrderVerifyRepeat()
    {
        FBAnalytics.getInstance().onOrderVerifyRepeat();
    }

    public static void onOrderVerifyError()
    {
        FBAnalytics.getInstance().onOrderVerifyError();
    }

    public static String getAppLink()
    {
        // An install referrer takes precedence; only when it is null or empty is the link saved
        // from the latest launch deep link returned instead.
        String deepLink = AppInstallAnalytics.getInstallReferrer(Cocos2dxActivity.getContext()) ;
        if (deepLink == null || deepLink.isEmpty()) {
            deepLink = AppLaunchAnalytics.getLaunchDeepLink(Cocos2dxActivity.getContext()) ;
        }
        return deepLink ;
    }

    public static String getUTMSource()
    {
        // The install referrer is read only to choose the origin: when it is present the install
        // value of utm_source is kept even if that value is empty, otherwise the launch value
        // replaces it. The getters below for campaign, medium, term, content, anid and gclid
        // follow the same rule, so while the cached referrer does not change between calls a
        // caller gets every field from one origin.
        String deepLink = AppInstallAnalytics.getInstallReferrer(Cocos2dxActivity.getContext()) ;
        String source = AppInstallAnalytics.getUTMSource(Cocos2dxActivity.getContext()) ;
        if (deepLink == null || deepLink.isEmpty()) {
            source = AppLaunchAnalytics.getUTMSource(Cocos2dxActivity.getContext()) ;
        }
        return source ;
    }

    public static String getUTMCampaign()
    {
        String deepLink = AppInstallAnalytics.getInstallReferrer(Cocos2dxActivity.getContext()) ;
        String campaign = AppInstallAnalytics.getUTMCampaign(Cocos2dxActivity.getContext()) ;
        if (deepLink == null || deepLink.isEmpty()) {
            campaign = AppLaunchAnalytics.getUTMCampaign(Cocos2dxActivity.getContext()) ;
        }
        return campaign ;
    }

    public static String getUTMMedium()
    {
        String deepLink = AppInstallAnalytics.getInstallReferrer(Cocos2dxActivity.getContext()) ;
        String medium = AppInstallAnalytics.getUTMMedium(Cocos2dxActivity.getContext()) ;
        if (deepLink == null || deepLink.isEmpty()) {
            medium = AppLaunchAnalytics.getUTMMedium(Cocos2dxActivity.getContext()) ;
        }
        return medium ;
    }

    public static String getUTMTerm()
    {
        String deepLink = AppInstallAnalytics.getInstallReferrer(Cocos2dxActivity.getContext()) ;
        String term = AppInstallAnalytics.getUTMTerm(Cocos2dxActivity.getContext()) ;
        if (deepLink == null || deepLink.isEmpty()) {
            term = AppLaunchAnalytics.getUTMTerm(Cocos2dxActivity.getContext()) ;
        }
        return term ;
    }

    public static String getUTMContent()
    {
        String deepLink = AppInstallAnalytics.getInstallReferrer(Cocos2dxActivity.getContext()) ;
        String content = AppInstallAnalytics.getContent(Cocos2dxActivity.getContext()) ;
        if (deepLink == null || deepLink.isEmpty()) {
            content = AppLaunchAnalytics.getContent(Cocos2dxActivity.getContext()) ;
        }
        return content ;
    }

    public static String getANID()
    {
        String deepLink = AppInstallAnalytics.getInstallReferrer(Cocos2dxActivity.getContext()) ;
        String anid = AppInstallAnalytics.getANID(Cocos2dxActivity.getContext()) ;
        if (deepLink == null || deepLink.isEmpty()) {
            anid = AppLaunchAnalytics.getANID(Cocos2dxActivity.getContext()) ;
        }
        return anid ;
    }

    public static String getGCLID()
    {
        String deepLink = AppInstallAnalytics.getInstallReferrer(Cocos2dxActivity.getContext()) ;
        String gclid = AppInstallAnalytics.getGCLID(Cocos2dxActivity.getContext()) ;
        if (deepLink == null || deepLink.isEmpty()) {
            gclid = AppLaunchAnalytics.getGCLID(Cocos2dxActivity.getContext()) ;
        }
        return gclid ;
    }

}
