/*
 * Checks where SplashScreen sends the user, given what the local users table holds when it starts.
 * Each test seeds the table through the application's DaoSession before startUntil opens the
 * splash screen, so the row is in place when routing runs. The last test instead goes through the
 * driver's full sign-in and checks the XMPP login it leaves behind.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.utility.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The start: SplashScreen routes by the stored account after its hand-off. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    private final AppDriver phone = new AppDriver();

    @After
    public void switchOff() {
        phone.close();
    }

    /**
     * Opens SplashScreen and keeps running the app, within a limit of 5000, until the current
     * activity is an instance of the given screen. The screen's simple name labels the wait.
     */
    private void startUntil(Class<?> screen) {
        phone.open(SplashScreen.class);
        phone.runUntil(screen.getSimpleName(), 5000, () -> screen.isInstance(phone.current()));
    }

    @Test
    public void freshInstallOpensIntroDemo() {
        startUntil(IntroDemo.class);
    }

    @Test
    public void accountWithoutLoginOpensIntroDemo() {
        // The blank row IntroDemo leaves when the user stops before the number is confirmed.
        ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession().getUsersDao().insert(
                new UserAccount(null, "", "", "", "", "", "", "", "", "", "", "", "", false, false));
        startUntil(IntroDemo.class);
    }

    @Test
    public void accountWithoutNameOpensSignIn() {
        ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession().getUsersDao().insert(
                new UserAccount(null, Hosts.newNumber(), "1234", "", "", "", "", "0033", "FR", "", "", "t", null, true, false));
        startUntil(SignIn.class);
    }

    @Test
    public void fullAccountOpensMainActivityAndLogsIn() throws Exception {
        String number = Hosts.newNumber();
        String password = Hosts.signUp(number, "token-" + number);
        phone.signedIn(number, password, "Alice", "token-" + number);
        // The connected user's address starts with the number followed by an at sign, so the login
        // used the stored number.
        assertTrue(ServiceConnexionXmpp.getXmppConnection().getUser().startsWith(number + "@"));
    }
}
