/*
 * Pairs an optional conversation with a running flag that starts false; this class only ever reads
 * that flag.
 */
package com.ixnorex.messenger.bus;

import com.ixnorex.messenger.dao.Conversation;

public final class RoomState {

    private Conversation dao;

    private boolean running = false;

    public final boolean isRunning() {
        return running;
    }

    public RoomState(Conversation room) {
        this.dao = room;
    }

    public RoomState() {
    }

}
