/*
 * Gives the room's chat layout a bottom padding equal to the stored window params height, but only
 * while its bottom padding is zero.
 */
package com.ixnorex.messenger.activities;

import android.view.WindowManager;

final class RestorePaddingRunnable implements Runnable {
    final WindowManager.LayoutParams layoutParams;
    final ChatPrivateRoom room;

    RestorePaddingRunnable(final ChatPrivateRoom chatPrivateRoom, final WindowManager.LayoutParams params) {
        this.room = chatPrivateRoom;
        this.layoutParams = params;
    }

    @Override
    public void run() {
        if (this.room.chatLayout != null) {
            // A nonzero bottom padding is kept as it is, and the layout is asked to re-measure in
            // either case.
            if (this.room.chatLayout.getPaddingBottom() == 0) {
                this.room.chatLayout.setPadding(0, 0, 0, this.layoutParams.height);
            }
            this.room.chatLayout.requestLayout();
        }
    }
}
