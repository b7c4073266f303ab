// Replacement of the SmartRefreshLayout library (1.0.x API), written for this app.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called once when the user pulls the content down past the trigger distance.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
