package com.ixnorex.messenger.activities;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.utility.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

/**
 * Responsible for showing the contact avatar
 */
final class ChatAvatarLoader implements Runnable {
    final Chat chat;
    final CircleImageView avatarView;

    ChatAvatarLoader(Chat chat, CircleImageView avatarView) {
        this.chat = chat;
        this.avatarView = avatarView;
    }

    @Override
    public final void run() {
        // With an empty or null contact name, the default drawable is shown. Otherwise the file is
        // the number's avatar file (<hash>.png) under profileDirectory.
        if (TextUtils.isEmpty(chat.contactName)) {
            Glide.with(chat).load(R.drawable.tex_default_photo_small).override(120, 120)
                    .centerCrop().placeholder(R.drawable.tex_default_photo_small).into(avatarView);
        } else {
            Glide.with(chat).load(new File(AppUtils.profileDirectory + chat.currentNumero.getPhotoName())).override(120, 120)
                    .centerCrop().placeholder(R.drawable.tex_default_photo_small).into(avatarView);
        }
        // Set in both branches, so the avatar is always clickable.
        avatarView.setOnClickListener(new ContactDetailsClickListener(this));
    }
}
