package com.huawei.hwid.core.model.request;

public final class RequestConstants {
    /** Server address kind of the account requests: their own full URL. */
    public static final int URLType = 0;

    /** JVM system property that, when set, sends every request to this address instead. */
    public static final String SERVER_PROPERTY = "mediaq.server";

    private RequestConstants() {
    }
}
