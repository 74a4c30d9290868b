/*
 * Refreshes one chat row: it puts the room's current timeText into the row's text view and leaves
 * the image view visible but blank. The text is read when run executes, not when the runnable is
 * built, so the row shows whatever the room holds at that moment.
 */
package com.ixnorex.messenger.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.utility.AppUtils;

final class UpdateChatItemRunnable implements Runnable {
    final ChatPublicRoom room;
    final TextView textView;
    final Conversation item;
    final ImageView imageView;

    UpdateChatItemRunnable(ChatPublicRoom room, TextView textView, Conversation conversation, ImageView imageView) {
        this.room = room;
        this.textView = textView;
        this.item = conversation;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        this.textView.setText(this.room.timeText);
        // getCount() is unboxed here, so a null count throws before the image view is changed.
        if (this.item.getCount().intValue() != AppUtils.typeHome && this.item.getCount().intValue() != AppUtils.typeMobile
                && this.item.getCount().intValue() != AppUtils.typeWork) {
            this.item.getCount().intValue();
            int sentCount = AppUtils.sentCount;
        }
        // The transparent color replaces any earlier image, so the view is shown but blank.
        this.imageView.setVisibility(View.VISIBLE);
        this.imageView.setImageResource(android.R.color.transparent);
    }

}
