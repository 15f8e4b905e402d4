package com.huawei.hwid.ui.common;

/**
 * Where a login screen was started from. Saved by ordinal, so the order is fixed.
 */
public enum LoginSource {
    FromApp, FromSetup, FromSetting
}
