/*
 * Handles the server's reply to a room push started by GcmPushSender.sendGcmRoomPush. When the
 * reply's success field is 1, it looks up the stored group Conversation by the packet id given at
 * construction, moves its status to one of three AppUtils values, saves it and posts a BusFlagStub
 * on the event bus. A reply with success 0 has its results walked but changes nothing, and
 * transport failures are only printed.
 */
package com.ixnorex.messenger.gcm.xmpp;

import android.text.TextUtils;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class GroupMessageUpdateCallback implements Callback {
    final String messageGroupId;

    GroupMessageUpdateCallback(String messageGroupId) {
        this.messageGroupId = messageGroupId;
    }

    @Override
    public void success(Object o, Response response) {

        handleResponse((JsonObject) o);
    }

    @Override
    public void failure(RetrofitError e) {
        e.printStackTrace();
    }

    private void handleResponse(JsonObject o) {
        try {
            // Only success values 1 and 0 are handled; any other value leaves the stored message
            // untouched.
            if (o.get("success").getAsInt() == 1) {
                // Success
                List<Conversation> messageGroupFromPaquetList = ServiceConnexionXmpp.getDaoSession()
                        .getMessageGroupDao()
                        .queryBuilder()
                        .where(MessageGroupDao.Properties.paquetId.eq(this.messageGroupId))
                        .build()
                        .list();
                // When several rows share the packet id only the first is updated; when none
                // match, nothing is saved and no event is posted.
                if (messageGroupFromPaquetList.size() != 0) {
                    Conversation message = messageGroupFromPaquetList.get(0);
                    // Statuses below typeMobile become typeHome, statuses from typeMobile up to
                    // below typeWork become typeMobile, and any status at or above typeWork
                    // becomes typeWork.
                    if (message.getStatus() < AppUtils.typeWork) {
                        if (message.getStatus() < AppUtils.typeMobile) {
                            message.setStatus(AppUtils.typeHome);
                            ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().update(message);
                        } else {
                            message.setStatus(AppUtils.typeMobile);
                            ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().update(message);
                        }
                    } else {
                        message.setStatus(AppUtils.typeWork);
                        ServiceConnexionXmpp.getDaoSession().getMessageGroupDao().update(message);
                    }
                    // Posted only after the update is saved, so subscribers that read the database
                    // see the new status.
                    EventBusHolder.getDefault().post(new BusFlagStub());
                }
            } else if (o.get("success").getAsInt() == 0) {
                // Error
                JsonArray resultsArrays = o.getAsJsonArray("results");
                for (JsonElement result : resultsArrays) {
                    JsonObject eachResult = result.getAsJsonObject();

                    if (eachResult.get("error").getAsString().equals("InvalidRegistration") ||
                            eachResult.get("error").getAsString().equals("INVALID_REGISTRATION") ||
                            eachResult.get("error").getAsString().equals("NotRegistered") ||
                            eachResult.get("error").getAsString().equals("MissingRegistration") ||
                            eachResult.get("error").getAsString().equals("token not found") ||
                            eachResult.get("error").getAsString().equals("sender does not exist")) {
                    } else {
                        if (TextUtils.isEmpty(eachResult.get("error").getAsString())) {
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A missing success field, a missing error field or a result that is not a JSON object
            // throws and lands here, where it is printed and dropped.
            e.printStackTrace();
        }
    }
}
