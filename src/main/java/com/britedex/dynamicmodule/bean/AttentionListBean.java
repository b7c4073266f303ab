/*
 * Wraps the list of AttentionBean records that DynamicService.getAttentionList returns inside its
 * HttpResult.
 */
package com.britedex.dynamicmodule.bean;

import java.util.List;

public class AttentionListBean {
    private List<AttentionBean> items;

    public List<AttentionBean> getItems() {
        return items;
    }

    public void setItems(List<AttentionBean> items) {
        this.items = items;
    }
}
