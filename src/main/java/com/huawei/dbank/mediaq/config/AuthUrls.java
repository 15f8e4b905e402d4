package com.huawei.dbank.mediaq.config;

public final class AuthUrls {
    public static String cachedAuthUrl = null;
    // Path part of the login URL, taken after the host.
    public static final String authPath = "https://login.cloud.example/auth".substring("https://login.cloud.example/auth".indexOf("/", 10));
}
