/*
 * Push payload naming a page to open, built from the type, mid and url string extras of an Intent.
 */
package com.calvivan.bean;

import android.content.Intent;

/**
 * 推送打开的页面：type、mid、url
 */
public class Page {
    public String type;
    public String mid;
    public String url;

    public Page(String type, String mid, String url) {
        this.type = type;
        this.mid = mid;
        this.url = url;
    }

    /**
     * 从推送的 intent 读取，没有推送数据时为 null
     */
    public static Page fromIntent(Intent intent) {
        // Any one of the three extras is enough; the missing ones then read as null, while a null
        // intent or one with none of them yields null.
        if (intent == null || !(intent.hasExtra("type") || intent.hasExtra("mid") || intent.hasExtra("url"))) {
            return null;
        }
        return new Page(intent.getStringExtra("type"), intent.getStringExtra("mid"), intent.getStringExtra("url"));
    }
}
