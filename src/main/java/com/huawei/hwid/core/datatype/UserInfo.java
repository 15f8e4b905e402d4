/*
 * Holds a user's profile (nick name, language, gender, birth date, national code) plus an optional
 * DeviceInfo, and moves it across processes in a Parcel. writeToParcel writes the five strings and
 * then the DeviceInfo, and CREATOR reads them back in the same order into a default-constructed
 * instance. UserInfoXmlHelper reads and writes the same fields as XML, and isSameAs compares two
 * copies.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class UserInfo implements Parcelable {
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            UserInfo info = new UserInfo();
            info.nickName = in.readString();
            info.languageCode = in.readString();
            info.gender = in.readString();
            info.birthDate = in.readString();
            info.nationalCode = in.readString();
            // DeviceInfo's own class loader lets the Parcel find that class when unmarshalling. A
            // null deviceInfo written by writeParcelable comes back as null.
            info.deviceInfo = in.readParcelable(DeviceInfo.class.getClassLoader());
            return info;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    private String nickName;
    private String languageCode;
    private String gender;
    private String birthDate;
    private String nationalCode;
    private DeviceInfo deviceInfo;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getNationalCode() {
        return nationalCode;
    }

    public void setNationalCode(String nationalCode) {
        this.nationalCode = nationalCode;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public boolean isSameAs(UserInfo other) {
        // Returns false for a null other; otherwise the five strings must all match under
        // TextUtils.equals, where two nulls match. deviceInfo takes no part, so two users that
        // differ only in device compare as the same.
        return other != null && TextUtils.equals(nickName, other.nickName)
                && TextUtils.equals(languageCode, other.languageCode) && TextUtils.equals(gender, other.gender)
                && TextUtils.equals(birthDate, other.birthDate) && TextUtils.equals(nationalCode, other.nationalCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(nickName);
        out.writeString(languageCode);
        out.writeString(gender);
        out.writeString(birthDate);
        out.writeString(nationalCode);
        out.writeParcelable(deviceInfo, flags);
    }
}
