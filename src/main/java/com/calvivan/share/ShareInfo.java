/*
 * Holds share content for one channel: title, description, image URL, share URL and copy URL. No
 * constructor or setter fills these private fields, so they stay null unless set by reflection.
 */
package com.calvivan.share;

/**
 * 一个渠道的分享内容
 */
public class ShareInfo {
    private String title;
    private String description;
    private String imageUrl;
    private String shareUrl;
    private String copyUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getCopyUrl() {
        return copyUrl;
    }
}
