package com.ixnorex.messenger.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.StrictMode;

import com.ixnorex.messenger.dao.ContactDao;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.dao.UserAccount;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ServiceContact extends IntentService {

    private static final String ACTION_ADD_CONTACT_IN_LOCAL = "com.ixnorex.messenger.service.action.ADD_CONTACT_IN_LOCAL";
    private static final String ACTION_CHECK_IF_CONTACT_ARE_GINGER = "com.ixnorex.messenger.service.action.CHECK_IF_CONTACT_ARE_GINGER";

    private static final String ACTION_CHECK_IF_CONTACT_IS_GINGER = "com.ixnorex.messenger.service.action.CHECK_IF_CONTACT_IS_GINGER";
    private static final String EXTRA_PARAM1 = "numero";
    String TAG = ServiceContact.class.getName();
    DaoSession daoSession;
    ContactDao contactDao;
    NumerosDao numerosDao;
    UserAccount currentUser;
    private SQLiteDatabase database;

    public ServiceContact() {
        super(ServiceContact.class.getSimpleName());
        // Lift StrictMode restrictions for this thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    private void addContactsInLocal() {
        ContactSyncTask syncTask = new ContactSyncTask(this);
        syncTask.execute();
    }

    public static void startAddContactInLocal(Context context) {
        Intent intent = new Intent(context, ServiceContact.class);
        intent.setAction(ACTION_ADD_CONTACT_IN_LOCAL);
        context.startService(intent);
    }

    private void checkContactsAreGinger() {
        ContactCheckTask checkTask = new ContactCheckTask(this);
        checkTask.execute();
    }

    public static void startCheckContactsAreGinger(Context context) {
        Intent intent = new Intent(context, ServiceContact.class);
        intent.setAction(ACTION_CHECK_IF_CONTACT_ARE_GINGER);
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        daoSession = ServiceConnexionXmpp.getDaoSession();
        database = ServiceConnexionXmpp.getDatabase();
        contactDao = daoSession.getContactDao();
        numerosDao = daoSession.getNumerosDao();
        currentUser = ServiceConnexionXmpp.getCurrentUser();
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_ADD_CONTACT_IN_LOCAL.equals(action))
                addContactsInLocal();
            else if (ACTION_CHECK_IF_CONTACT_IS_GINGER.equals(action)) {
                intent.getStringExtra(EXTRA_PARAM1);
            } else if (ACTION_CHECK_IF_CONTACT_ARE_GINGER.equals(action)) {
                checkContactsAreGinger();
            }
        }
    }
}
