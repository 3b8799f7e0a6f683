package com.weldatra.sdk.bisbus.entity;

import android.os.Bundle;

/**
 * One event on the app-wide bus: an id and its extras.
 */
public class BusEvent {

    private final int id;
    private final Bundle extra;

    public BusEvent(int id, Bundle extra) {
        this.id = id;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public Bundle getExtra() {
        return extra;
    }
}
