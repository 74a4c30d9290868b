/*
 * Background task that joins the group's multi-user chat, but only when the XMPP connection is
 * authenticated. It stores the chat object in room.multiUserChat for the room's later use. Every
 * error is printed and swallowed, and the task always returns null.
 */
package com.ixnorex.messenger.activities;

import android.os.AsyncTask;

import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException.NoResponseException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException.XMPPErrorException;
import org.jivesoftware.smackx.muc.DiscussionHistory;

final class JoinRoomTask extends AsyncTask {

	final ChatPrivateRoom room;
	
	JoinRoomTask(ChatPrivateRoom room) {
		this.room = room;
	}

	private Void joinRoom() {
    	try {
    		if(ServiceConnexionXmpp.getXmppConnection().isAuthenticated()){
    			  try {
    		    	// The room address is groupId followed by the shared MUC suffix.
    		    	room.multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(room.groupId+AppUtils.mucAddressSuffix);
    		    	// An already joined chat is left as it is, so it is not joined twice.
    		    	if (!room.multiUserChat.isJoined()) {
    					DiscussionHistory history = new DiscussionHistory();
    					// Zero stanzas asks the server for no earlier messages on join.
    					history.setMaxStanzas(0);
    					// The nickname is the current account identifier, with an empty password
    					// and the default reply timeout.
    					room.multiUserChat.join(room.currentAccount.getIdentifier(),"",history,SmackConfiguration.getDefaultPacketReplyTimeout());
    				}
    			} catch (XMPPErrorException e) {
    				e.printStackTrace();
    			} catch (NoResponseException e) {
    				e.printStackTrace();
    			} catch (NotConnectedException e) {
    				e.printStackTrace();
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
		return joinRoom();
	}
}
