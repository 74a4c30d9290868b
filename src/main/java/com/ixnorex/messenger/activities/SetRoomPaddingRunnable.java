/*
 * Runnable that sets the chat layout's bottom padding to the given window height, zeroes the other
 * sides and requests a layout. Unlike PadBottomRunnable, it overwrites any existing padding.
 */
package com.ixnorex.messenger.activities;

import android.view.WindowManager;

final class SetRoomPaddingRunnable implements Runnable {
    SetRoomPaddingRunnable(ChatPublicRoom room, WindowManager.LayoutParams layoutparams) {
        this.room = room;
        this.layoutparams = layoutparams;
    }

    @Override
    public final void run() {
        if (room.chatLayout != null) {
            room.chatLayout.setPadding(0, 0, 0, layoutparams.height);
            room.chatLayout.requestLayout();
        }
    }

    final ChatPublicRoom room;
    final WindowManager.LayoutParams layoutparams;
}
