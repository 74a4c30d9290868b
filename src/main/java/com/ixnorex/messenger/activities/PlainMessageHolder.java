/*
 * Keeps the views of one plain text message row for reuse by the adapter. Every view field starts
 * null and is assigned from outside the class.
 */
package com.ixnorex.messenger.activities;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

/*
 * Holder pour les cellules Messages classique
 */

final class PlainMessageHolder {
    final MessageAdapter adapter;

    public LinearLayout contentLayout;
    public RelativeLayout bubbleLayout;
    public CircleImageView avatarView;
    public ImageView statusView;
    public ImageView iconView;
    public TextView titleView;
    public TextView timeView;

    private PlainMessageHolder(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored and only forwards to the private constructor.
     */
    PlainMessageHolder(MessageAdapter adapter, byte unused) {
        this(adapter);
    }
}
