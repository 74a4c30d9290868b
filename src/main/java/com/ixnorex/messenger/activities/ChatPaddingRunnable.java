/*
 * Gives the chat layout a bottom padding equal to the given window layout height, then requests a
 * new layout. It does nothing when chatLayout is null.
 */
package com.ixnorex.messenger.activities;

import android.view.WindowManager;

final class ChatPaddingRunnable
implements Runnable {
    final Chat chat;
    final WindowManager.LayoutParams params;

    ChatPaddingRunnable(Chat chat, WindowManager.LayoutParams layoutParams) {
        this.chat = chat;
        this.params = layoutParams;
    }

    @Override
    public final void run() {
        if (this.chat.chatLayout != null) {
            // Padding is set only while the bottom is still 0, so later runs keep the first value.
            // For example, a height of 600 gives padding 0, 0, 0, 600.
            if (this.chat.chatLayout.getPaddingBottom() == 0) {
                this.chat.chatLayout.setPadding(0, 0, 0, this.params.height);
            }
            this.chat.chatLayout.requestLayout();
        }
    }
}
