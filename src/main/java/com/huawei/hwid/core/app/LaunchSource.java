/*
 * Two constants, FROMFOREGROUND and FROMBACKGROUND, carrying no fields or methods.
 */
package com.huawei.hwid.core.app;

public enum LaunchSource {
    FROMFOREGROUND,
    FROMBACKGROUND
}
