/*
 * Runnable that sets all four paddings of the chat's root layout to zero, and does nothing while
 * chatLayout is null.
 */
package com.ixnorex.messenger.activities;

/*
 * Reset the root layout's padding to 0
 */
final class ChatPaddingClearer implements Runnable {
    final Chat chat;

    ChatPaddingClearer(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void run() {
        if (chat.chatLayout != null) {
            chat.chatLayout.setPadding(0, 0, 0, 0);
        }
    }
}
