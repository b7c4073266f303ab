/*
 * Same shape as EventBusLocationMessage: one LocationType passed at construction, with a getter
 * and no setter.
 */
package com.britedex.homemodule.bean;

public class EventBusScrollMessage {
    private LocationType mLocationType;

    public EventBusScrollMessage(LocationType locationType) {
        mLocationType = locationType;
    }

    public LocationType getLocationType() {
        return mLocationType;
    }
}
