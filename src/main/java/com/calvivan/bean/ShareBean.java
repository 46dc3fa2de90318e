/*
 * Holds two per-channel ShareInfo contents plus canShare as a String.
 */
package com.calvivan.bean;

import com.calvivan.share.ShareInfo;

/**
 * 页面的分享配置
 */
public class ShareBean {
    public ShareInfo circle;
    public ShareInfo firend;
    public String canShare;
}
