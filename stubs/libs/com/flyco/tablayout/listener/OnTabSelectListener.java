// Replacement of the FlycoTabLayout library, written for this app.
package com.flyco.tablayout.listener;

/**
 * Told when the user taps a tab: onTabSelect for a new tab, onTabReselect for the current one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
