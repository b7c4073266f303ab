// Replacement of the image selector library's ISListConfig, written for this app: the options of
// one selection (single / multi up to maxNum, title bar text and colours), built by Builder.
package com.yuyh.library.imgsel.config;

import android.graphics.Color;

import java.io.Serializable;

public class ISListConfig implements Serializable {
    public boolean multiSelect = true;
    public int maxNum = 9;
    public boolean rememberSelected = true;
    public String btnText = "OK";
    public int btnTextColor = Color.WHITE;
    public int statusBarColor = 0;
    public int backResId = 0;
    public String title = "";
    public int titleColor = Color.WHITE;
    public int titleBgColor = Color.DKGRAY;
    public String allImagesText = "";
    // Kept but not acted on by this replacement: it offers no camera tile and no crop step.
    public boolean needCrop;
    public boolean needCamera;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 500;
    public int outputY = 500;

    public static class Builder {
        private final ISListConfig config = new ISListConfig();

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public Builder btnText(String btnText) {
            config.btnText = btnText;
            return this;
        }

        public Builder btnTextColor(int color) {
            config.btnTextColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            config.statusBarColor = color;
            return this;
        }

        public Builder backResId(int resId) {
            config.backResId = resId;
            return this;
        }

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder titleColor(int color) {
            config.titleColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder allImagesText(String text) {
            config.allImagesText = text;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public ISListConfig build() {
            return config;
        }
    }
}
