/*
 * Runnable posted to the UI thread when the contact starts composing. It sets the chat title to
 * the chat_state_composing string.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.R;

final class ComposingStateRunnable
implements Runnable {
    final ChatStateChangeListener listener;

    ComposingStateRunnable(ChatStateChangeListener chatStateChangeListener) {
        this.listener = chatStateChangeListener;
    }

    @Override
    public final void run() {
        this.listener.activity.setContactTitle(this.listener.activity.getString(R.string.chat_state_composing));
    }
}
