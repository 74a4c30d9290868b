/*
 * Stand-in for Google Analytics' Tracker (Play services), which can't be had here: it sends no
 * hit, it keeps the screen name it is given.
 */
package com.google.android.gms.analytics;

public class Tracker {

    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
