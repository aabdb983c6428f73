package com.yuyh.library.imgsel.config;

import java.io.Serializable;

/**
 * Stand-in for ImageSelector's ISListConfig (com.yuyh.library.imgsel, which no registry here
 * serves): the picking options that ISListActivity follows, built with the setters the app calls.
 */
public class ISListConfig implements Serializable {

    public String title;
    public boolean multiSelect;
    /** Android's picker cannot preselect earlier picks, so this is kept but has no effect. */
    public boolean rememberSelected;
    public boolean needCrop;
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 400;
    public int outputY = 400;
    /** true takes a photo with the camera, false picks from the gallery. */
    public boolean needCamera;
    public int maxNum = 9;

    public static class Builder {

        private final ISListConfig config = new ISListConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            config.needCrop = needCrop;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public ISListConfig build() {
            return config;
        }
    }
}
