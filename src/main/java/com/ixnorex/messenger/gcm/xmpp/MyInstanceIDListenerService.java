/*
 * When the instance ID token is refreshed, starts RegistrationIntentService to fetch, store and
 * send the new token.
 */
package com.ixnorex.messenger.gcm.xmpp;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public final void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

}
