/*
 * Runnable that loads the current user's avatar file from its avatar path into the given view
 * through Glide. The image is scaled to 120 by 120 and center-cropped, with the default small
 * photo as placeholder. The view then opens the status screen when tapped.
 */
package com.ixnorex.messenger.activities;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * Responsible for showing current user member avatar
 */
final class OwnAvatarLoader implements Runnable {
    final Chat chat;
    final CircleImageView avatarView;

    OwnAvatarLoader(Chat chat, CircleImageView avatarView) {
        this.chat = chat;
        this.avatarView = avatarView;
    }

    @Override
    public final void run() {
        Glide.with(chat).load(new File(ServiceConnexionXmpp.getCurrentUser().getAvatarPath())).override(120, 120)
                .centerCrop().placeholder(R.drawable.tex_default_photo_small).into(avatarView);

        avatarView.setOnClickListener(new OwnAvatarClickListener(this));
    }
}
