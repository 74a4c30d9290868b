/*
 * Fills a circular avatar for a conversation. It finds the stored numbers whose international
 * format equals the conversation's preview, then loads the first match's contact photo with Glide
 * at 120 by 120 pixels and makes the avatar open that contact's details. The matches are kept in a
 * field because OpenContactDetailsListener reads the first entry when the avatar is clicked.
 */
package com.ixnorex.messenger.activities;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

final class LoadContactPhotoRunnable implements Runnable {
    /**
     * Written by run and read later by the click listener, so it must not be emptied once the
     * listener is set.
     */
    public List<Numero> contacts;
    final ChatPublicRoom room;
    final Conversation item;
    final CircleImageView avatarView;

    LoadContactPhotoRunnable(ChatPublicRoom room, Conversation conversation, CircleImageView circleImageView) {
        this.room = room;
        this.item = conversation;
        this.avatarView = circleImageView;
    }

    @Override
    public final void run() {
        this.contacts = this.room.daoSession.getNumerosDao().queryBuilder().where(NumerosDao.Properties.numeroFormatInternational.eq((Object) this.item.getPreview())).list();
        if (this.contacts.size() > 0) {
            String photoName = ServiceConnexionXmpp.getPhotoFileName(this.contacts.get(0).getContact());
            // A null or empty file name falls back to the bundled default drawable.
            if (TextUtils.isEmpty(photoName)) {
                Glide.with(this.room).load(Integer.valueOf(R.drawable.tex_default_photo_small)).override(120, 120).centerCrop().placeholder(R.drawable.tex_default_photo_small).into(this.avatarView);
            } else {
                Glide.with(this.room).load(new File(AppUtils.profileDirectory + photoName)).override(120, 120).centerCrop().placeholder(R.drawable.tex_default_photo_small).into(this.avatarView);
            }
            this.avatarView.setOnClickListener(new OpenContactDetailsListener(this));
            return;
        }
        // No stored number matches, so the default drawable is shown and no click listener is
        // attached.
        Glide.with(this.room).load(Integer.valueOf(R.drawable.tex_default_photo_small)).override(120, 120).centerCrop().placeholder(R.drawable.tex_default_photo_small).into(this.avatarView);
    }
}
