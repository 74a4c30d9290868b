package com.ixnorex.messenger.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ixnorex.messenger.R;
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
            List<MessageEntity> messages = this.chat.messageDao.d().a(Properties.fromTo.a(this.chat.contactNumber.trim())).a(Properties.timestampMilliseconde).a().c();
            // Only the last entry of the query is checked against the list; an empty result throws
            // here and is only logged below.
            if (!this.chat.messages.contains(messages.get(messages.size() - 1))) {
                this.chat.messages.add(messages.get(messages.size() - 1));
                this.chat.refreshMessageList();
                AudioManager audioManager = ServiceConnexionXmpp.getAudioManager();
                // Ringer mode 2 is RINGER_MODE_NORMAL, so silent and vibrate modes play no sound.
                switch (audioManager.getRingerMode()) {
                    case 2:
                        MediaPlayer player = MediaPlayer.create(this.chat.getApplicationContext(), R.raw.notif_message_receive);
                        player.start();
                        break;
                    default:
                        break;
                }
            } else {
                // Already listed: refresh without a sound.
                this.chat.refreshMessageList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
