/*
 * Parcelled by way of a Bundle. writeToParcel writes toBundle, and CREATOR reads the Bundle back
 * through fromBundle, so fromBundle and toBundle must use the same keys. The keys do not all
 * follow the field names: authToken is stored as "serviceToken", tokenType as "requestTokenType"
 * and cookie as "Cookie".
 */
package com.huawei.hwid.core.datatype;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One signed-in account. The service token and the auth token are one field.
 */
public class HwAccount implements Parcelable {
    public static final Parcelable.Creator<HwAccount> CREATOR = new Parcelable.Creator<HwAccount>() {
        @Override
        public HwAccount createFromParcel(Parcel in) {
            HwAccount account = new HwAccount();
            // The class loader is passed so the Bundle can restore its values inside this process.
            account.fromBundle(in.readBundle(HwAccount.class.getClassLoader()));
            return account;
        }

        @Override
        public HwAccount[] newArray(int size) {
            return new HwAccount[size];
        }
    };

    private String accountName;
    private String userId;
    private String deviceId;
    private String deviceType;
    private int siteId;
    private String authToken;
    private String cookie;
    private String appId;
    private String defaultAccount;
    private String packageName;
    private String tokenType;
    private String userIdHash;

    /**
     * Overwrites every field: keys missing from the bundle give null, and siteId gives 0.
     */
    public HwAccount fromBundle(Bundle bundle) {
        accountName = bundle.getString("accountName");
        userId = bundle.getString("userId");
        deviceId = bundle.getString("deviceId");
        deviceType = bundle.getString("deviceType");
        siteId = bundle.getInt("siteId");
        // The token is read under "serviceToken", the key toBundle writes it with.
        authToken = bundle.getString("serviceToken");
        cookie = bundle.getString("Cookie");
        appId = bundle.getString("appId");
        defaultAccount = bundle.getString("defaultAccount");
        packageName = bundle.getString("packageName");
        tokenType = bundle.getString("requestTokenType");
        userIdHash = bundle.getString("userIdHash");
        return this;
    }

    /**
     * Builds a new Bundle on each call, holding all twelve fields, including nulls.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("accountName", accountName);
        bundle.putString("userId", userId);
        bundle.putString("deviceId", deviceId);
        bundle.putString("deviceType", deviceType);
        bundle.putInt("siteId", siteId);
        bundle.putString("serviceToken", authToken);
        bundle.putString("Cookie", cookie);
        bundle.putString("appId", appId);
        bundle.putString("defaultAccount", defaultAccount);
        bundle.putString("packageName", packageName);
        bundle.putString("requestTokenType", tokenType);
        bundle.putString("userIdHash", userIdHash);
        return bundle;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * Writes the same field as setAuthToken, so whichever of the two is called last wins.
     */
    public void setServiceToken(String serviceToken) {
        this.authToken = serviceToken;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDefaultAccount(String defaultAccount) {
        this.defaultAccount = defaultAccount;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setUserIdHash(String userIdHash) {
        this.userIdHash = userIdHash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A Bundle rather than single fields, so createFromParcel depends only on the keys and not
        // on the write order.
        out.writeBundle(toBundle());
    }
}
