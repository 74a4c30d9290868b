/*
 * Retrofit callback for the server request sent when an admin bans a member. On success it deletes
 * that member's row from the activity's room-member store, and on failure nothing is changed, so
 * the row stays.
 */
package com.ixnorex.messenger.activities;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class BanUserCallback implements Callback {

	final MemberActionCallback owner;
	BanUserCallback(MemberActionCallback memberactioncallback){
		owner = memberactioncallback;
	}
	private void handleDeleteResponse(JsonObject response){
		new StringBuilder("DeleteUserFromRoomApi : ").append(response.toString());
		owner.clickListener.adapter.activity.roomMemberDao.delete(owner.member);
		new StringBuilder("Membre ").append(owner.member.getNumero()).append(" is deleted and banned");
	}

	@Override
	public void failure(RetrofitError error) {

	}
	@Override
	public void success(Object result, Response response) {
		// The result is cast to JsonObject and its content is not checked, so any successful reply
		// deletes the member.
		handleDeleteResponse((JsonObject)result);
	}
}
