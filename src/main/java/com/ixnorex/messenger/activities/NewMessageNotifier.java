package com.ixnorex.messenger.activities;

import android.media.AudioManager;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.dao.MessageDao.Properties;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;

import java.util.List;

final class NewMessageNotifier implements Runnable {
    final Chat chat;

    NewMessageNotifier(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void run() {
        try {
            List<com.ixnorex.messenger.dao.ChatMessage> messages = this.chat.messageDao.queryBuilder().where(Properties.fromTo.eq(this.chat.contactNumber.trim())).orderAsc(Properties.timestampMilliseconde).build().list();
            // Every stored row not yet listed is appended, in order; the receive sound plays only
            // when one of them is incoming (direction 2).
            boolean received = false;
            for (com.ixnorex.messenger.dao.ChatMessage message : messages) {
                if (!this.chat.messages.contains(message)) {
                    this.chat.messages.add(message);
                    received |= message.getDirection() == 2;
                }
            }
            if (received) {
                this.chat.refreshMessageList();
                AudioManager audioManager = ServiceConnexionXmpp.getAudioManager();
                // Silent and vibrate modes play no sound.
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        AppUtils.playSound(this.chat.getApplicationContext(), R.raw.notif_message_receive);
                        break;
                    default:
                        break;
                }
            } else {
                // Nothing incoming was added: refresh without a sound.
                this.chat.refreshMessageList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
