/*
 * Retrofit callback that prints the stack trace of a failed request and, on success, treats the
 * response body as a JSON object.
 */
package com.ixnorex.messenger.activities;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class AddMemberCallback implements Callback {
    final AddNewMemberToRoom room;

    AddMemberCallback(final AddNewMemberToRoom addNewMemberToRoom) {
        this.room = addNewMemberToRoom;
    }

    private static void logResponse(final JsonObject jsonObject) {
        new StringBuilder("AddUSerToRoom: ").append(jsonObject.toString());
    }

    @Override
    public void failure(final RetrofitError error) {
        error.printStackTrace();
    }

    @Override
    public void success(final Object data, final Response response) {
        // The cast assumes the converter produced a Gson JsonObject, and any other body type
        // throws ClassCastException here.
        logResponse((JsonObject) data);
    }
}
