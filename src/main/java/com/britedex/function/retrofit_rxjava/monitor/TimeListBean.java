package com.britedex.function.retrofit_rxjava.monitor;

import java.util.List;

/**
 * Wallet history (get_testdata): rows that each show a title. Both the answer (data) and its rows
 * (title) use this class.
 */
public class TimeListBean {
    private List<TimeListBean> data;
    private String title;

    public List<TimeListBean> getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }
}
