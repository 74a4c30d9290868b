package com.ixnorex.messenger.bus;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

public final class MainThreadEventBus extends EventBus {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Callers post on a new instance, so the event goes to the shared bus its subscribers
            // registered on.
            EventBusHolder.getDefault().post(event);
        } else {
            // Off the main thread, delivery is deferred to a Handler on the main looper.
            handler.post(new PostEventRunnable(this, event));
        }
    }
}
