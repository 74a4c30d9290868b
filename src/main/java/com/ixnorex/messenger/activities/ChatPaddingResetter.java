/*
 * Runnable with the same effect as ChatPaddingClearer: it zeroes every padding of chatLayout, and
 * is skipped when that layout is null.
 */
package com.ixnorex.messenger.activities;

/*
 * Remove the root layout's padding
 */
final class ChatPaddingResetter implements Runnable {
    final Chat chat;

    ChatPaddingResetter(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void run() {
        if (chat.chatLayout != null) {
            chat.chatLayout.setPadding(0, 0, 0, 0);
        }
    }
}
