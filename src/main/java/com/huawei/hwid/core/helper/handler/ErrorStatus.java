/*
 * Pairs an integer error code with a text reason, fixed at construction and able to travel in a
 * Parcel. RequestExecutor puts one into a failure bundle under "requestError", using code 5 when
 * the server could not be reached.
 */
package com.huawei.hwid.core.helper.handler;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error code with its reason, as the server or the SDK reports it.
 */
public class ErrorStatus implements Parcelable {
    public static final Parcelable.Creator<ErrorStatus> CREATOR = new Parcelable.Creator<ErrorStatus>() {
        @Override
        public ErrorStatus createFromParcel(Parcel in) {
            // The int is read before the string, matching writeToParcel. Evaluation runs left to
            // right, so swapping the order on either side breaks unmarshalling.
            return new ErrorStatus(in.readInt(), in.readString());
        }

        @Override
        public ErrorStatus[] newArray(int size) {
            return new ErrorStatus[size];
        }
    };

    private int errorCode;
    private String errorReason;

    public ErrorStatus(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(errorCode);
        out.writeString(errorReason);
    }

    @Override
    public String toString() {
        return "ErrorStatus[errorCode=" + errorCode + ", errorReason=" + errorReason + "]";
    }
}
