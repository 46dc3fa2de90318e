/*
 * Holds four integer codes for share targets and a mutable static WeChat app id string.
 */
package com.calvivan.share;

public class ShareConstanes {
    public final static int SHARE_2_WX = 1222;
    public final static int SHARE_2_TIMELINE = 1223;
    public final static int SHARE_2_QQ = 1224;
    public final static int SHARE_2_QQ_ZONE = 1225;

    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
