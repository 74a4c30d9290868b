/*
 * Handles a choice from the three-item member menu that offers adding the member to contacts.
 * Position 0 opens Chat, 1 opens a profile screen, and 2 opens the system contact-insert screen;
 * other positions do nothing. Every screen is started from the activity reached through the click
 * listener's adapter.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.view.View;
import android.provider.ContactsContract;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.MembreCarresVip;
import com.ixnorex.messenger.utility.AppUtils;

final class AddContactDialogCallback implements MaterialDialog.ListCallback
{
	final MemberClickListener clickListener;
	final MembreCarresVip member;

	AddContactDialogCallback(MemberClickListener clickListener, MembreCarresVip member)
	{
		this.clickListener = clickListener;
		this.member = member;
	}

	@Override
	public void onSelection(MaterialDialog dialog, View itemView, int whichDialog, CharSequence text)
	{
		new StringBuilder().append(whichDialog);
		if(whichDialog == 2){
			// The platform insert action on the contacts URI opens a new-contact form, and the
			// "phone" extra fills in the member's number.
			Intent intent = new Intent("android.intent.action.INSERT", ContactsContract.Contacts.CONTENT_URI);
			intent.putExtra("phone", member.getNumero());
			clickListener.adapter.activity.startActivity(intent);
		}else if (whichDialog == 1)
		{
			// DetailsContact needs the stored record id under "id_ct", so a member without one
			// gets SimplePhotoView, which receives the number as both "numero" and "nom".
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
			Intent intent = new Intent(this.clickListener.adapter.activity, Chat.class);
			// "numero_contact" takes the full chat address (the number plus
			// AppUtils.chatAddressSuffix), not the bare number.
			intent.putExtra("numero_contact", this.member.getNumero() + AppUtils.chatAddressSuffix);
			intent.putExtra("from_push", 0);
			this.clickListener.adapter.activity.startActivity(intent);
		}
	}
}
