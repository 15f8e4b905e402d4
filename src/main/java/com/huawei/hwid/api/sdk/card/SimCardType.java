/*
 * Two constants, MutiCardHw and MutiCardMTK, with no fields or behaviour.
 */
package com.huawei.hwid.api.sdk.card;

/**
 * 多卡的类型<br>
 */
public enum SimCardType {
    MutiCardHw,
    MutiCardMTK
}
