/*
 * Sets every padding of the room's chat layout to zero, and skips the call when that layout is
 * null.
 */
package com.ixnorex.messenger.activities;

final class ResetBottomPaddingRunnable implements Runnable {
    final ChatPrivateRoom room;

    ResetBottomPaddingRunnable(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public void run() {
        if (this.room.chatLayout != null) {
            this.room.chatLayout.setPadding(0, 0, 0, 0);
        }
    }
}
