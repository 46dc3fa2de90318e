/*
 * Carries a share result: a success flag plus a nested DataBean telling whether sharing happened
 * and which way was used. success and isShared are write-only here; only data and sharedWay have
 * getters.
 */
package com.calvivan.share;

/**
 * 分享结果，回传给页面
 */
public class ShareSuccessBean {
    private boolean success;
    private DataBean data;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private boolean isShared;
        private String sharedWay;

        public void setIsShared(boolean isShared) {
            this.isShared = isShared;
        }

        public String getSharedWay() {
            return sharedWay;
        }

        public void setSharedWay(String sharedWay) {
            this.sharedWay = sharedWay;
        }
    }
}
