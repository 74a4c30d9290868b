/*
 * Launch screen. It tags the screen in the analytics tracker, reports the launch, starts the XMPP
 * service and, only once the "useraccept" preference is true, starts copying contacts locally. It
 * then hands over to SplashScreenTimerTask after a 500 ms delay. onDestroy cancels the timer so
 * the task cannot fire after the screen is gone.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.app.launch.LaunchTracker;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceContact;
import com.ixnorex.messenger.utility.MyApplication;

import java.util.Timer;

public class SplashScreen extends AppCompatActivity {

    // VARIABLES
    String tag = SplashScreen.class.getName();
    private Timer timer;

    /**
     * Initialization
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        getApplication();
        MyApplication.getTracker().setScreenName(SplashScreen.class.getName());

        LaunchTracker.onAppLaunched(this);

        startService(new Intent(SplashScreen.this, ServiceConnexionXmpp.class));
        // ConditionsAcceptDialog writes the flag to the app's default preferences.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("useraccept", false))
            ServiceContact.startAddContactInLocal(SplashScreen.this);

        timer = new Timer();
        // java.util.Timer runs the task on its own background thread, not on the UI thread.
        timer.schedule(new SplashScreenTimerTask(this), 500L);

    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the pending task if the screen is destroyed within the 500 ms.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }


}
