/*
 * Retrofit callback created by LeaveRoomDialog. On a successful reply it finds the current user's
 * own member row for the room in the local store and deletes it. On failure it only prints the
 * stack trace, so the local row stays.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.dao.MembreCarresVip;
import com.ixnorex.messenger.dao.MembreCarresVipDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RoomDeleteUserCallback implements Callback {

	final LeaveRoomDialog owner;
	RoomDeleteUserCallback(LeaveRoomDialog leaveRoomDialog){
		owner = leaveRoomDialog;
	}
	private void handleDeleteResponse(JsonObject response) {
		try {
			new StringBuilder("DeleteUserFromRoomApi : ").append(response.toString());
			// The query matches both the room id, taken from the dialog's members screen, and the
			// current user's number. If it finds nothing, the store is left as is; if it finds
			// several rows, only the first is deleted.
			List<MembreCarresVip> membreCarresViplist = ServiceConnexionXmpp.getDaoSession().getMembreCarresVipDao().queryBuilder().where(MembreCarresVipDao.Properties.IdGroup.eq(owner.members.currentRoom.getId()), MembreCarresVipDao.Properties.Numero.eq(ServiceConnexionXmpp.getCurrentUser().getNumber())).build().list();
			if(membreCarresViplist.size() != 0 ){
				ServiceConnexionXmpp.getDaoSession().getMembreCarresVipDao().delete(membreCarresViplist.get(0));
				new StringBuilder("Membre ").append(membreCarresViplist.get(0).getNumero()).append(" is deleted and banned");
			}
		} catch (Exception ex) {
			// A failed lookup or delete is caught here, so the row stays and the error does not
			// leave this callback.
			ex.printStackTrace();
		}
	}

	@Override
	public void failure(RetrofitError error) {
		error.printStackTrace();
	}
	@Override
	public void success(Object result, Response response) {
		handleDeleteResponse((JsonObject)result);
	}
}
