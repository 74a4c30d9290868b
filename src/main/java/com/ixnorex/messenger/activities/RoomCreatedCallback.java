/*
 * Retrofit callback for the room-creation request started by CreateGroupTask. On success it chains
 * a second request, addTokentoRoom, sending the activity's json through a service built for
 * AppUtils.webUrl and handing the reply to AddUserToRoomCallback. On failure it prints the stack
 * trace and stops, so the second request is never sent.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.AddTokentoRoomApi;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class RoomCreatedCallback implements Callback {

    final CreateGroupTask owner;

    RoomCreatedCallback(CreateGroupTask createGroupTask) {
        owner = createGroupTask;
    }

    private void onRoomCreated(JsonObject json) {
        // The log message is built but never output.
        new StringBuilder("CreateRoomApi : ").append(json.toString());
        RetrofitServiceFactory.createService(AddTokentoRoomApi.class, AppUtils.webUrl)
                .addTokentoRoom(owner.activity.json, new AddUserToRoomCallback(this));
    }

    @Override
    public final void failure(RetrofitError error) {
        error.printStackTrace();
    }

    @Override
    public final void success(Object object, Response response) {
        onRoomCreated((JsonObject) object);
    }
}
