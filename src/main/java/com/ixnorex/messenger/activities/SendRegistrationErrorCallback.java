/*
 * Receives the server's answer to the registration error report that RegistrationErrorDialog
 * sends. A success body is cast to JsonObject and handed to logSuccess, and a failure is ignored
 * without feedback.
 */
package com.ixnorex.messenger.activities;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback for the registration error report
 */
final class SendRegistrationErrorCallback implements Callback {
    final RegistrationErrorDialog parent;

    SendRegistrationErrorCallback(RegistrationErrorDialog parent) {
        this.parent = parent;
    }

    /**
     * Log the service response
     * @param o the service response
     */
    private static void logSuccess(JsonObject o) {
        new StringBuilder("SendRegistrationErrorApi success : ").append(o.toString());
    }

    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(Object o, Response response)
    {
        // The cast throws ClassCastException if the converter yields anything other than a
        // JsonObject.
        logSuccess((JsonObject) o);
    }
}
