package com.calvivan.httputils;

import okhttp3.Callback;

/**
 * OKHttpUtils 请求的回调（在 OkHttp 的线程上回调）
 */
public interface RequestBack extends Callback {
}
