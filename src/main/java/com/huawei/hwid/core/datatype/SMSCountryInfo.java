package com.huawei.hwid.core.datatype;

/**
 * A country where login by uplink SMS is offered: ISO code and calling code ("00" and digits).
 */
public class SMSCountryInfo {
    private final String countryCode;
    private final String callingCode;

    public SMSCountryInfo(String countryCode, String callingCode) {
        this.countryCode = countryCode;
        this.callingCode = callingCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCallingCode() {
        return callingCode;
    }
}
