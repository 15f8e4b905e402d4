/*
 * Parcelable holder of four device strings. AccountHashUtil.getDeviceInfo fills it from
 * CoreConfig. writeToParcel and createFromParcel move the fields in one fixed order: deviceId,
 * deviceType, terminalType, deviceAliasName. Changing the order on one side swaps values on the
 * other. isSameAs compares all four fields.
 */
package com.huawei.hwid.core.datatype;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class DeviceInfo implements Parcelable {
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            // Reads in the same order writeToParcel writes; a mismatch would silently put values
            // in the wrong fields.
            DeviceInfo info = new DeviceInfo();
            info.deviceId = in.readString();
            info.deviceType = in.readString();
            info.terminalType = in.readString();
            info.deviceAliasName = in.readString();
            return info;
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private String deviceId;
    private String deviceType;
    private String terminalType;
    private String deviceAliasName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getDeviceAliasName() {
        return deviceAliasName;
    }

    public void setDeviceAliasName(String deviceAliasName) {
        this.deviceAliasName = deviceAliasName;
    }

    public boolean isSameAs(DeviceInfo other) {
        // TextUtils.equals counts two nulls as equal, so two empty DeviceInfo objects are the
        // same; a null other gives false.
        return other != null && TextUtils.equals(deviceId, other.deviceId) && TextUtils.equals(deviceType, other.deviceType)
                && TextUtils.equals(terminalType, other.terminalType)
                && TextUtils.equals(deviceAliasName, other.deviceAliasName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deviceId);
        out.writeString(deviceType);
        out.writeString(terminalType);
        out.writeString(deviceAliasName);
    }
}
