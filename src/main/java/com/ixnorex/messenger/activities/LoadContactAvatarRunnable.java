/*
 * Fills a circular avatar for a message's sender. Contacts are looked up by matching their
 * international number with the message preview, and Glide loads either the first match's profile
 * photo or the default small photo, cropped to 120 by 120. When a contact is found, a click on the
 * avatar opens its details through ContactClickListener, which reads the contacts list kept on
 * this object.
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

final class LoadContactAvatarRunnable implements Runnable {
    final ChatPrivateRoom room;
    /**
     * Public and set in run, so it stays null until run has executed, and ContactClickListener
     * reads it later.
     */
    public List<Numero> contacts;
    final Conversation msg;
    final CircleImageView circleImageView;

    LoadContactAvatarRunnable(final ChatPrivateRoom chatPrivateRoom, final Conversation msg, final CircleImageView circleImageView) {
        this.room = chatPrivateRoom;
        this.msg = msg;
        this.circleImageView = circleImageView;
    }

    @Override
    public void run() {
        this.contacts = room.groupService.getNumerosDao().queryBuilder().where(NumerosDao.Properties.NumeroFormatInternational.eq(this.msg.getPreview())).list();
        String photoProfileName;
        if (contacts.size() > 0) {
            photoProfileName = ServiceConnexionXmpp.getPhotoFileName(this.contacts.get(0).getContact());
            // An empty photo name means there is no file, so the default drawable is loaded
            // instead.
            if (TextUtils.isEmpty(photoProfileName)) {
                Glide.with(this.room).load(R.drawable.tex_default_photo_small).override(120, 120).centerCrop().placeholder(R.drawable.tex_default_photo_small).into(this.circleImageView);
            } else {
                Glide.with(this.room).load(new File(AppUtils.profileDirectory + photoProfileName)).override(120, 120).centerCrop().placeholder(R.drawable.tex_default_photo_small).into(this.circleImageView);
            }
            this.circleImageView.setOnClickListener(new ContactClickListener(this));
        } else {
            // With no matching contact, the default photo is shown and no click listener is
            // attached.
            Glide.with(this.room).load(R.drawable.tex_default_photo_small).override(120, 120).centerCrop().placeholder(R.drawable.tex_default_photo_small).into(this.circleImageView);
        }
    }
}
