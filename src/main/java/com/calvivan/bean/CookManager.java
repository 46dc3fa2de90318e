/*
 * Singleton that copies MainApplication.loginToken into the WebView cookie store as token=<value>
 * for HttpConfig.COOKIE_HOST. It does nothing while the token is null or empty.
 */
package com.calvivan.bean;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.calvivan.MainApplication;
import com.calvivan.httputils.HttpConfig;

/**
 * 把登录用户的 token 写进 WebView 的 cookie
 */
public class CookManager {
    private static final CookManager instance = new CookManager();

    public static CookManager getInstance() {
        return instance;
    }

    public void updateCookie() {
        if (TextUtils.isEmpty(MainApplication.loginToken)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(HttpConfig.COOKIE_HOST, "token=" + MainApplication.loginToken);
        // flush writes the cookie to storage now rather than at the next periodic sync.
        cookieManager.flush();
    }
}
