/*
 * Runnable that sets chatLayout's bottom padding to the height held in the given window layout
 * params and zeroes the other sides. It then requests a new layout pass so the change shows, and
 * does nothing while chatLayout is null.
 */
package com.ixnorex.messenger.activities;

import android.view.WindowManager;

/*
 * Pads the bottom of the root layout by the given height
 */
final class ChatPaddingUpdater implements Runnable {
    final Chat chat;
    final WindowManager.LayoutParams layoutParams;

    ChatPaddingUpdater(Chat chat, WindowManager.LayoutParams layoutParams) {
        this.chat = chat;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void run() {
        if (chat.chatLayout != null) {
            chat.chatLayout.setPadding(0, 0, 0, layoutParams.height);
            chat.chatLayout.requestLayout();
        }
    }
}
