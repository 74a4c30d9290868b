/*
 * Runs on the Timer's thread when the splash delay ends, and hands SplashScreenRunnable to the
 * activity's UI thread for the routing work.
 */
package com.ixnorex.messenger.activities;

import java.util.TimerTask;

final class SplashScreenTimerTask extends TimerTask {
    final SplashScreen activity;

    SplashScreenTimerTask(SplashScreen splashScreen) {
        this.activity = splashScreen;
    }

    @Override
    public final void run() {
        activity.runOnUiThread(new SplashScreenRunnable(this));
    }
}
