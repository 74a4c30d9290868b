/*
 * Asks the server to push notifications to other users' devices through three Retrofit services,
 * each built by RetrofitServiceFactory against AppUtils.develUrl. Each send passes a Retrofit
 * callback as its last argument, so the method returns at once and the reply is handled later.
 * Chat pushes reply to MessageUpdateCallback and room pushes to GroupMessageUpdateCallback, which
 * both update stored message status. The joined notice replies to NoOpCallback, which ignores it.
 */
package com.ixnorex.messenger.gcm.xmpp;

import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.SendGcmRoomMessageViaServerApi;
import com.ixnorex.messenger.retrofit.api.SendGcmViaServerApi;
import com.ixnorex.messenger.retrofit.api.SendJoinedGingerViaServerApi;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.AppUtils;

/**
 * Sends push notifications to other clients' devices through the server.
 */
public class GcmPushSender {

    static String TAG = GcmPushSender.class.getName();


    /**
     * Entry point for a first send: resendOnError is true, so a failing reply may lead to one
     * resend through the callback.
     */
    public static void sendGcmPush(final String recipientRegistrationToken, final String paquetId,
            final String receiverNumber) {
        sendGcmPush(recipientRegistrationToken, paquetId, receiverNumber, true);
    }

    /**
     * resendOnError false (a resend) keeps the reply's callback from resending once more.
     */
    static void sendGcmPush(final String recipientRegistrationToken, final String paquetId,
            final String receiverNumber, final boolean resendOnError) {

        // A new service object is created on every call, and the current user from
        // ServiceConnexionXmpp supplies the sender number, hash value and nickname at the moment
        // of the call.
        RetrofitServiceFactory
                .createService(SendGcmViaServerApi.class, AppUtils.develUrl)
                .sendPush(
                        ServiceConnexionXmpp.getCurrentUser().getMsisdn(),
                        ServiceConnexionXmpp.getCurrentUser().getHashValue(),
                        receiverNumber,
                        paquetId,
                        ServiceConnexionXmpp.getCurrentUser().getNickname(),
                        recipientRegistrationToken,
                        new MessageUpdateCallback(paquetId, recipientRegistrationToken, receiverNumber, resendOnError));
    }


    public static void sendJoinedGingerPush(final String mobileNumber, final String token, final String contactNumber, final String nickname) {

        RetrofitServiceFactory
                .createService(SendJoinedGingerViaServerApi.class, AppUtils.develUrl)
                .sendPush(
                        mobileNumber,
                        token,
                        contactNumber,
                        nickname,
                        new NoOpCallback());
    }

    /**
     * Sender number and hash come from the arguments here, but the nickname still comes from the
     * current user; the callback keeps only paquetId, so room pushes are never resent.
     */
    public static void sendGcmRoomPush(final String msisdn, final String hashValue, final String recipientRegistrationToken,
            final String senderNickname, final String senderId, final String paquetId) {

        RetrofitServiceFactory
                .createService(SendGcmRoomMessageViaServerApi.class, AppUtils.develUrl)
                .sendPush(
                        msisdn,
                        hashValue,
                        recipientRegistrationToken,
                        senderNickname,
                        senderId,
                        paquetId,
                        ServiceConnexionXmpp.getCurrentUser().getNickname(),
                        new GroupMessageUpdateCallback(paquetId));
    }
}
