/*
 * Signs a fresh number up through the app's own Retrofit APIs, with the SMS code read from Hosts.
 * It then stores the resulting UserAccount row, starts ServiceConnexionXmpp and checks that the
 * service's connection authenticates as that number. Reply turns each asynchronous Retrofit
 * callback into a value the test can wait for: success stores the body, and await polls through
 * phone.runUntil until the body is set.
 */
package com.ixnorex.messenger.service;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixnorex.messenger.AppDriver;
import com.ixnorex.messenger.Hosts;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.ConfirmRegisterXmppServerApi;
import com.ixnorex.messenger.retrofit.api.RegisterXmppServerApi;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;

/** A number signed up through the app's own REST calls gets an XMPP account that the service logs in to. */
@RunWith(RobolectricTestRunner.class)
public class SignUpLoginTest {

    private final AppDriver phone = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void switchOff() {
        phone.close();
    }

    @Test
    public void validatedNumberLogsInToTheServer() throws Exception {
        String number = Hosts.newNumber();
        String token = "token-" + number;
        // Each call gets its own Reply, so a body from one request can't satisfy the wait for the
        // next.
        Reply registered = new Reply();
        RetrofitServiceFactory.createService(RegisterXmppServerApi.class, AppUtils.webUrl)
                .registerXmppServer(number, "fr", registered);
        // The backend reports acceptance as result 200 inside the JSON body.
        assertEquals(200, registered.await().get("result").getAsInt());
        // The validation code is read from the hosts side instead of from an SMS.
        String code = Hosts.smsCode(number);
        Reply validated = new Reply();
        RetrofitServiceFactory.createService(ConfirmRegisterXmppServerApi.class, AppUtils.webUrl)
                .confirmRegisterXmppServer(number, code, "android", token, validated);
        assertEquals(200, validated.await().get("result").getAsInt());

        // The account as ConfirmRegisterCallback leaves it: number, checked code, push token.
        ((MyApplication) app).getDaoSession().getUsersDao().insert(new UserAccount(null, number, code, "", "", "",
                "", "0033", "FR", "", "France", token, null, true, false));
        app.startService(new Intent(app, ServiceConnexionXmpp.class));
        phone.runUntil("the login", 20000, () -> ServiceConnexionXmpp.getXmppConnection() != null
                && ServiceConnexionXmpp.getXmppConnection().isAuthenticated());
        // The full address is the number, the chat suffix and the resource ginger.
        assertEquals(number + AppUtils.chatAddressSuffix + "/ginger", ServiceConnexionXmpp.getXmppConnection().getUser());
    }

    private final class Reply implements Callback<JsonObject> {
        /**
         * Stays null until success runs, which is what await polls on.
         */
        private JsonObject body;

        @Override
        public void success(JsonObject reply, Response response) {
            body = reply;
        }

        @Override
        public void failure(RetrofitError error) {
            throw new AssertionError(error);
        }

        JsonObject await() {
            // Waits at most 5000 ms; if runUntil returns without a reply, body is returned as
            // null.
            phone.runUntil("the backend's reply", 5000, () -> body != null);
            return body;
        }
    }
}
