/*
 * Holds a country calling code and a phone number as an immutable pair that can travel in a
 * Parcel. writeToParcel writes the code and then the number, and CREATOR reads them back in that
 * order through the constructor.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A security phone number of an account, with its country calling code.
 */
public class PhoneNumInfo implements Parcelable {
    public static final Parcelable.Creator<PhoneNumInfo> CREATOR = new Parcelable.Creator<PhoneNumInfo>() {
        @Override
        public PhoneNumInfo createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the first string read becomes countryCode.
            // This matches the order writeToParcel uses.
            return new PhoneNumInfo(in.readString(), in.readString());
        }

        @Override
        public PhoneNumInfo[] newArray(int size) {
            return new PhoneNumInfo[size];
        }
    };

    private final String countryCode;
    private final String phoneNumber;

    public PhoneNumInfo(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        return "PhoneNumInfo[countryCode=" + countryCode + ", phoneNumber=" + phoneNumber + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(countryCode);
        out.writeString(phoneNumber);
    }
}
