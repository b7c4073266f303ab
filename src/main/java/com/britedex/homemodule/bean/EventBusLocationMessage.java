/*
 * Carries one LocationType, fixed at construction with no setter, for receivers to read through
 * getLocationType.
 */
package com.britedex.homemodule.bean;

public class EventBusLocationMessage {

    private LocationType mLocationType;

    public EventBusLocationMessage(LocationType locationType) {
        mLocationType = locationType;
    }

    public LocationType getLocationType() {
        return mLocationType;
    }
}
