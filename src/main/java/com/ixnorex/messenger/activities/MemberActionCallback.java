/*
 * Handles a choice from the admin member menu: position 0 opens a chat, 1 opens the member's
 * profile, and 2 bans the member. A ban goes through the room's multi-user chat (ban, then revoke
 * membership) and then asks the server to remove the member, with BanUserCallback handling the
 * reply. If the chat steps succeeded, a confirmation follows whose OK button (BanDialogCallback)
 * reloads the member list. The chat handle is kept in the activity's multiUserChat field.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.MembreCarresVip;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.DeleteUserFromRoomApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

final class MemberActionCallback implements MaterialDialog.ListCallback
{
	final MemberClickListener clickListener;
	final MembreCarresVip member;

	MemberActionCallback(MemberClickListener clickListener, MembreCarresVip member)
	{
		this.clickListener = clickListener;
		this.member = member;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int whichDialog, CharSequence text)
	{
		new StringBuilder().append(whichDialog);
		// Set to true only after both chat steps return. Any caught Smack or XMPP exception leaves
		// it false, and so does an unchecked exception, which still runs both finally blocks
		// before it propagates.
		boolean banned = false;
		if (whichDialog == 2)
			try {
				// The room address is the activity's groupId plus AppUtils.mucAddressSuffix. The
				// member's address is the phone number plus AppUtils.chatAddressSuffix, the same
				// form used to open one-to-one chats.
				this.clickListener.adapter.activity.multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(this.clickListener.adapter.activity.groupId + AppUtils.mucAddressSuffix);
				this.clickListener.adapter.activity.multiUserChat.banUser(this.member.getNumero() + AppUtils.chatAddressSuffix, "");
				this.clickListener.adapter.activity.multiUserChat.revokeMembership(this.member.getNumero() + AppUtils.chatAddressSuffix);
				banned = true;
			} catch (SmackException.NoResponseException e) {
				e.printStackTrace();
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			} catch (XMPPException.XMPPErrorException e) {
				e.printStackTrace();
			} finally {
				try {
					// The server removal is requested even when the chat steps failed, and its
					// exceptions are ignored. The confirmation that follows is shown only when the chat
					// steps succeeded, and does not wait for the asynchronous reply.
					RetrofitServiceFactory.createService(DeleteUserFromRoomApi.class, AppUtils.webUrl).deleteUser(this.member.getNumero(), this.clickListener.adapter.activity.groupId, new BanUserCallback(this));
				} catch (Exception ex) {
				} finally {
					if (banned)
						new MaterialDialog.Builder(this.clickListener.adapter.activity).content("Membre supprimé et banni du groupe").positiveText(this.clickListener.adapter.activity.getString(android.R.string.ok)).callback(new BanDialogCallback(this)).show();
				}
			}
		else if (whichDialog == 1)
		{
			// This follows the same profile rule as the other member menus: DetailsContact by
			// record id when one is set, otherwise SimplePhotoView with the number in both extras.
			if (this.member.getCarreVipId() != null)
			{
				Intent intent = new Intent(this.clickListener.adapter.activity, DetailsContact.class);
				intent.putExtra("id_ct", this.member.getCarreVipId());
				this.clickListener.adapter.activity.startActivity(intent);
			}
			else
			{
				new StringBuilder().append(this.member.getNumero()).append(" is  not in database");
				Intent intent = new Intent(this.clickListener.adapter.activity, SimplePhotoView.class);
				intent.putExtra("numero", this.member.getNumero());
				intent.putExtra("nom", this.member.getNumero());
				this.clickListener.adapter.activity.startActivity(intent);
			}
		}
		else if(whichDialog == 0)
		{
			// "from_push" is 0 for chats opened from this menu, and the contact is given as a full
			// chat address.
			Intent intent = new Intent(this.clickListener.adapter.activity, Chat.class);
			intent.putExtra("numero_contact", this.member.getNumero() + AppUtils.chatAddressSuffix);
			intent.putExtra("from_push", 0);
			this.clickListener.adapter.activity.startActivity(intent);
		}
	}
}
