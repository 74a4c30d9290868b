package com.ixnorex.messenger.gcm.xmpp;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.dao.UsersDao;
import com.ixnorex.messenger.gcm.PushTokenSender;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Fetches the GCM registration token, stores it on the local user, sends it to the backend
 * and subscribes to the GCM topics.
 */
public class RegistrationIntentService extends IntentService {

    /**
     * Primary ctor
     */
    public RegistrationIntentService() {
        super("RegIntentService");
    }

    // Topics our app is subscribed to
    private static final String[] TOPICS = {"global"};

    @Override
    protected void onHandleIntent(Intent intent) {

        // The sentTokenToServer flag is stored here on both outcomes.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {

            // String literals are interned, so every block synchronized on this same literal
            // shares this lock.
            synchronized ("RegIntentService") {

                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken("YOUR_GCM_SENDER_ID",
                        "GCM", null);

                UsersDao usersDao = ServiceConnexionXmpp.getDaoSession().getUsersDao();
                // The token is stored on the record from c(1L) and sent to the backend only when
                // e() returns a positive value; topics are subscribed to either way.
                if (usersDao.count() > 0) {
                    UserAccount currentUser = usersDao.load(1L);
                    currentUser.setToken(token);
                    usersDao.update(currentUser);
                    PushTokenSender pushTokenSender = new PushTokenSender();
                    pushTokenSender.sendTokenToServer(token);
                }

                subscribeTopics(token);

                // Set true only if every step above finished without throwing, even when no user
                // was updated.
                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
            }
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Sent after both success and failure, so listeners must read the flag to tell which.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {

        // Each topic name gets the "/topics/" prefix, e.g. "global" becomes "/topics/global".
        for (String topic : TOPICS) {
            GcmPubSub.getInstance(this).subscribe(token, "/topics/" + topic, null);
        }
    }
}
