/*
 * Loads the current user's own photo, from the path the XMPP service reports, into a circular
 * view, and makes tapping it open the status screen through OpenStatusClickListener.
 */
package com.ixnorex.messenger.activities;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

final class LoadPublicRoomProfilePhotoRunnable implements Runnable {
    final ChatPublicRoom room;
    final CircleImageView imageView;

    LoadPublicRoomProfilePhotoRunnable(ChatPublicRoom room, CircleImageView imageView) {
        this.room = room;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        // The placeholder drawable is shown while the file loads.
        Glide.with(this.room).load(new File(ServiceConnexionXmpp.getCurrentUser().getPhotoPath())).override(120, 120).centerCrop().placeholder(R.drawable.tex_default_photo).into(this.imageView);
        this.imageView.setOnClickListener(new OpenStatusClickListener(this));
    }
}
