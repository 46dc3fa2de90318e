/*
 * Lazily builds one shared Tencent SDK instance from the QQ app id and MainApplication's context
 * on the first getInstance() call, then hands it out through getTencent().
 */
package com.calvivan.share;

import com.calvivan.MainApplication;
import com.tencent.tauth.Tencent;

public class ShareConfig {
    private final String QQApiId = "YOUR_QQ_APP_ID";
    private static ShareConfig instance = null;
    private Tencent mTencent;

    /**
     * 初始化QQ分享实例
     */
    private ShareConfig() {
        initQQConfig();
    }

    public static ShareConfig getInstance() {
        if (instance == null) {
            synchronized (ShareConfig.class) {
                // Rechecked under the lock so two threads that both passed the outer check don't
                // each construct an instance.
                if (instance == null) {
                    instance = new ShareConfig();
                }
            }
        }

        return instance;
    }
    private void initQQConfig() {
        mTencent = Tencent.createInstance(QQApiId, MainApplication.getMainContext());
    }

    public Tencent getTencent() {
        return mTencent;
    }
}
