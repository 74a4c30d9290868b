/*
 * Picks the screen that follows the splash, then finishes SplashScreen. With no stored account, or
 * with row 1 lacking a login, it opens IntroDemo. With a login but no name it opens SignIn.
 * Otherwise it makes row 1 the current user and opens MainActivity.
 */
package com.ixnorex.messenger.activities;

import android.content.Intent;
import android.text.TextUtils;

import com.ixnorex.messenger.service.ServiceConnexionXmpp;

final class SplashScreenRunnable implements Runnable {
    final SplashScreenTimerTask timerTask;

    SplashScreenRunnable(SplashScreenTimerTask splashScreenTimerTask) {
        this.timerTask = splashScreenTimerTask;
    }

    @Override
    public final void run() {
        // count() covers the whole table, while the later branches read only the row with id 1.
        if (ServiceConnexionXmpp.daoSession.getUserAccountDao().count() == 0) {
            timerTask.activity.startActivity(new Intent(timerTask.activity, IntroDemo.class));
            timerTask.activity.finish();
        } else if (TextUtils.isEmpty(ServiceConnexionXmpp.getDaoSession().getUserAccountDao().load(Long.valueOf(1)).getLogin())) {
            timerTask.activity.startActivity(new Intent(timerTask.activity, IntroDemo.class));
            timerTask.activity.finish();
        } else if (TextUtils.isEmpty(ServiceConnexionXmpp.getDaoSession().getUserAccountDao().load(Long.valueOf(1)).getName())) {
            timerTask.activity.startActivity(new Intent(timerTask.activity, SignIn.class));
            timerTask.activity.finish();
        } else {
            // This is the only branch here that sets the current user; the IntroDemo and SignIn
            // paths leave it as it was.
            ServiceConnexionXmpp.setCurrentUser(ServiceConnexionXmpp.getDaoSession().getUserAccountDao().load(Long.valueOf(1)));
            timerTask.activity.startActivity(new Intent(timerTask.activity, MainActivity.class));
            timerTask.activity.finish();
        }
    }
}
