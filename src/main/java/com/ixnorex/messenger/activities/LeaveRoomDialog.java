/*
 * Leaves a group room when the dialog's positive button is pressed, acting on the room held by the
 * ListroomMembers activity. With an authenticated XMPP connection, it removes the room's
 * conference bookmark and leaves the multi-user chat. Whatever those steps do, it then asks the
 * web service to remove the user and deletes the room's local data: one unread entry, the group
 * messages and the stored room. MainActivity opens after that. The room address is the room's
 * prenom followed by the MUC address suffix.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.CarreVipDao;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.DeleteUserFromRoomApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;

final class LeaveRoomDialog
extends MaterialDialog.ButtonCallback
{
    final ListroomMembers members;

    LeaveRoomDialog(ListroomMembers activity) {
        members = activity;
    }
    
    @Override
    public final void onPositive(MaterialDialog dialog)
    {
        try
        {
            // Nothing happens when the connection is not authenticated; an exception from
            // getXmppConnection or isAuthenticated goes to the outer handler.
            if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated())
            {
            try
            {
                try
                {
                    // A failure to remove the bookmark is logged and does not stop the room from
                    // being left.
                    BookmarkManager.getBookmarkManager(ServiceConnexionXmpp.getXmppConnection())
                    .removeBookmarkedConference(new StringBuilder().append(members.currentRoom.getPrenom()).append(AppUtils.mucAddressSuffix).toString());
                }
                catch (XMPPException bookmarkException) {
                    bookmarkException.printStackTrace();
                }catch (SmackException bookmarkSmackException){
                    bookmarkSmackException.printStackTrace();
                }
                // The chat handle is stored on the activity before leave is called.
                members.multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(new StringBuilder().append(members.currentRoom.getPrenom()).append(AppUtils.mucAddressSuffix).toString());
            	members.multiUserChat.leave();
            }
            catch (SmackException lo){
            	lo.printStackTrace();
            }
                finally{
                // Remove the user from the room on the server, then clean up the local data of the room
                RetrofitServiceFactory.createService(DeleteUserFromRoomApi.class, AppUtils.webUrl).deleteUser(ServiceConnexionXmpp.getCurrentUser().getNumero(),members.currentRoom.getPrenom(),new RoomDeleteUserCallback(this));
                // This finally block runs whether or not leaving the chat threw. Unread entries
                // match on numero equal to the room's prenom and are sorted newest first, so the
                // entry removed below is the latest.
                List<Album> song1 = ServiceConnexionXmpp.getDaoSession().getMessageNotReadDao().queryBuilder().where(MessageNotReadDao.Properties.Numero.eq((Object) members.currentRoom.getPrenom())).orderDesc(MessageNotReadDao.Properties.DateLastMessage).list();
                // Only the first unread entry found is deleted, when one exists. Group messages and
                // the stored room are removed in any case, then MainActivity opens.
                	try
                	{
                		if (song1.size() != 0){
                			ServiceConnexionXmpp.getDaoSession().getMessageNotReadDao().delete(song1.get(0));
                			new StringBuilder("Message non lu :  ").append(song1.get(0).getName()).append(" supprimé");
                		}
                	}
                	catch(Exception le)
                	{
                		le.printStackTrace();
                	}
                	finally{
                	// Each cleanup step sits in its own try with a finally, so a failure in one
                	// step still lets the next run.
                	try
                	{
                		List<Conversation> song2 = ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().queryBuilder().where(MessageGroupDao.Properties.GroupeName.eq((Object) members.currentRoom.getPrenom())).list();
                		Iterator<Conversation>it=song2.iterator();
                		while(it.hasNext())
                		{
                			Conversation conversation = it.next();
                			ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().delete(conversation);
                			new StringBuilder("Message groupe :  ").append(conversation.getLabel()).append(" supprimé");
                		}
                	}
                	catch(Exception lp)
                	{
                		lp.printStackTrace();
                	} 
                	finally{
                    	// The room is looked up by gid equal to prenom, and only the first match
                    	// is deleted. It replaces currentRoom before deletion, so its name can
                    	// still be read.
                    	List<CarreVip> song3 = ServiceConnexionXmpp.getDaoSession().getCarreVipDao().queryBuilder().where(CarreVipDao.Properties.Gid.eq((Object) members.currentRoom.getPrenom())).build().list();
                    	if (song3.size() != 0){
                    	members.currentRoom = song3.get(0);
                    	ServiceConnexionXmpp.getDaoSession().getCarreVipDao().delete(song3.get(0));
                    	new StringBuilder("Groupe :  ").append(members.currentRoom.getNom()).append(" supprimé");
                    	// MainActivity opens only when a stored room was found and deleted.
                    	members.startActivity(new Intent(members, MainActivity.class));
                    	}
                	}
                	}
                }
            }
        }
        catch (Exception e) {
            // Any other failure, including one from the last cleanup step, is only logged and
            // nothing is shown to the user.
            e.printStackTrace();
        }
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {}
}
