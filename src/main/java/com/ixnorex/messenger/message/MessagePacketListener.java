package com.ixnorex.messenger.message;

import android.content.Context;
import android.text.TextUtils;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.message.extension.DisplayedExtension;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.chatstates.ChatStateManager;

/**
 * Receives every Message stanza of the connection (registered by XmppConnectTask) and hands it on:
 * a read marker marks the own message read, a 1-1 message with a body goes to MessageReceiver and
 * a room message to IncomingMessageHandler.
 */
public class MessagePacketListener implements StanzaListener {

    private final Context context;

    public MessagePacketListener(Context context) {
        this.context = context;
    }

    @Override
    public void processPacket(Stanza packet) {
        Message message = (Message) packet;
        DisplayedExtension displayed = message.getExtension(DisplayedExtension.ELEMENT, DisplayedExtension.NAMESPACE);
        if (message.getType() == Message.Type.chat && message.getExtension(ChatStateManager.NAMESPACE) != null) {
            // A chat state goes to the open chat (Chat.onEvent): Smack hands it only to the chat
            // of the sender's thread, which the chat screen never created.
            EventBusHolder.getDefault().post(message);
        }
        if (displayed != null) {
            markRead(displayed.getId());
        } else if (message.getType() == Message.Type.chat && !TextUtils.isEmpty(message.getBody())) {
            new MessageReceiver(context, message);
        } else if (message.getType() == Message.Type.groupchat) {
            new IncomingMessageHandler(context, message);
        }
    }

    /**
     * The message stored under this stanza id gets the read status, and the open chat refreshes.
     */
    private void markRead(String stanzaId) {
        MessageDao messageDao = ServiceConnexionXmpp.getDaoSession().getMessageDao();
        for (ChatMessage chatMessage : messageDao.queryBuilder().where(MessageDao.Properties.PaquetId.eq(stanzaId)).list()) {
            chatMessage.setStatus(AppUtils.typeWork);
            messageDao.update(chatMessage);
        }
        EventBusHolder.getDefault().post(new BusFlagStub());
    }
}
