package com.ixnorex.messenger.activities;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.l;
import com.ixnorex.messenger.dao.MembreCarresVipDao;

final class BanDialogCallback extends l
{

	final MemberActionCallback owner;

	BanDialogCallback(MemberActionCallback mac)
	{
		owner = mac;
	}

	@Override
	public void a(f dialog)
	{
		super.a(dialog);
		dialog.dismiss();
		// Re-reads the room from the store instead of editing the list in memory, so the view
		// shows only the local deletions that have finished by now.
		owner.clickListener.adapter.activity.memberList = owner.clickListener.adapter.activity.roomMemberDao.d().a(MembreCarresVipDao.Properties.IdGroup.a(owner.clickListener.adapter.activity.currentRoom.getId())).a().c();
		owner.clickListener.adapter.activity.refreshMembers(owner.clickListener.adapter.activity.memberList);
	}
}
