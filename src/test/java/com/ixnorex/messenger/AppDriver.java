package com.ixnorex.messenger;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.ixnorex.messenger.activities.MainActivity;
import com.ixnorex.messenger.activities.SplashScreen;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.ixnorex.messenger.service.ServiceMessage;
import com.ixnorex.messenger.utility.MyApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric the way a phone does: each service the app starts is created once and
 * started, each activity it opens is created and shown, and time passes for the main thread (its
 * handlers and timers) while the app's background threads run for real.
 */
public final class AppDriver {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Service> services = new HashMap<>();
    private final List<Activity> activities = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /** The intents the app started for other apps' screens, in order. */
    public final List<Intent> otherApps = new ArrayList<>();
    private int startId;

    public AppDriver() {
        // The phone's media player plays any sound the app gives it (Robolectric's plays none).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Its SIM is on a French network (mobile country code 208).
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("20801");
        shadowOf(telephony).setNetworkCountryIso("fr");
        // Each run is a new process: its AsyncTasks queue behind none that an earlier run left
        // waiting (the app waits up to 15 minutes for an XMPP reply on a closed connection).
        AsyncTask.setDefaultExecutor(Executors.newSingleThreadExecutor());
    }

    /** Opens an activity as a launcher or another app would, then lets the app run. */
    public <T extends Activity> T open(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) classOf(intent.getComponent());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        activities.add(controller.get());
        controllers.add(controller);
        // A phone creates the services an activity starts in onCreate before it shows the activity.
        startServices();
        // An activity that finishes in onCreate is never shown: Android goes on to its onDestroy.
        if (controller.get().isFinishing()) {
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    public <T extends Activity> T open(Class<T> type) {
        return open(new Intent(app, type));
    }

    /**
     * Stores the account as the sign-up leaves it (number, checked code, name, push token), then
     * starts the app from its launcher until the main screen shows and XMPP is logged in.
     */
    public MainActivity signedIn(String number, String password, String name, String token) {
        storeAccount(number, password, name, token);
        open(SplashScreen.class);
        // The roster, chat and room managers are set up after the login: the last one set ends it.
        runUntil("the main screen, logged in", 20000, () -> current() instanceof MainActivity
                && ServiceConnexionXmpp.xmppConnection != null && ServiceConnexionXmpp.xmppConnection.isAuthenticated()
                && ServiceConnexionXmpp.multiUserChatManager != null);
        return (MainActivity) current();
    }

    /** The account row as the sign-up leaves it: number, checked code, name, push token. */
    public void storeAccount(String number, String password, String name, String token) {
        ((MyApplication) app).getDaoSession().getUsersDao().insert(new UserAccount(null, number, password, "", "",
                name, "", "0033", "FR", app.getString(R.string.status_fun), "France", token, null, true, false));
    }

    /** Runs the app for the given time, handing on started services and activities. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the condition holds, or fails after the given time. */
    public void runUntil(String what, long millis, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            step();
        }
    }

    /** The activity on top: the last one opened that is not finishing. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        return (T) services.get(type.getName());
    }

    /**
     * Ends the run as a phone that is switched off: its screens are closed, the XMPP connection is
     * closed, and the app's static state (database, connection, account) is cleared so the next
     * test's app starts anew.
     */
    public void close() {
        // Its screens go away first, so none stays subscribed to the app's event bus.
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that was already paused or finished
            }
        }
        if (ServiceConnexionXmpp.xmppConnection != null) {
            ServiceConnexionXmpp.xmppConnection.disconnect();
        }
        clearStatics(MyApplication.class, "database", "daoMaster", "tracker");
        clearStatics(ServiceMessage.class, "listenedConnection");
        for (Field field : ServiceConnexionXmpp.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                    && !field.getName().equals("audioFocusListener")) {
                clearStatics(ServiceConnexionXmpp.class, field.getName());
            }
        }
    }

    private static void clearStatics(Class<?> type, String... names) {
        for (String name : names) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        startServices();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                open(intent);
            } else {
                // another app's screen (camera, gallery, contacts…): the test plays that app
                otherApps.add(intent);
            }
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
    }

    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        Service service = services.get(component.getClassName());
        if (service == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) classOf(component);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            service = controller.get();
            services.put(component.getClassName(), service);
        }
        service.onStartCommand(intent, 0, ++startId);
    }

    private static Class<?> classOf(ComponentName component) {
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
