/*
 * Handles the reply to the add-token request that CreateRoomCallback sends. A failure prints its
 * stack trace, and a success only casts the body to a JsonObject and builds a text from it.
 */
package com.ixnorex.messenger.activities;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class AddTokenCallback
    implements Callback
{
    /**
     * The CreateRoomCallback whose successful reply led to this request.
     */
    final CreateRoomCallback parentCallback;

    public void failure(RetrofitError retrofiterror)
    {
        retrofiterror.printStackTrace();
    }

    public void success(Object obj, Response response)
    {
        obj = (JsonObject)obj;
        (new StringBuilder("AddUSerToRoom: ")).append(obj.toString()).toString();
    }

    AddTokenCallback(CreateRoomCallback createroomcallback)
    {
        parentCallback = createroomcallback;
    }
}
