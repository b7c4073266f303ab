// Replacement of the SmartRefreshLayout library (1.0.x API), written for this app.
package com.scwang.smartrefresh.layout.listener;

/**
 * Both callbacks in one listener.
 */
public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {
}
