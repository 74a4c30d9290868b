/*
 * Keeps the views of one image message row: avatar, icon, title, time, the picture and its
 * caption. Every view field starts null and is assigned from outside the class.
 */
package com.ixnorex.messenger.activities;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnorex.messenger.utility.MaterialImageView;

import de.hdodenhof.circleimageview.CircleImageView;

/*
 * Holder pour les cellules image
 */
final class ImageMessageHolder {
    final MessageAdapter adapter;

    public LinearLayout contentLayout;
    public RelativeLayout bubbleLayout;
    public CircleImageView avatarView;
    public ImageView iconView;
    public TextView titleView;
    public TextView timeView;
    public MaterialImageView imageView;
    public TextView captionView;

    private ImageMessageHolder(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument is ignored and only forwards to the private constructor.
     */
    ImageMessageHolder(MessageAdapter adapter, byte unused) {
        this(adapter);
    }
}
