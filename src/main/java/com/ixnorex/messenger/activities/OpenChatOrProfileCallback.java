/*
 * Handles the two-item menu shown to a non-admin when the member's number starts with the user's
 * area prefix and is already in the phone's contacts, either as is or without its first four
 * characters. Position 0 opens Chat for the member's chat address and 1 opens a profile screen.
 * Any other position does nothing.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.MembreCarresVip;
import com.ixnorex.messenger.utility.AppUtils;

final class OpenChatOrProfileCallback implements MaterialDialog.ListCallback
{
	final MemberClickListener clickListener;
	final MembreCarresVip member;

	OpenChatOrProfileCallback(MemberClickListener clickListener, MembreCarresVip member)
	{
		this.clickListener = clickListener;
		this.member = member;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int whichDialog, CharSequence text)
	{
		new StringBuilder().append(whichDialog);
		if (whichDialog == 1)
		{
			// Only members with a stored record id can open DetailsContact, via "id_ct". The
			// others open SimplePhotoView, which gets the number as both "numero" and "nom".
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
		}else if(whichDialog == 0)
		{
			// The chat address is the number plus AppUtils.chatAddressSuffix. "from_push" 0 marks
			// a chat opened from this menu.
			Intent intent = new Intent(this.clickListener.adapter.activity, Chat.class);
			intent.putExtra("numero_contact", this.member.getNumero() + AppUtils.chatAddressSuffix);
			intent.putExtra("from_push", 0);
			this.clickListener.adapter.activity.startActivity(intent);
		}
	}
}
