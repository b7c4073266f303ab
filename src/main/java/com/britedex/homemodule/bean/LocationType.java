/*
 * Five constants; both EventBus message classes hold one of these values.
 */
package com.britedex.homemodule.bean;

public enum LocationType {

    SPEAKING,
    SHOPPING,
    ALBUM,
    QUESTION,
    ANSWER,
}
