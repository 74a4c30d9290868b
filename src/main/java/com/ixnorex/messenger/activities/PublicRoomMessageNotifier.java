/*
 * Brings a public room's shown message list in line with the messages stored for its group id.
 * Each run queries the group message DAO and appends to room.messages any stored message the list
 * lacks. It then calls refreshAdapter and plays the receive sound, but only in normal ringer mode.
 */
package com.ixnorex.messenger.activities;

import android.media.AudioManager;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.List;

final class PublicRoomMessageNotifier implements Runnable {
    final ChatPublicRoom room;

    PublicRoomMessageNotifier(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        // The query is built anew on each run, so every call rereads all of the group's stored
        // messages.
        List<Conversation> list = this.room.messageGroupDao.queryBuilder().where(MessageGroupDao.Properties.groupeName.eq((Object) this.room.groupId)).build().list();
        if (list.size() > 0) {
            // Every stored message not yet shown is appended once, so repeated runs add
            // no duplicate.
            boolean added = false;
            for (Conversation conversation : list) {
                if (!this.room.messages.contains(conversation)) {
                    this.room.messages.add(conversation);
                    added = true;
                }
            }
            // When nothing new was appended, the method returns with no refresh and no sound.
            if (added) {
                this.room.refreshAdapter();
                // Silent and vibrate modes play no sound.
                switch (ServiceConnexionXmpp.getAudioManager().getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        AppUtils.playSound(this.room.getApplicationContext(), R.raw.notif_message_receive);
                        return;
                    default:
                        return;
                }
            }
            return;
        }
        // With no stored messages, the list is still refreshed.
        this.room.refreshAdapter();
    }
}
