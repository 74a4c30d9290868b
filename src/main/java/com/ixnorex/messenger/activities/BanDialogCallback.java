/*
 * Runs when OK is pressed on the ban confirmation: it closes the dialog, reloads every member of
 * the current room from the local store and redraws the list with that result.
 */
package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixnorex.messenger.dao.MembreCarresVipDao;

final class BanDialogCallback extends MaterialDialog.ButtonCallback
{

	final MemberActionCallback owner;

	BanDialogCallback(MemberActionCallback mac)
	{
		owner = mac;
	}

	@Override
	public void onPositive(MaterialDialog dialog)
	{
		super.onPositive(dialog);
		dialog.dismiss();
		// The room's rows are read again because BanUserCallback deletes the banned row from this
		// same store once the server replies.
		owner.clickListener.adapter.activity.memberList = owner.clickListener.adapter.activity.roomMemberDao.queryBuilder().where(MembreCarresVipDao.Properties.IdGroup.eq(owner.clickListener.adapter.activity.currentRoom.getId())).build().list();
		owner.clickListener.adapter.activity.refreshMembers(owner.clickListener.adapter.activity.memberList);
	}
}
