/*
 * Handles the server's reply to a one-to-one push sent by GcmPushSender.sendGcmPush, keeping the
 * packet id, token and receiver so the same push can be sent again. A reply with success 1 updates
 * the first stored ChatMessage with that packet id, saves it and posts a BusFlagStub. A reply with
 * success 0 walks the results array and, when resendOnError is true, resends once per result whose
 * error is not a registration error. Transport failures reach failure and are only printed.
 */
package com.ixnorex.messenger.gcm.xmpp;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class MessageUpdateCallback implements Callback {
    final String paquetId;
    final String registrationToken;
    final String receiverNumber;
    /** False for the callback of a resend, so a failing push is resent once at most. */
    final boolean resendOnError;

    /**
     * registrationToken and receiverNumber are kept only to repeat the same send when the reply
     * reports an error.
     */
    MessageUpdateCallback(String paquetId, String registrationToken, String receiverNumber, boolean resendOnError) {
        this.paquetId = paquetId;
        this.registrationToken = registrationToken;
        this.receiverNumber = receiverNumber;
        this.resendOnError = resendOnError;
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
            // Values of success other than 1 and 0 are ignored.
            if (o.get("success").getAsInt() == 1) {
                // Success
                List<ChatMessage> messageFromPaquetList = ServiceConnexionXmpp.getDaoSession().getMessageDao()
                        .queryBuilder()
                        .where(MessageDao.Properties.paquetId.eq(this.paquetId))
                        .build()
                        .list();
                // With no stored message for the packet id, nothing is saved and no event is
                // posted.
                if (messageFromPaquetList.size() != 0) {
                    ChatMessage message = messageFromPaquetList.get(0);
                    // A read message stays read; any other (pending, sent, failed) ends as
                    // typeMobile.
                    if (message.getStatus() != AppUtils.typeWork) {
                        if (message.getStatus() <= AppUtils.typeMobile) {
                            message.setStatus(AppUtils.typeMobile);
                            ServiceConnexionXmpp.getDaoSession().getMessageDao().update(message);
                        } else {
                            message.setStatus(AppUtils.typeMobile);
                            ServiceConnexionXmpp.getDaoSession().getMessageDao().update(message);
                        }
                    } else {
                        message.setStatus(AppUtils.typeWork);
                        ServiceConnexionXmpp.getDaoSession().getMessageDao().update(message);
                    }
                    // Posted after the update is saved, so subscribers see the new status.
                    EventBusHolder.getDefault().post(new BusFlagStub());
                }
            } else if (o.get("success").getAsInt() == 0) {
                // Error
                JsonArray resultsArrays = o.getAsJsonArray("results");
                // Example: a results array with one NotRegistered entry and one entry carrying
                // another error gives exactly one resend when resendOnError is true, and none when
                // it is false.
                for (JsonElement result : resultsArrays) {
                    JsonObject eachResult = result.getAsJsonObject();

                    // Error strings are compared case-sensitively, so InvalidRegistration and
                    // INVALID_REGISTRATION are listed separately and either spelling counts as a
                    // registration error.
                    if (eachResult.get("error").getAsString().equals("InvalidRegistration") ||
                            eachResult.get("error").getAsString().equals("INVALID_REGISTRATION") ||
                            eachResult.get("error").getAsString().equals("NotRegistered") ||
                            eachResult.get("error").getAsString().equals("MissingRegistration") ||
                            eachResult.get("error").getAsString().equals("token not found") ||
                            eachResult.get("error").getAsString().equals("sender does not exist")) {
                        // Registration errors are not retried
                    } else if (resendOnError) {
                        // Resends once for each non-registration error in results. The resend's
                        // own callback does not resend again.
                        GcmPushSender.sendGcmPush(registrationToken, paquetId, receiverNumber, false);
                    }
                }
            }

        } catch (Exception e) {
            // A missing success or error field throws and is printed here; a resend already
            // started for an earlier result still goes out.
            e.printStackTrace();
        }
    }
}
