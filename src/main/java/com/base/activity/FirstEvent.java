/*
 * Holds one string that is posted on EventBus; BrowserActivity reads the text "0" as a successful
 * WeChat payment.
 */
package com.base.activity;

public class FirstEvent {
    private String mEvent;

    public String getmEvent() {
        return mEvent;
    }

    public void setmEvent(String mEvent) {
        this.mEvent = mEvent;
    }

    public FirstEvent(String mEvent) {
        this.mEvent = mEvent;
    }
}
