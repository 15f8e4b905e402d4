package com.huawei.hwid.core.ipc;

/**
 * 双通道支持模式的定义
 */
public enum GeminiSupportMode {

    /**
     * 未知
     */
    MODE_SUPPORT_UNKNOWN,

    /**
     * 不支持双通道
     */
    MODE_NOT_SUPPORT_GEMINI,

    /**
     * 支持华为的双通道
     */
    MODE_SUPPORT_HW_GEMINI,

    /**
     * 支持MTK的双通道
     */
    MODE_SUPPORT_MTK_GEMINI
}
