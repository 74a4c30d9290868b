/*
 * Retrofit callback for the add-token-to-room request that RoomCreatedCallback sends after a room
 * is created; a failure prints the stack trace, and a success passes the reply body to the logging
 * helper.
 */
package com.ixnorex.messenger.activities;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class AddUserToRoomCallback implements Callback {

    final RoomCreatedCallback owner;

    AddUserToRoomCallback(RoomCreatedCallback roomCreatedCallback) {
        owner = roomCreatedCallback;
    }

    private static void logAddUserResponse(JsonObject json) {
        // The log message is built but never output.
        new StringBuilder("AddUSerToRoom: ").append(json.toString());
    }

    @Override
    public final void failure(RetrofitError error) {
        error.printStackTrace();
    }

    @Override
    public final void success(Object object, Response response) {
        // The cast assumes the converter returned a Gson JsonObject, so any other body type throws
        // ClassCastException here.
        logAddUserResponse((JsonObject) object);
    }
}
