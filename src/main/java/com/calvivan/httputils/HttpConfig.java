/*
 * Supplies the server base address, cookie domain and endpoint addresses, building each endpoint
 * from getBaseUrl, which returns the release host.
 */
package com.calvivan.httputils;

public class HttpConfig {
    public static String DEBUG_URL = "https://shop.test.mall.example";

    public static String RELEASE_URL = "https://saasapp.mall.example";

    public static String getBaseUrl() {
        return RELEASE_URL;
    }

    public static String getCookieDomain() {
        return ".mall.example";
    }

    /**
     * Evaluated once during class initialization, like the endpoint strings below, so later
     * changes to the fields they read do not reach them.
     */
    public static String COOKIE_HOST = getCookieDomain();


    /**
     * 获取接口
     */
    public static String getConfig = getBaseUrl() + "/market/config/merchant/info/get";

    /**
     * 更新地址
     */
    public static String updateUrl = getBaseUrl() + "/api/v1/version/appVersion";

}
