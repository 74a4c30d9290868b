/*
 * Loads the current user's photo from its stored path into a circular view at 120 by 120, with the
 * default photo as placeholder, and makes a click on the photo open ChangeStatus.
 */
package com.ixnorex.messenger.activities;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

final class LoadProfilePhotoRunnable implements Runnable {
    final CircleImageView circleImageView;
    final ChatPrivateRoom room;

    LoadProfilePhotoRunnable(final ChatPrivateRoom chatPrivateRoom, final CircleImageView circleImageView) {
        this.room = chatPrivateRoom;
        this.circleImageView = circleImageView;
    }

    @Override
    public void run() {
        Glide.with(this.room).load(new File(ServiceConnexionXmpp.getCurrentUser().getPhotoPath())).override(120, 120).centerCrop().placeholder(R.drawable.tex_default_photo).into(this.circleImageView);
        // The listener keeps this runnable so that it can reach the room when clicked.
        this.circleImageView.setOnClickListener(new ProfilePhotoClickListener(this));
    }
}
