/*
 * Keeps EventBus.getDefault() in a static field and hands out that same shared bus.
 */
package com.ixnorex.messenger.bus;

import de.greenrobot.event.EventBus;

public final class EventBusHolder {
    private static final EventBus defaultBus = EventBus.getDefault();

    public static EventBus getDefault() {
        return defaultBus;
    }
}
