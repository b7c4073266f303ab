package com.britedex.dynamicmodule.bean;

import java.util.List;

/**
 * Data of dynamic/comment_list: my comments, grouped by the say they belong to.
 */
public class CommentDataBean {
    private List<CommentItem> items;

    public List<CommentItem> getItems() {
        return items;
    }
}
