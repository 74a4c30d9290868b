/*
 * Reloads the group's messages from the DAO and, if the newest one is not yet in the room's list,
 * appends it, redraws the list and plays a receive sound.
 */
package com.ixnorex.messenger.activities;

import android.media.AudioManager;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.List;

final class IncomingMessageRunnable implements Runnable {
    final ChatPrivateRoom room;

    IncomingMessageRunnable(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public void run() {
        // Every message of the group is loaded and only the last is used: with three rows, index 2
        // is taken.
        final List<Conversation> groups = this.room.messageGroupDao.queryBuilder().where(MessageGroupDao.Properties.GroupeName.eq(this.room.groupId)).build().list();
        if (groups.size() > 0) {
            if (!this.room.messages.contains(groups.get(groups.size() - 1))) {
                this.room.messages.add(groups.get(groups.size() - 1));
                this.room.refreshMessageList();
                // The sound plays only in normal ringer mode, so silent and vibrate modes stay
                // quiet.
                switch (ServiceConnexionXmpp.getAudioManager().getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        AppUtils.playSound(this.room.getApplicationContext(), R.raw.notif_message_receive);
                        break;
                }
            }
        } else {
            // With no stored messages for the group, the list is still redrawn.
            this.room.refreshMessageList();
        }
    }
}
