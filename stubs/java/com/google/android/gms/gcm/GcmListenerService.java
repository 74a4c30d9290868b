/*
 * Stand-in for Google Play services' GcmListenerService, which can't be had here (no Play
 * services library is served and there is no device with Play services). A push reaches the app
 * the way GCM hands it over: this service is started with an Intent whose extras are the push
 * data; the extras (less the "from" entry) go to onMessageReceived on the service's worker thread,
 * one push at a time.
 */
package com.google.android.gms.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public abstract class GcmListenerService extends IntentService {

    public GcmListenerService() {
        super("GcmListenerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle data = new Bundle(intent.getExtras());
        String from = data.getString("from");
        data.remove("from");
        onMessageReceived(from, data);
    }

    /** Called with the data of each push. */
    public void onMessageReceived(String from, Bundle data) {
    }

    /** Called when an upstream message could not be sent. */
    public void onSendError(String msgId, String error) {
    }
}
