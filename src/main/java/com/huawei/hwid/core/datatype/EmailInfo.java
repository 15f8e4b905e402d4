/*
 * Parcelable wrapper of one immutable security e-mail address, parcelled as a single string.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A security e-mail address of an account.
 */
public class EmailInfo implements Parcelable {
    public static final Parcelable.Creator<EmailInfo> CREATOR = new Parcelable.Creator<EmailInfo>() {
        @Override
        public EmailInfo createFromParcel(Parcel in) {
            // Reads the single string writeToParcel writes.
            return new EmailInfo(in.readString());
        }

        @Override
        public EmailInfo[] newArray(int size) {
            return new EmailInfo[size];
        }
    };

    private final String emailAddress;

    public EmailInfo(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public String toString() {
        // Includes the full address, so the output reveals it wherever it is logged.
        return "EmailInfo[emailAddress=" + emailAddress + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(emailAddress);
    }
}
