/*
 * Listens to the chat's emoji keyboard. An emoji goes into the input at the cursor or over the
 * selection, and backspace is passed to the input. A sticker is sent as a chat message whose body
 * is the sticker prefix followed by the file name. That message is first saved as a ChatMessage
 * and shown in the list, and then a GCM push and the XMPP message are sent. If any step throws,
 * the last listed message is marked pendingCount, saved again, and the XMPP service is restarted
 * when the connection is not authenticated.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.emojicon.Emojicon;
import com.ixnorex.messenger.emojicon.OnEmojiconListener;
import com.ixnorex.messenger.gcm.xmpp.GcmPushSender;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.nick.packet.Nick;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

/**
 * Manage emoji keyboard selection
 */
final class ChatEmojiconListener implements OnEmojiconListener {
    final Chat chat;

    ChatEmojiconListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        int start = chat.editEmojicon.getSelectionStart();
        int end = chat.editEmojicon.getSelectionEnd();

        // A negative start means the input has neither a cursor nor a selection, so the emoji is
        // appended at the end.
        if (start < 0) {
            chat.editEmojicon.append(emojicon.getEmoji());
        } else {
            // The selection anchor can come after its end when text is selected backwards. For
            // example, start 7 and end 3 replace the range 3 to 7. When start equals end, the
            // emoji is inserted at the cursor.
            chat.editEmojicon.getText().replace(Math.min(start, end), Math.max(start, end),
                    emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    @Override
    public final void onStickerClicked(String filename) {
        try {

            final Message message = new Message();
            message.setType(Message.Type.chat);
            message.setBody("file::#::sticker::#::" + filename);

            // Add message to local database
            final ChatMessage m = new ChatMessage(null, message.getStanzaId(), 1, message.getBody(), new Date(),
                    new Date().getTime(), chat.contactNumber, AppUtils.sentCount, AppUtils.choiceFourth);
            // The message is stored and listed before any network call, so the catch block can
            // treat the last list entry as this sticker.
            chat.messageDao.insert(m);
            chat.messages.add(m);
            chat.refreshMessageList();
            ServiceConnexionXmpp.updateMessageNotRead(chat.currentNumero.getJid(), true, false);

            // Only the normal ringer mode plays the send sound; silent and vibrate modes play
            // nothing.
            switch (ServiceConnexionXmpp.getAudioManager().getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    AppUtils.playSound(chat.getApplicationContext(), R.raw.notif_message_send);
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    break;
            }

            message.addExtension(new Nick(ServiceConnexionXmpp.getCurrentUser().getNickname()));
            DeliveryReceiptRequest.addTo(message);

            // The push goes out before the XMPP send, so it has already been sent if sendMessage
            // throws.
            GcmPushSender.sendGcmPush(message.getBody(), message.getStanzaId(), chat.currentNumero.getJid());
            chat.smackChat.sendMessage(message);

        } catch (Exception e) {
            e.printStackTrace();
            // Update UI to show error
            ServiceConnexionXmpp.updateMessageNotRead(chat.currentNumero.getJid(), true, false);
            chat.messages.get(chat.messages.size() - 1).setStatus(AppUtils.pendingCount);
            chat.messageDao.update(chat.messages.get(chat.messages.size() - 1));
            chat.refreshMessageList();
            // Try to reconnect
            try {
                // A failure during this check is printed and ignored, so the UI update above still
                // stands.
                if (!ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                    chat.startService(new Intent(chat, ServiceConnexionXmpp.class));
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public final void onBackspace() {
        // Only a key-down DEL event is sent, so the input's own key handling decides what gets
        // deleted.
        chat.editEmojicon.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
