/*
 * Pairs a push token with a device id in two public, mutable fields.
 */
package com.calvivan.utils;

/**
 * 退出登录时注销推送的参数
 */
public class CancelPushParam {
    public String token;
    public String deviceId;

    public CancelPushParam(String token, String deviceId) {
        this.token = token;
        this.deviceId = deviceId;
    }
}
