/*
 * Carries one event onto the main thread; run posts it to the shared default bus, not to the
 * stored bus.
 */
package com.ixnorex.messenger.bus;

final class PostEventRunnable implements Runnable {
    final MainThreadEventBus bus;
    final Object event;

    PostEventRunnable(final MainThreadEventBus bus, final Object event) {
        this.bus = bus;
        this.event = event;
    }

    @Override
    public final void run() {
        EventBusHolder.getDefault().post(event);
    }
}
