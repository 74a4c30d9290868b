/*
 * Runnable that makes the given status icon visible and switches it to the server-received
 * drawable. Because it changes views directly, it has to run on the UI thread.
 */
package com.ixnorex.messenger.activities;

import android.view.View;
import android.widget.ImageView;

import com.ixnorex.messenger.R;

/*
 * Set status icon to RECEIVED
 */
final class ReceivedStatusUpdater implements Runnable {
    final Chat chat;
    final ImageView statusIcon;

    ReceivedStatusUpdater(Chat chat, ImageView statusIcon) {
        this.chat = chat;
        this.statusIcon = statusIcon;
    }

    @Override
    public final void run() {
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.msg_status_server_receive);
    }
}
