/*
 * An IntentService that, for each intent, reloads the DAO session, group message DAO, current user
 * and VIP member DAO from ServiceConnexionXmpp into its fields. When the network is up and the
 * shared connection is authenticated, it then starts JoinRoomsTask and BookmarkJoinTask, each
 * given this service. syncGroups and uploadGroupFile start PendingMessageSendTask and
 * GroupRoomJoinTask in the same way. AsyncTask.execute returns at once, so an intent finishes
 * without waiting for any task.
 */
package com.ixnorex.messenger.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.ixnorex.messenger.dao.CarreVip;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MembreCarresVipDao;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.UserAccount;
import com.ixnorex.messenger.utility.NetworkChecker;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.bookmarks.BookmarkManager;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ServiceRoomFeature extends IntentService  {

    String TAG = ServiceRoomFeature.class.getName();

    private MembreCarresVipDao vipDao;

    UserAccount userAccount;

    DaoSession daoSession;

    MessageGroupDao groupDao;

    BookmarkManager bookmarkManager;

    public ServiceRoomFeature() {

        super(ServiceRoomFeature.class.getSimpleName());

    }

    private void syncBookmarks(XMPPConnection xmppConnection) {

        new BookmarkJoinTask(this, xmppConnection).execute();

    }

    private void syncVipMembers() {

        new JoinRoomsTask(this).execute();

    }


    final  void syncGroups() {
        PendingMessageSendTask task = new PendingMessageSendTask(this);
        task.execute();
    }


  /**
   * The task receives the MUC address, message id and group together with this service.
   */
  final   void uploadGroupFile(String mucAddress, CarreVip group, String msgId) {
        GroupRoomJoinTask task = new GroupRoomJoinTask(this,mucAddress,msgId,group);
        task.execute();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        getClass().getName();

        daoSession = ServiceConnexionXmpp.getDaoSession();

        groupDao = daoSession.getMessageGroupDao();

        userAccount =  ServiceConnexionXmpp.getCurrentUser();

        vipDao = daoSession.getMembreCarresVipDao();

        NetworkChecker checker = new NetworkChecker(this);

        // Without a network or an authenticated connection, the intent only refreshes the fields
        // above.
        if(checker.isNetworkAvailable() && ServiceConnexionXmpp.getXmppConnection() != null
                && ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {

           syncVipMembers();

           syncBookmarks(ServiceConnexionXmpp.getXmppConnection());

        }

    }

}
