/*
 * Handles the reply to the createRoom request made in CreateGroupFromChatTask. A failure is only
 * printed. A success triggers a second request that posts the task's JSON of selected numbers and
 * group name.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.AddTokentoRoomApi;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CreateRoomCallback
    implements Callback
{
    final CreateGroupFromChatTask task;

    public void failure(RetrofitError retrofiterror)
    {
        retrofiterror.printStackTrace();
    }

    public void success(Object obj, Response response)
    {
        obj = (JsonObject)obj;
        (new StringBuilder("CreateRoomApi : ")).append(obj.toString()).toString();
        // Sends activity.json, filled before createRoom was called, and passes this callback on to
        // AddTokenCallback.
        RetrofitServiceFactory.createService(AddTokentoRoomApi.class, AppUtils.webUrl).addTokentoRoom(task.activity.json, new AddTokenCallback(this));
    }

    CreateRoomCallback(CreateGroupFromChatTask createGroupFromChatTask)
    {
        task = createGroupFromChatTask;
    }
}
