/*
 * Background task that leaves a joined room and erases it locally. It removes the room's bookmark,
 * leaves the multi-user chat and asks the backend to drop the user from the group. It then deletes
 * the newest unread entry, the group's messages and the room record, and finishes the activity.
 * Nested finally blocks run each later step even when an earlier one throws; caught failures are
 * only printed.
 */
package com.ixnorex.messenger.activities;

import android.os.AsyncTask;

import com.ixnorex.messenger.gcm.xmpp.NoOpCallback;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.DeleteUserFromRoomApi;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;

final class LeaveRoomTask extends AsyncTask 
{
	final ChatPrivateRoom room;
	
	LeaveRoomTask(ChatPrivateRoom room) {
		this.room = room;
	}
	
	private Void leaveRoom() {
    			// When the chat is not joined, the task does nothing, so no local data is deleted
    			// and the activity stays open.
    			if(room.multiUserChat.isJoined())
    			{
    				try {
    					// The bookmark address is the same groupId plus MUC suffix used to join.
    					BookmarkManager.getBookmarkManager(ServiceConnexionXmpp.getXmppConnection())
    					.removeBookmarkedConference(room.chatRoom.getGroupId()+AppUtils.mucAddressSuffix);
    				} catch (XMPPException e) {
    					e.printStackTrace();
    				} catch (SmackException e) {
    					e.printStackTrace();
    				}  finally {
    					try {
    						// If leave() throws NotConnectedException, the backend call is skipped
    						// but the local cleanup below still runs.
    						room.multiUserChat.leave();
    						// The backend forgets the membership too, as the other ways of leaving do.
    						RetrofitServiceFactory.createService(DeleteUserFromRoomApi.class, AppUtils.webUrl)
    								.deleteUser(ServiceConnexionXmpp.getCurrentUser().getNumero(), room.chatRoom.getGroupId(), new NoOpCallback());
    					} catch (NotConnectedException e) {
    						e.printStackTrace();
    					} finally{

    						// Supprime le dernier message non lu, les messages du groupe puis le groupe lui-meme
    						List<Album> message = room.groupService.getMessageNotReadDao().queryBuilder().where(MessageNotReadDao.Properties.numero.eq(room.chatRoom.getGroupId()))
    								.orderDesc(MessageNotReadDao.Properties.dateLastMessage).list();
    						// The unread entry is deleted when one exists. The group messages, the
    						// room record and finish() follow in any case.
    							try {
    								if (message.size()!=0){
    									// Descending date order puts the newest entry at index 0;
    									// any older entries for the group stay.
    									room.groupService.getMessageNotReadDao().delete(message.get(0));
    									new StringBuilder("Message non lu :  ").append(message.get(0).getName()).append(" supprimé");
    								}
    		    				} catch (Exception e) {
    		    					 e.printStackTrace();
    		    				} finally{
    		    					try {
    		    						// Every stored message of the group is deleted, own and
    		    						// received alike, one delete per row.
    		    						List<Conversation> messages = room.groupService.getMessageGroupDao().queryBuilder().where(MessageGroupDao.Properties.groupeName.eq(room.chatRoom.getGroupId())).list();

		    							Iterator<Conversation> it = messages.iterator();
		    							while(it.hasNext()){
		    								Conversation message2 = it.next();
		    								room.groupService.getMessageGroupDao().delete(message2);
		    								 new StringBuilder("Message groupe :  ").append(message2.getLabel()).append(" supprimé");
		    							}
    		    					} catch (Exception e) {
    		    						e.printStackTrace();
    		    					} finally{
    		    						// Runs even if deleting the messages failed; the deleted
    		    						// record is the room's own chatRoom object.
    		    						room.groupService.getCarreVipDao().delete(room.chatRoom);
    		    						 new StringBuilder("Groupe :  ").append(room.chatRoom.getName()).append(" supprimé");
    		    						room.finish();
    		    					}
    		    				}
						}
    				}
    			}
    	return null;
    }

	@Override
	protected Object doInBackground(final Object[] params) {
		return leaveRoom();
	}
}
