package com.calvivan.bean;

import com.calvivan.share.ShareData;

/**
 * RN 传来的 ReadableMap 打印为 { NativeMap: {...} }
 */
public class NativeMapBean {
    public ShareData NativeMap;
}
