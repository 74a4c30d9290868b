/*
 * Receives the reply to a push token upload: on success it builds a reason-and-status text from
 * the response, and on failure it prints the stack trace.
 */
package com.ixnorex.messenger.gcm;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class TokenSendCallback implements Callback {

    final PushTokenSender sender;

    TokenSendCallback(PushTokenSender sender) {
        this.sender = sender;
    }

    @Override
    public final void success(Object o, Response response) {
        logResponse(response);
    }

    @Override
    public final void failure(RetrofitError error) {
        error.printStackTrace();
    }

    private static void logResponse(Response response) {
        new StringBuilder().append(response.getReason()).append(" : ").append(response.getStatus());
    }
}
