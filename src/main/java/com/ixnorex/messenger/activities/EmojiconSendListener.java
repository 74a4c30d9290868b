/*
 * Handles the emoji panel for a group chat room: emoji are inserted into the message input at the
 * cursor, backspace becomes a delete key event, and a sticker is sent at once. A sticker is pushed
 * through GCM, sent through the room's multi-user chat, then stored in the DAO and the room's
 * list, after which the list is redrawn, the group's unread state is updated and a bus event is
 * posted.
 */
package com.ixnorex.messenger.activities;

import android.view.KeyEvent;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.MainThreadEventBus;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.emojicon.Emojicon;
import com.ixnorex.messenger.emojicon.OnEmojiconListener;
import com.ixnorex.messenger.gcm.xmpp.GcmPushSender;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.Date;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.nick.packet.Nick;

final class EmojiconSendListener implements OnEmojiconListener {
    final ChatPrivateRoom room;

    EmojiconSendListener(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    @Override
    public void onEmojiconClicked(final Emojicon emoji) {
        final int start = this.room.messageInput.getSelectionStart();
        final int end = this.room.messageInput.getSelectionEnd();
        // A negative selection start means the input has no cursor, so the emoji is appended at
        // the end.
        if (start < 0) {
            this.room.messageInput.append(emoji.getEmoji());
        } else {
            // Min and max put the range in order, because a backward selection gives start greater
            // than end: with start 5 and end 2, characters 2 to 5 are replaced.
            this.room.messageInput.getText().replace(Math.min(start, end), Math.max(start, end),
                    emoji.getEmoji(), 0, emoji.getEmoji().length());
        }
    }

    @Override
    public void onStickerClicked(final String text) {
        final Message msg = new Message();
        msg.setType(Message.Type.groupchat);
        // The body is the sticker text behind a fixed marker prefix.
        msg.setBody("file::#::sticker::#::" + text);
        try {
            try {

                // The push goes first, so if it throws, the nickname extension and the chat send
                // are both skipped.
                GcmPushSender.sendGcmRoomPush(this.room.currentAccount.getNickname(), this.room.groupId, this.room.roomName, this.room.currentAccount.getSenderId(), msg.getBody(), msg.getStanzaId());
                msg.addExtension(new Nick(this.room.currentAccount.getNickname()));
                this.room.multiUserChat.sendMessage(msg);
            } catch (Exception e1) {
                // The message is stored locally below, whether sending succeeded or not
            }
        } finally {
            try {
                final Conversation msgBd = new Conversation(null, msg.getStanzaId(), this.room.groupId, ServiceConnexionXmpp.getCurrentUser().getUsername(), ServiceConnexionXmpp.getCurrentUser().getNickname(), 1, msg.getBody(), AppUtils.choiceFourth, AppUtils.typeMobile, new Date(), false);
                this.room.messageGroupDao.insert(msgBd);
                this.room.messages.add(msgBd);
                this.room.refreshMessageList();
                ServiceConnexionXmpp.updateMessageNotRead(this.room.groupId, true, true);
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                final MainThreadEventBus bus = new MainThreadEventBus();
                // It sits in the innermost finally, so the event is posted even when storing the
                // message fails.
                bus.post(new BusFlagStub());
            }
        }
    }

    @Override
    public void onBackspace() {
        // Only a key-down event is sent, and the input handles it as one backspace.
        this.room.messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }
}
