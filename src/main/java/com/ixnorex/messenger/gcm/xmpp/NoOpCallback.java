package com.ixnorex.messenger.gcm.xmpp;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A Retrofit {@link Callback} that does nothing.
 */
public final class NoOpCallback implements Callback {
    /**
     * Used where the caller ignores the outcome; failures are dropped silently.
     */
    @Override
    public void success(Object o, Response response) {
        // do nothing
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        // do nothing
    }
}
