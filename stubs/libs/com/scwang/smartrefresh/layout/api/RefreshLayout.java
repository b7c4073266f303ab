// Replacement of the SmartRefreshLayout library (1.0.x API), written for this app: the type handed to the refresh callbacks.
package com.scwang.smartrefresh.layout.api;

/**
 * What the refresh and load-more callbacks receive: the layout that started them.
 */
public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    boolean isRefreshing();

    boolean isLoading();
}
