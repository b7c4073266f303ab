package com.britedex.homemodule.bean;

import java.util.List;

/**
 * Data of say/list: one page of a star's says.
 */
public class SpeakingListBean {
    private List<SpeakingBean> lists;

    public List<SpeakingBean> getLists() {
        return lists;
    }
}
