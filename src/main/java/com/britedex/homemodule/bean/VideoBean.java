package com.britedex.homemodule.bean;

/**
 * Data of say/video: what a pasted video link resolves to.
 */
public class VideoBean {
    private String link;
    private String preview_img;
    private String name;
    private String title;

    public String getLink() {
        return link;
    }

    public String getPreview_img() {
        return preview_img;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
