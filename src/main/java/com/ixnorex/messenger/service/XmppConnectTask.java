/*
 * An AsyncTask whose background thread builds, connects and logs in the XMPP connection, then
 * publishes it and its managers through static fields of ServiceConnexionXmpp. It requires a
 * stored user row and a non-empty password on ServiceConnexionXmpp.currentUser, and without a
 * network it clears the shared connection field. After login it enables entity caps with an
 * on-disk cache, last-activity and entity-time replies, and stores the chat, chat-state, roster,
 * vCard and multi-user chat managers. It then starts the profile update, ServiceMessage and the
 * background services.
 */
package com.ixnorex.messenger.service;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.ixnorex.messenger.message.MessagePacketListener;
import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.MyApplication;
import com.ixnorex.messenger.utility.NetworkChecker;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.caps.EntityCapsManager;
import org.jivesoftware.smackx.caps.cache.SimpleDirectoryPersistentCache;
import org.jivesoftware.smackx.chatstates.ChatStateManager;
import org.jivesoftware.smackx.iqlast.LastActivityManager;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.time.EntityTimeManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;

final class XmppConnectTask extends AsyncTask<Void, Void, Void> {
        final ServiceConnexionXmpp owner;

        XmppConnectTask(ServiceConnexionXmpp service) {
            super();
            this.owner = service;
        }

        @Override
        protected final Void doInBackground(Void... params) {
            // currentUser must already be set, because the password check reads it before it is
            // reloaded below. TextUtils.isEmpty also treats a null password as empty.
            if(ServiceConnexionXmpp.application.getDaoSession().getUsersDao().count() != 0L && !TextUtils.isEmpty(ServiceConnexionXmpp.currentUser.getPassword())) {
                if(new NetworkChecker(this.owner).isNetworkAvailable()) {
                    try {
                        // Loads the account with primary key 1, so the configuration built next
                        // uses that row's login and password.
                        ServiceConnexionXmpp.currentUser = ServiceConnexionXmpp.application.getDaoSession().getUsersDao().load(Long.valueOf(1L));
                        // The stanza debugger stays off: it would write the login exchange to the log
                        XMPPTCPConnectionConfiguration srvConfig = XMPPTCPConnectionConfiguration.builder().setUsernameAndPassword(ServiceConnexionXmpp.currentUser.getLogin(), ServiceConnexionXmpp.currentUser.getPassword()).setResource("ginger").setServiceName(AppUtils.chatHost).setHost(AppUtils.xmppHost).setPort(AppUtils.xmppPort).setConnectTimeout(AppUtils.timeoutMillis).setSendPresence(true).setSecurityMode(ConnectionConfiguration.SecurityMode.required).setCompressionEnabled(true).setDebuggerEnabled(false).build();
                        // A static default that Smack applies to Roster instances created
                        // afterwards. Setting it here, before the connection exists, makes its
                        // roster accept every subscription request automatically.
                        Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
                        // Each run builds a new connection object, which
                        // ServiceMessage.startListening treats as new because it compares
                        // connections by identity.
                        ServiceConnexionXmpp.xmppConnection = new XMPPTCPConnection(srvConfig);
                        // Stanza replies get the same time limit as the initial connect.
                        ServiceConnexionXmpp.xmppConnection.setPacketReplyTimeout(AppUtils.timeoutMillis);
                        // Messages are handled from the login on, one at a time and in order: the
                        // server hands over what it kept offline as soon as the user is online.
                        ServiceConnexionXmpp.xmppConnection.addSyncStanzaListener(new MessagePacketListener(this.owner), new StanzaTypeFilter(Message.class));
                        if(!ServiceConnexionXmpp.xmppConnection.isAuthenticated()) {
                            ServiceConnexionXmpp.xmppConnection.connect();
                            ServiceConnexionXmpp.xmppConnection.login();
                            // Published only after login succeeds. If connect or login throws,
                            // this line is skipped, although the XMPPException handler publishes
                            // the unauthenticated connection anyway.
                            ServiceConnexionXmpp.setXmppConnection(ServiceConnexionXmpp.xmppConnection);
                            MyApplication.class.getName();
                            new StringBuilder("Connexion Xmpp  isConnected:").append(ServiceConnexionXmpp.xmppConnection.isConnected()).append(" Connexion Xmpp isAuthenticated:").append(ServiceConnexionXmpp.xmppConnection.isAuthenticated()).append(" Connexion Xmpp isSecureConnection:").append(ServiceConnexionXmpp.xmppConnection.isSecureConnection());
                            try {
                                EntityCapsManager caps = EntityCapsManager.getInstanceFor(ServiceConnexionXmpp.xmppConnection);
                                caps.enableEntityCaps();
                                caps.entityCapsEnabled();
                                File configFile = new File(Environment.getExternalStorageDirectory(), "/" + AppUtils.appFolderName + "/" + AppUtils.cacheFolderName);
                                EntityCapsManager.setPersistentCache(new SimpleDirectoryPersistentCache(configFile));
                            }
                            catch (IllegalStateException e3) {
                                // Smack's SimpleDirectoryPersistentCache throws
                                // IllegalStateException when its directory is missing, so the
                                // folder is created for a later run. The connection setup
                                // continues either way.
                                AppUtils.createFolder("/" + AppUtils.appFolderName + "/" + AppUtils.cacheFolderName,true);
                                e3.printStackTrace();
                            }
                            catch(Exception e2) {
                                e2.printStackTrace();
                            }

                            ServiceConnexionXmpp.lastActivityManager = LastActivityManager.getInstanceFor(ServiceConnexionXmpp.xmppConnection);
                            // A static setting that makes last-activity support enabled for
                            // LastActivityManager instances created later.
                            LastActivityManager.setEnabledPerDefault(true);
                            ServiceConnexionXmpp.lastActivityManager.enable();
                            ServiceConnexionXmpp.entityTimeManager = EntityTimeManager.getInstanceFor(ServiceConnexionXmpp.xmppConnection);
                            ServiceConnexionXmpp.entityTimeManager.enable();
                            ServiceConnexionXmpp.chatManager = ChatManager.getInstanceFor(ServiceConnexionXmpp.xmppConnection);
                            ServiceConnexionXmpp.setChatManager(ServiceConnexionXmpp.chatManager);
                            ServiceConnexionXmpp.chatStateManager = ChatStateManager.getInstance(ServiceConnexionXmpp.xmppConnection);
                            ServiceConnexionXmpp.setChatStateManager(ServiceConnexionXmpp.chatStateManager);
                            ServiceConnexionXmpp.roster = Roster.getInstanceFor(ServiceConnexionXmpp.xmppConnection);
                            ServiceConnexionXmpp.setRoster(ServiceConnexionXmpp.roster);
                            ServiceConnexionXmpp.lastActivity = LastActivityManager.getInstanceFor(ServiceConnexionXmpp.xmppConnection);
                            ServiceConnexionXmpp.lastActivity.enable();
                            LastActivityManager.setEnabledPerDefault(true);
                            ServiceConnexionXmpp.setLastActivityManager(ServiceConnexionXmpp.lastActivity);
                            VCardProvider vCardProvider = new VCardProvider();
                            // Registered globally before the VCardManager is fetched, so vCard
                            // replies parse through this provider.
                            ProviderManager.addIQProvider("vCard", "vcard-temp", vCardProvider);
                            ServiceConnexionXmpp.vCardManager = VCardManager.getInstanceFor(ServiceConnexionXmpp.xmppConnection);
                            ServiceConnexionXmpp.setVCardManager(ServiceConnexionXmpp.vCardManager);
                            // Runs only when the user has a stored name, and that name fills the
                            // last three arguments.
                            if (!TextUtils.isEmpty(ServiceConnexionXmpp.currentUser.getName())) ServiceMultimedia.startUpdateProfile(this.owner, ServiceConnexionXmpp.currentUser.getPhotoPath(), ServiceConnexionXmpp.currentUser.getName(), ServiceConnexionXmpp.currentUser.getName(), ServiceConnexionXmpp.currentUser.getName());
                            // Stored before the services below start, so ServiceMessage.sendToRoom
                            // finds the manager already set.
                            ServiceConnexionXmpp.multiUserChatManager = MultiUserChatManager.getInstanceFor(ServiceConnexionXmpp.xmppConnection);
                            // ServiceMessage then registers listeners, resends pending messages
                            // and sends the one-time push.
                            ServiceMessage.startSendFirstMessage(this.owner);
                            AppUtils.startBackgroundServices(this.owner);
                        }
                    }
                    catch(IllegalThreadStateException e) {
                        e.printStackTrace();
                    }
                    catch(IOException e) {
                        e.printStackTrace();
                    }
                    catch(XMPPException e) {
                        e.printStackTrace();
                        ServiceConnexionXmpp.setXmppConnection(ServiceConnexionXmpp.xmppConnection);
                        MyApplication.class.getName();
                        new StringBuilder("Connexion Xmpp  isConnected:").append(ServiceConnexionXmpp.xmppConnection.isConnected()).append(" Connexion Xmpp isAuthenticated:").append(ServiceConnexionXmpp.xmppConnection.isAuthenticated()).append(" Connexion Xmpp isSecureConnection:").append(ServiceConnexionXmpp.xmppConnection.isSecureConnection());
                    }
                    catch(SmackException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                MyApplication.class.getName();
                // Without a network the static field is cleared rather than left holding an
                // earlier connection.
                ServiceConnexionXmpp.xmppConnection = null;
                return null;
            }

            // Reached when no user row is stored or the password is empty, and nothing is changed.
            return null;
        }
    }
