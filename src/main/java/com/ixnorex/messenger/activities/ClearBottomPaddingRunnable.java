/*
 * Sets all four paddings of the room's chat layout to zero, not only the bottom one, when that
 * layout exists.
 */
package com.ixnorex.messenger.activities;

final class ClearBottomPaddingRunnable implements Runnable {
    final ChatPrivateRoom room;

    ClearBottomPaddingRunnable(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public void run() {
        if (this.room.chatLayout != null) {
            this.room.chatLayout.setPadding(0, 0, 0, 0);
        }
    }
}
