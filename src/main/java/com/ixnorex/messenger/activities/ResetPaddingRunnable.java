/*
 * Clears all four paddings of the room's chat layout, and skips the call when that layout has not
 * been set.
 */
package com.ixnorex.messenger.activities;

final class ResetPaddingRunnable implements Runnable {
    final ChatPublicRoom room;

    ResetPaddingRunnable(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        if (this.room.chatLayout != null) {
            this.room.chatLayout.setPadding(0, 0, 0, 0);
        }
    }
}
