/*
 * Runnable that gives the chat layout bottom padding equal to the given window height, but only
 * when its bottom padding is 0. It then requests a new layout, and a null layout is skipped.
 */
package com.ixnorex.messenger.activities;

import android.view.WindowManager;

final class PadBottomRunnable implements Runnable {
    PadBottomRunnable(ChatPublicRoom room, WindowManager.LayoutParams layoutparams) {
        this.room = room;
        this.layoutparams = layoutparams;
    }

    @Override
    public final void run() {
        if (room.chatLayout != null) {
            if (room.chatLayout.getPaddingBottom() == 0) {
                room.chatLayout.setPadding(0, 0, 0, layoutparams.height);
            }
            room.chatLayout.requestLayout();
        }
    }

    final ChatPublicRoom room;
    final WindowManager.LayoutParams layoutparams;
}
