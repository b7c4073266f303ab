package com.britedex.function.bean;

/**
 * Data of say/get_video_url: what the player plays for a video say.
 */
public class VideoUrlBean {
    private String url;
    private String title;
    private String preview_img;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPreview_img() {
        return preview_img;
    }
}
