/*
 * Background task that joins the group's multi-user chat when authenticated. It asks only for
 * history newer than the latest stored message from another member. It reads local group messages
 * through room.messageGroupDao and sets room.multiUserChat. A missing response or a lost
 * connection starts ServiceConnexionXmpp; other errors are only printed.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.List;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

final class JoinRoomWithHistoryTask extends AsyncTask  {
	
	final ChatPrivateRoom room;
	
	JoinRoomWithHistoryTask(ChatPrivateRoom room) {
		this.room = room;
	}

	private Void joinRoomWithHistory() {
    	try {
    		if(ServiceConnexionXmpp.getXmppConnection().isAuthenticated()){
    			room.multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(room.groupId+AppUtils.mucAddressSuffix);
    			Conversation message = null;
    			try {
    				// Own messages are left out, so the cutoff is the newest message received from
    				// others; ascending date order puts it last.
    				List<Conversation> messages = room.messageGroupDao.queryBuilder()
    						.where(MessageGroupDao.Properties.groupeName.eq(room.groupId),
    								MessageGroupDao.Properties.senderIdentifier.notEq(ServiceConnexionXmpp.getCurrentUser().getIdentifier()))
    						.orderAsc(MessageGroupDao.Properties.date)
    						.build()
    						.list();
    					if (!room.multiUserChat.isJoined()) {
    						// Rejoint le salon en ne demandant que l'historique posterieur au dernier message connu
    						DiscussionHistory history = new DiscussionHistory();
    						// With only own messages stored, the room is joined with no history.
    						if (messages.size() > 0) {
    							// With three matching messages, index 2 holds the newest date,
    							// which becomes the since value.
    							message = messages.get(messages.size()-1);
    							history.setSince(message.getDate());
    						} else {
    							history.setMaxStanzas(0);
    						}
    						// The chat object is fetched again for the same address just before
    						// joining.
    						room.multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(room.groupId+AppUtils.mucAddressSuffix);
    						// Null password and the default reply timeout; the nickname is the
    						// current account identifier.
    						room.multiUserChat.join(room.currentAccount.getIdentifier(), null, history, SmackConfiguration.getDefaultPacketReplyTimeout());
    					}
    			} catch (XMPPErrorException e) {
    				e.printStackTrace();
    			} catch (NoResponseException e) {
    				e.printStackTrace();
    				// A missing reply starts the XMPP connection service; the join itself is not
    				// retried here.
    				room.startService(new Intent(room, ServiceConnexionXmpp.class));
    			} catch (NotConnectedException e) {
    				e.printStackTrace();
    				// A lost connection gets the same service start.
    				room.startService(new Intent(room, ServiceConnexionXmpp.class));
    			} catch (IllegalArgumentException e) {
    				e.printStackTrace();
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

	@Override
	protected Object doInBackground(final Object[] params) {
		return joinRoomWithHistory();
	}
}
