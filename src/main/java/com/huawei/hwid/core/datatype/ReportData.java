/*
 * Mutable holder for one operation-log record, filled field by field through its setters and read
 * back through its getters. Every field is a string stored exactly as given, with no parsing,
 * check or default other than null.
 */
package com.huawei.hwid.core.datatype;

/**
 * One operation-log record: operation type (accountId), start time, error code, network type,
 * version, extra (account name) and end time.
 */
public class ReportData {
    private String accountId;
    /**
     * Start and end times are kept as strings, so any ordering or duration has to be worked out by
     * the reader. A time that is never set stays null.
     */
    private String timestamp;
    private String networkType;
    private String version;
    private String extra;
    private String endTime;
    private String errorCode;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
