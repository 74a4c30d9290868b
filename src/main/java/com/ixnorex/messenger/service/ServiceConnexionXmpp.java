package com.ixnorex.messenger.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.ixnorex.messenger.dao.Album;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MessageNotReadDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.dao.UsersDao;
import com.ixnorex.messenger.message.extension.DisplayedExtensionProvider;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;
import com.ixnorex.messenger.utility.NetworkUtils;

import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.time.EntityTimeManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ServiceConnexionXmpp extends Service {

    public final static String TAG = ServiceConnexionXmpp.class.getName();
    public static AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusChangeListener();
    public static MultiUserChatManager multiUserChatManager;
    public static EntityTimeManager entityTimeManager;
    public static LastActivityManager lastActivityManager;
    public static AudioManager audioManager;
    public static LastActivityManager lastActivity;
    public static Roster roster;
    public static AbstractXMPPConnection xmppConnection;
    static ComponentName serviceComponent;
    static MyApplication application;
    public static VCardManager vCardManager;
    public static ChatStateManager chatStateManager;
    public static UserAccount currentUser;
    public static String userName;
    public static String password;
    public static DaoSession daoSession;
    private static SQLiteDatabase database;
    public static ChatManager chatManager;
    public NumerosDao numerosDao;
    public static String language;
    public final IBinder binder = new ServiceBinder(this);
    public static ServiceConnexionXmpp instance = null;
    private static XmppConnectTask connectTask;

    private static String getLauncherActivityClassName(Context context) {
        String className = null;

        //Create the intent to look for application with LAUNCHER category of the specified package
        final PackageManager pm = context.getPackageManager();
        final Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        //Walk through all application with launcher intent for the specified package
        for (final ResolveInfo app : pm
                .queryIntentActivities(launcherIntent, 0)) {
            //If the application is in the specified package
            if (app.activityInfo.applicationInfo.packageName
                    .equalsIgnoreCase(context.getPackageName())) {
                className = app.activityInfo.name;
                break;
            }
        }

        return className;
    }

    public static String getContactNumber(Contact currentContact) {
        int count = currentContact.getNumeros().size();
        String finalNumber = "";
        if (count == 1)
            finalNumber = currentContact.getNumeros().get(0).getFormattedNumber();
        else if (count > 1)
            for (int i = 0; i < count; i++) {
                finalNumber = currentContact.getNumeros().get(i).getFormattedNumber();
                if (!TextUtils.isEmpty(finalNumber))
                    break;
            }
        return finalNumber;
    }

    /**
     * The contact's chat address: its number plus AppUtils.chatAddressSuffix.
     */
    public static String getContactJid(Contact contact) {
        return getContactNumber(contact) + AppUtils.chatAddressSuffix;
    }

    /**
     * The contact's name, or its number when it has none.
     */
    public static String resolveName(Contact contact) {
        return TextUtils.isEmpty(contact.getNom()) ? getContactNumber(contact) : contact.getNom();
    }

    /**
     * The avatar file name under AppUtils.profileDirectory ("<hash>.png", as ServiceMultimedia saves
     * it) of the first of the contact's numbers that has one, or "" when none has.
     */
    public static String getPhotoFileName(Contact contact) {
        for (Numero numero : contact.getNumeros()) {
            if (!TextUtils.isEmpty(numero.getPhotoName()))
                return numero.getPhotoName();
        }
        return "";
    }

    /**
     * The user's ISO region (e.g. "FR"), for parsing phone book numbers.
     */
    public String getRegionCode() {
        return AppUtils.toRegionCode(currentUser.getCountryCode());
    }

    /**
     * The user's dial prefix in "00" form (e.g. "0033").
     */
    public String getCountryPrefix() {
        return currentUser.getCountryPrefix();
    }

    public static VCardManager getVCardManager() {
        return vCardManager;
    }

    public static void updateBadgeCount(final int count) {
        final String className = getLauncherActivityClassName(getContext());
        if (className != null) {
            //Create the intent with the package name and the class name
            final Intent intent = new Intent(
                    "android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", getContext().getPackageName());
            intent.putExtra("badge_count_class_name", className);

            getContext().sendBroadcast(intent);
        }
    }

    private static void setDatabase(SQLiteDatabase database) {
        ServiceConnexionXmpp.database = database;
    }

    private static void setDaoSession(DaoSession daoSession) {
        ServiceConnexionXmpp.daoSession = daoSession;
    }

    public static void setCurrentUser(UserAccount currentUser) {
        ServiceConnexionXmpp.currentUser = currentUser;
    }

    public static void setUserName(String userName) {
        ServiceConnexionXmpp.userName = userName;
    }

    public static void updateMessageNotRead(String jid, boolean isSender, boolean isGroupe) {
        // Read through the shared session: the screens hold its rows, and a fresh session's copy
        // would leave their counts stale.
        List<Album> messageNotReads = getDaoSession().getMessageNotReadDao().queryBuilder().where(MessageNotReadDao.Properties.numero.eq((Object) jid)).build().list();
        Album messageNotRead;
        int rank;
        if (isSender) {
            if (messageNotReads.size() == 0) {
                messageNotRead = new Album(null, jid, isGroupe, new Date(), 0);
                application.getDaoSession().getMessageNotReadDao().insert(messageNotRead);
                new StringBuilder("mess_not_read inserte for :").append(messageNotRead.getName());
            } else {
                for (Album messageNotRead1 : messageNotReads) {
                    rank = 0;
                    messageNotRead1.setRank(rank);
                    messageNotRead1.setDate(new Date());
                    application.getDaoSession().getMessageNotReadDao().update(messageNotRead1);
                    rank = messageNotRead1.getRank();
                }
            }
        } else {
            if (messageNotReads.size() == 0) {
                messageNotRead = new Album(null, jid, isGroupe, new Date(), 1);
                application.getDaoSession().getMessageNotReadDao().insert(messageNotRead);
            } else {
                messageNotRead = messageNotReads.get(0);
                rank = messageNotRead.getRank();
                messageNotRead.setRank(++rank);
                messageNotRead.setDate(new Date());
                application.getDaoSession().getMessageNotReadDao().update(messageNotRead);
                rank = messageNotRead.getRank();
            }

        }
    }

    public static void setXmppConnection(AbstractXMPPConnection xmppConnection) {
        ServiceConnexionXmpp.xmppConnection = xmppConnection;
    }

    public static void setChatManager(ChatManager chatManager) {
        ServiceConnexionXmpp.chatManager = chatManager;
    }

    public static void setRoster(Roster roster) {
        ServiceConnexionXmpp.roster = roster;
    }

    public static void setChatStateManager(ChatStateManager chatStateManager) {
        ServiceConnexionXmpp.chatStateManager = chatStateManager;
    }

    public static void setLastActivityManager(LastActivityManager lastActivityManager) {
        ServiceConnexionXmpp.lastActivity = lastActivityManager;
    }

    public static void setVCardManager(VCardManager vCardManager) {
        ServiceConnexionXmpp.vCardManager = vCardManager;
    }

    public static MultiUserChatManager getMultiUserChatManager() {
        return multiUserChatManager;
    }

    public static void setPassword(String password) {
        ServiceConnexionXmpp.password = password;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }

    public static Roster getRoster() {
        return roster;
    }

    public static ChatManager getChatManager() {
        return chatManager;
    }

    public static ChatStateManager getChatStateManager() {
        return chatStateManager;
    }

    public static AbstractXMPPConnection getXmppConnection() {
        return xmppConnection;
    }

    public static UserAccount getCurrentUser() {
        return currentUser;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getPassword() {
        return password;
    }

    public static AudioManager getAudioManager() {
        return audioManager;
    }

    private void connect() {
        //Message SEEN
        ProviderManager.addExtensionProvider("displayed", "urn:xmpp:display",
                new DisplayedExtensionProvider());

        // The service is started several times at launch; a start while a login is under way
        // leaves it to that login instead of logging in a second time on the shared connection.
        if (connectTask == null || connectTask.getStatus() == AsyncTask.Status.FINISHED) {
            connectTask = new XmppConnectTask(this);
            connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private static Context getContext() {
        return ServiceConnexionXmpp.instance;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        instance = this;
        SmackConfiguration.setDefaultPacketReplyTimeout(AppUtils.timeoutMillis);
        application = (MyApplication) this.getApplication();
        setDaoSession(application.getDaoSession());
        setDatabase(application.getDatabase());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new StringBuilder("Received start id ").append(startId).append(": ").append(intent);

        instance = this;
        application = (MyApplication) this.getApplication();
        setDaoSession(getDaoSession());
        setDatabase(application.getDatabase());
        numerosDao = application.getDaoSession().getNumerosDao();
        UsersDao usersDao = application.getDaoSession().getUsersDao();

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        serviceComponent = new ComponentName(this.getPackageName(), ServiceMultimedia.class.getName());

        language = this.getResources().getConfiguration().locale.getLanguage();

        if (usersDao.count() != 0) {
            currentUser = usersDao.load(1L);
            if (!TextUtils.isEmpty(currentUser.getToken()) &&
                    NetworkUtils.isConnected(this)) {
                try {
                    if (!xmppConnection.isAuthenticated()) {
                        connect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    connect();
                }
            }
        }
        return START_STICKY;
    }
}
