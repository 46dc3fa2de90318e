/*
 * Public-field holder for a share type, a channel list and WeChat ShareInfo payloads.
 */
package com.calvivan.share;

import java.util.ArrayList;

public class ShareData {
    public String shareType;
    public ArrayList<String> shareChannel;
    public Info shareInfo;

    public class Info {
        public ShareInfo wechat;
        public ShareInfo wechatTimeline;
    }
}
