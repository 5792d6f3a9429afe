/*
 * Holds one tracking upload (a player account, an API name and a prebuilt query string) and turns
 * it into a GET URL. The package id is read from DTTrackConfig when the object is built. The
 * player id is looked up from the account each time getUploadUrl runs, so the URL reflects the
 * mapping at that moment.
 */
package com.norvolio.track.data;

import com.norvolio.base.AEGame;
import com.norvolio.track.DTTrackConfig;
import com.norvolio.track.util.DTLogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DTUploadData {
    private static String TAG = DTUploadData.class.getName();
    private String mPlayerAccount;
    private String mPackageId;
    private String mApiName;

    /**
     * Already a query fragment of key=value pairs joined by &. It is appended to the URL as is,
     * with no further encoding.
     */
    private String mUploadContent;

    public DTUploadData(String aUserAccount, String aApiName, String aUploadInfo) {
        mPlayerAccount = aUserAccount;
        mPackageId = DTTrackConfig.getPackageId();
        mApiName = aApiName;
        mUploadContent = aUploadInfo;
    }

    public String getPlayerAccount() {
        return mPlayerAccount;
    }

    public String getApiName() {
        return mApiName;
    }

    public String getUploadContent() {
        return mUploadContent;
    }

    public String getUploadUrl() {
        //get norvolio playerid by norvolio account
        String aePlayerID = AEGame.getInstance().getAEPlayerIDByAccount(mPlayerAccount);

        //generate url
        StringBuilder url = new StringBuilder();
        // Example: host H, api "Event" and content "a=1" give
        // H/Event?PackageId=<id>&UserId=<player>&a=1. Empty content leaves a trailing &.
        url.append(DTTrackConfig.DT_HOST + "/" + mApiName + "?");
        try {
            url.append("PackageId=");
            url.append(URLEncoder.encode(mPackageId, "UTF-8"));
            url.append("&UserId=");
            url.append(URLEncoder.encode(aePlayerID, "UTF-8"));
            url.append("&" + mUploadContent);
        } catch (UnsupportedEncodingException e) {
            DTLogUtil.e(TAG, "Encode Upload Value Error", e);
        }
        return url.toString();
    }

    /**
     * Two uploads match when account, API name and content are equal. The package id is not
     * compared.
     */
    public boolean equals(Object aOther) {
        if (super.equals(aOther)) {
            return true;
        }

        if (aOther instanceof DTUploadData) {
            DTUploadData otherData = (DTUploadData) aOther;
            if (mPlayerAccount.equals(otherData.mPlayerAccount)
                    && mApiName.equals(otherData.mApiName)
                    && mUploadContent.equals(otherData.mUploadContent)) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return String.format("User: %s Api: %s Info: %s", mPlayerAccount, mApiName, mUploadContent);
    }
}
