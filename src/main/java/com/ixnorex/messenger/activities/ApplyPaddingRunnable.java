/*
 * Gives the room's chat layout a bottom padding equal to the height in the stored window layout
 * params, then asks for a new layout pass.
 */
package com.ixnorex.messenger.activities;

import android.view.WindowManager;

final class ApplyPaddingRunnable implements Runnable {
    final WindowManager.LayoutParams layoutParams;
    final ChatPrivateRoom room;

    ApplyPaddingRunnable(final ChatPrivateRoom chatPrivateRoom, final WindowManager.LayoutParams params) {
        this.room = chatPrivateRoom;
        this.layoutParams = params;
    }

    @Override
    public void run() {
        // If the room has no chat layout, nothing happens.
        if (this.room.chatLayout != null) {
            this.room.chatLayout.setPadding(0, 0, 0, this.layoutParams.height);
            this.room.chatLayout.requestLayout();
        }
    }
}
