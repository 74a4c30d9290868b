/*
 * Feeds the emoji panel's callbacks into the public room's message field and its group chat.
 * Backspace and emoji picks edit the input text in place. A sticker pick builds a groupchat
 * message and sends it through the room's multi-user chat. It then stores the message in the group
 * message table, appends it to the room's in-memory list and refreshes the adapter. A bus event is
 * posted at the end of every sticker pick, even when sending or storing fails.
 */
package com.ixnorex.messenger.activities;

import android.view.KeyEvent;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.MainThreadEventBus;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.emojicon.Emojicon;
import com.ixnorex.messenger.emojicon.OnEmojiconListener;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.nick.packet.Nick;

final class EmojiconListener implements OnEmojiconListener {

    EmojiconListener(ChatPublicRoom room) {
        super();
        this.room = room;
    }

    @Override
    public final void onBackspace() {
        // Dispatches a single DEL key-down, so the field deletes text as if that key had been
        // pressed.
        room.messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public final void onEmojiconClicked(Emojicon emojicon) {
        int i = room.messageInput.getSelectionStart();
        int j = room.messageInput.getSelectionEnd();
        // A negative start means the field has no selection, so the emoji is appended at the end.
        // Otherwise the selection is replaced, and min and max handle a backwards selection: start
        // 7 and end 3 replace characters 3 to 7.
        if (i < 0) {
            room.messageInput.append(emojicon.getEmoji());
        } else {
            room.messageInput.getText().replace(Math.min(i, j), Math.max(i, j), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    @Override
    public final void onStickerClicked(String s) {

        final Message message = new Message();
        message.setType(Message.Type.groupchat);
        message.setBody("file::#::sticker::#::" + s);
        try {
            // The Nick extension takes its nickname from room.currentUser, while the stored copy
            // below takes its names from ServiceConnexionXmpp.getCurrentUser().
            message.addExtension(new Nick(room.currentUser.getNickname()));
            room.multiUserChat.sendMessage(message);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The sticker is stored locally whether or not it could be sent
            try {
                final Conversation conversation = new Conversation(null, message.getStanzaId(), room.groupId, ServiceConnexionXmpp.getCurrentUser().getNickname(), ServiceConnexionXmpp.getCurrentUser().getUsername(), Integer.valueOf(1), message.getBody(), Integer.valueOf(AppUtils.choiceFourth), Integer.valueOf(AppUtils.typeMobile), new Date(), false);
                room.messageGroupDao.insert(conversation);
                room.messages.add(conversation);
                room.refreshAdapter();
            } catch (Exception exception2) {
                exception2.printStackTrace();
            } finally {
                new MainThreadEventBus().post(new BusFlagStub());
            }

        }
    }

    final ChatPublicRoom room;
}
