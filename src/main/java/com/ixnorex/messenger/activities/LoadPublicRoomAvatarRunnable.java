/*
 * Shows the photo of the contact behind a conversation in a circular avatar. run looks up stored
 * numbers whose international format equals the conversation's preview. With a match, it loads the
 * first contact's profile photo, or the default drawable when that contact has no photo file name,
 * centre-cropped at 120 by 120. It then wires the avatar to OpenContactAvatarListener, which reads
 * contacts again on click.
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

final class LoadPublicRoomAvatarRunnable implements Runnable {
    /**
     * Holds the last query result; OpenContactAvatarListener uses entry 0, which exists whenever
     * that listener has been attached.
     */
    public List<Numero> contacts;
    final ChatPublicRoom room;
    final Conversation item;
    final CircleImageView avatarView;

    LoadPublicRoomAvatarRunnable(ChatPublicRoom room, Conversation conversation, CircleImageView circleImageView) {
        this.room = room;
        this.item = conversation;
        this.avatarView = circleImageView;
    }

    @Override
    public final void run() {
        this.contacts = this.room.daoSession.getNumerosDao().queryBuilder().where(NumerosDao.Properties.numeroFormatInternational.eq((Object) this.item.getPreview())).list();
        if (this.contacts.size() > 0) {
            String photoName = ServiceConnexionXmpp.getPhotoFileName(this.contacts.get(0).getContact());
            if (TextUtils.isEmpty(photoName)) {
                Glide.with(this.room).load(Integer.valueOf(R.drawable.tex_default_photo_small)).override(120, 120).centerCrop().placeholder(R.drawable.tex_default_photo_small).into(this.avatarView);
            } else {
                Glide.with(this.room).load(new File(AppUtils.profileDirectory + photoName)).override(120, 120).centerCrop().placeholder(R.drawable.tex_default_photo_small).into(this.avatarView);
            }
            this.avatarView.setOnClickListener(new OpenContactAvatarListener(this));
            return;
        }
        // With no match, the avatar gets the default drawable and no listener.
        Glide.with(this.room).load(Integer.valueOf(R.drawable.tex_default_photo_small)).override(120, 120).centerCrop().placeholder(R.drawable.tex_default_photo_small).into(this.avatarView);
    }
}
