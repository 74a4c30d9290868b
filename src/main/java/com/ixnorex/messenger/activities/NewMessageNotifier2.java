package com.ixnorex.messenger.activities;

import android.media.MediaPlayer;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.List;

final class NewMessageNotifier2 implements Runnable {
    final ChatPublicRoom room;

    NewMessageNotifier2(ChatPublicRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        List<Conversation> list = this.room.messageGroupDao.queryBuilder().where(MessageGroupDao.Properties.groupeName.eq((Object) this.room.groupId)).build().list();
        if (list.size() > 0) {
            // Only the newest stored message is checked. It is appended once, so repeated runs add
            // no duplicate.
            if (!this.room.messages.contains(list.get(list.size() - 1))) {
                this.room.messages.add(list.get(list.size() - 1));
                this.room.refreshAdapter();
                // 2 is AudioManager.RINGER_MODE_NORMAL. Silent and vibrate modes play no sound.
                switch (ServiceConnexionXmpp.getAudioManager().getRingerMode()) {
                    case 2:
                        MediaPlayer.create(this.room.getApplicationContext(), R.raw.notif_message_receive).start();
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
