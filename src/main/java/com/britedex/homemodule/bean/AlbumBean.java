package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Data of say/plist: the photos of a star's album, one page.
 */
public class AlbumBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String file_path;

        public String getFile_path() {
            return file_path;
        }
    }
}
