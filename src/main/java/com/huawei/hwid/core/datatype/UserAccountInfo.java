/*
 * Carries one account name of a user, with its type, state and mobile phone, as four strings that
 * can cross processes in a Parcel. Setters fill a default-constructed instance, and CREATOR builds
 * one the same way, assigning the fields straight from the Parcel in the order writeToParcel
 * writes them. isSameAs gives field-by-field equality for comparing two copies.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One account name of a user (e-mail or phone) with its type and state.
 */
public class UserAccountInfo implements Parcelable {
    public static final Parcelable.Creator<UserAccountInfo> CREATOR = new Parcelable.Creator<UserAccountInfo>() {
        @Override
        public UserAccountInfo createFromParcel(Parcel in) {
            // Fields are read in the exact order writeToParcel writes them: type, account, state,
            // phone. Reordering either side alone would put values into the wrong fields.
            UserAccountInfo info = new UserAccountInfo();
            info.accountType = in.readString();
            info.userAccount = in.readString();
            info.accountState = in.readString();
            info.mobilePhone = in.readString();
            return info;
        }

        @Override
        public UserAccountInfo[] newArray(int size) {
            return new UserAccountInfo[size];
        }
    };

    private String accountType;
    private String userAccount;
    private String accountState;
    private String mobilePhone;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getAccountState() {
        return accountState;
    }

    public void setAccountState(String accountState) {
        this.accountState = accountState;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public boolean isSameAs(UserAccountInfo other) {
        // A null other gives false. Each field is compared with TextUtils.equals, so two null
        // fields count as equal, and all four must match.
        return other != null && TextUtils.equals(accountType, other.accountType)
                && TextUtils.equals(userAccount, other.userAccount) && TextUtils.equals(accountState, other.accountState)
                && TextUtils.equals(mobilePhone, other.mobilePhone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accountType);
        out.writeString(userAccount);
        out.writeString(accountState);
        out.writeString(mobilePhone);
    }
}
