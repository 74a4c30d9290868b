/*
 * Keeps the views of one emoji message row so the adapter can fill them without looking them up
 * again. Every view field starts null and is assigned from outside the class.
 */
package com.ixnorex.messenger.activities;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.messenger.emojicon.EmojiconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holder pour les cellules  Emoji message
 */

final class EmojiMessageHolder {
    final MessageAdapter adapter;

    public LinearLayout contentLayout;
    public RelativeLayout bubbleLayout;
    public RelativeLayout replyLayout;
    public CircleImageView avatarView;
    public ImageView statusView;
    public TextView titleView;
    public TextView timeView;
    public EmojiconTextView messageView;

    private EmojiMessageHolder(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored and only gives package code access to the private constructor.
     */
    EmojiMessageHolder(MessageAdapter adapter, byte unused) {
        this(adapter);
    }
}
