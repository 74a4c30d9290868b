/*
 * Runnable that zeroes every padding side of the room's chat layout, and skips the call when the
 * layout is null.
 */
package com.ixnorex.messenger.activities;

final class ClearRoomPaddingRunnable implements Runnable {
    ClearRoomPaddingRunnable(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        if (room.chatLayout != null) {
            room.chatLayout.setPadding(0, 0, 0, 0);
        }
    }

    final ChatPublicRoom room;
}
