/*
 * Writes the room's current messageTime into a message row's time view and sets the row's status
 * icon.
 */
package com.ixnorex.messenger.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.utility.AppUtils;

final class MessageViewUpdater implements Runnable {
    final ChatPrivateRoom room;
    final TextView textView;
    final Conversation msg;
    final ImageView imageView;

    MessageViewUpdater(final ChatPrivateRoom chatPrivateRoom, final TextView textView, final Conversation msg, final ImageView imageView) {
        this.room = chatPrivateRoom;
        this.textView = textView;
        this.msg = msg;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // The time text comes from room state at run time, not from this message.
        this.textView.setText(this.room.messageTime);
        // Both branches make the icon visible with a transparent colour, so whether the count
        // equals one of the four constants does not change what is displayed.
        if (this.msg.getCount().intValue() == AppUtils.typeHome
                || this.msg.getCount().intValue() == AppUtils.typeMobile
                || this.msg.getCount().intValue() == AppUtils.sentCount
                || this.msg.getCount().intValue() == AppUtils.typeWork) {
            this.imageView.setVisibility(View.VISIBLE);
            this.imageView.setImageResource(android.R.color.transparent);
        } else {
            this.imageView.setVisibility(View.VISIBLE);
            this.imageView.setImageResource(android.R.color.transparent);
        }
    }
}
