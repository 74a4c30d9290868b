/*
 * An IntentService that, for each intent, first loads DAO handles from ServiceConnexionXmpp's
 * shared session. It then tries to register roster and delivery-receipt listeners and resend the
 * user's pending one-to-one messages, once per authenticated connection object. The intent's
 * action then picks one more job: a one-time push to every roster contact, or re-uploading the
 * files of a group message through the Retrofit upload service, with results handed to
 * FileUploadCallback. The static sendToRoom and the public updatePresence serve other callers: the
 * first sends a stanza to a room and posts a BusFlagStub event, and the second writes presence
 * into Numero and Contact rows. listenedConnection is static, so its state is shared by every
 * instance of this service.
 */
package com.ixnorex.messenger.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.Contact;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.gcm.xmpp.GcmPushSender;
import com.ixnorex.messenger.message.MessagePacketListener;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.StreamingTypedFile;
import com.ixnorex.messenger.retrofit.api.FileUploadService;
import com.ixnorex.messenger.utility.AppUtils;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.nick.packet.Nick;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptRequest;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ServiceMessage extends IntentService implements ChatMessageListener {

    static final String TAG = ServiceMessage.class.getSimpleName();

    /**
     * Refreshed at the start of each onHandleIntent, and updatePresence reads it, so
     * updatePresence needs at least one handled intent on this instance first.
     */
    private DaoSession daoSession;

    MessageDao messageDao;

    ChatMessage currentMessage;

    MessageGroupDao messageGroupDao;

    private Chat chat;

    /**
     * Both this and pendingMessages are replaced on each sendPendingMessages call and hold the
     * rows selected for resending.
     */
    private Iterator<ChatMessage> pendingIterator;

    private List pendingMessages;

    /**
     * Overwritten for each row in resendGroupFiles, and the upload call receives the current value
     * right after it is set.
     */
    private StreamingTypedFile uploadRequest;

    private Message message;

    Message groupMessage;

    List<ChatMessage>  messages;

    /** The connection the listeners were registered on. */
    private static XMPPConnection listenedConnection;

    public ServiceMessage() {

        super(ServiceMessage.class.getSimpleName());

    }

    /**
     * XmppConnectTask calls this right after login. The action string must match the one tested in
     * onHandleIntent, which also runs startListening before looking at the action.
     */
    public static void startSendFirstMessage(Context context) {

        Intent intent = new Intent(context, ServiceMessage.class);

        intent.setAction("com.ixnorex.messenger.service.action.SEND_FIRST_MESSAGE");

        context.startService(intent);

    }

    /**
     * Selects every Conversation row whose groupMessageId equals the given id and starts one
     * upload per row, treating the row's label as the local file path. Nothing happens unless the
     * connection is authenticated. An exception on one row ends the loop, so the remaining rows
     * are not uploaded.
     */
    private void resendGroupFiles(String groupMesageId){

        try {

            if(ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {

                List<Conversation> pendingFileMessages =

                        messageGroupDao.queryBuilder().where(MessageGroupDao.Properties.groupMessageId.eq(groupMesageId)).list();

                for(Conversation message : pendingFileMessages) {

                    // A new progress listener per file, owned by that file's StreamingTypedFile.
                    ServiceMessageListener pauseableRequestListener = new ServiceMessageListener(this);

                    groupMessage = new Message();

                    groupMessage.setType(Message.Type.groupchat);

                    FileUploadService fileUploadService = RetrofitServiceFactory

                            .createService(FileUploadService.class, AppUtils.backendUrl);

                    if (AppUtils.imageExtensions.contains(AppUtils.getFileExtension(message.getLabel()))) {

                        uploadRequest = new StreamingTypedFile("image/*", new File(message.getLabel()), pauseableRequestListener);

                    } else if (AppUtils.audioExtensions.contains(AppUtils.getFileExtension(message.getLabel()))) {

                        uploadRequest = new StreamingTypedFile("audio/*", new File(message.getLabel()), pauseableRequestListener);

                    } else if (AppUtils.videoExtensions.contains(AppUtils.getFileExtension(message.getLabel()))) {

                        uploadRequest = new StreamingTypedFile("video/*", new File(message.getLabel()), pauseableRequestListener);

                    } else {

                        uploadRequest = new StreamingTypedFile("application/octet-stream", new File(message.getLabel()), pauseableRequestListener);

                    }

                    // Retrofit's Callback form returns without waiting. FileUploadCallback
                    // receives this service and the row, so success and failure are handled there,
                    // not in this loop.
                    fileUploadService.upload(uploadRequest, new FileUploadCallback(this, message));

                }

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Joins the room named by roomName plus AppUtils.mucAddressSuffix under the current user's
     * login, then sends the given stanza.
     */
    static void sendToRoom(Message message, Conversation myMessage){

        MultiUserChat mMultiUserChat = null;

            try {
                mMultiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(myMessage.getRoomName() + AppUtils.mucAddressSuffix);

                mMultiUserChat.join(ServiceConnexionXmpp.getCurrentUser().getLogin());

            } catch (SmackException.NoResponseException e) {

                e.printStackTrace();

            } catch (XMPPException.XMPPErrorException e) {

                e.printStackTrace();

            } catch (SmackException.NotConnectedException e) {

                e.printStackTrace();

            } finally {

                // The message is sent even when joining the room failed
                try {

                    mMultiUserChat.sendMessage(message);

                } catch (SmackException.NotConnectedException e) {

                    e.printStackTrace();

                }catch (Exception e){

                    e.printStackTrace();

                } finally {

                    // Posted in the innermost finally, so subscribers are notified after every
                    // attempt, whether the join and send worked or not.
                    EventBusHolder.getDefault().post(new BusFlagStub());

                }

            }
    }

    /**
     * Acts only while the isfirstMessage flag in the IsNewInGinger preferences is false. It sends
     * a push to each roster contact, using as recipient the part of the contact address before '@'
     * (alice@host gives alice).
     */
    private void sendFirstMessages() {

        try {

            Collection<RosterEntry> contacts = ServiceConnexionXmpp.getRoster().getEntries();

            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sharedPreferences = getSharedPreferences("IsNewInGinger", 0);

            if (!sharedPreferences.getBoolean("isfirstMessage", false)) {

                for (RosterEntry contact : contacts) {

                    try {

                        GcmPushSender.sendJoinedGingerPush(ServiceConnexionXmpp.getCurrentUser().getLogin(),

                                ServiceConnexionXmpp.getCurrentUser().getPassword(),

                                contact.getUser().split("@")[0], "Viens de rejoindre Ginger");

                    } catch (Exception e) {

                        e.printStackTrace();

                    } finally {

                        // The flag is written in the finally block whenever the connection is
                        // authenticated, so a failed push still marks it. With an empty roster the
                        // loop never runs, the flag stays false, and the next SEND_FIRST_MESSAGE
                        // intent tries again.
                        if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {

                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            editor.putBoolean("isfirstMessage", true);

                            editor.commit();

                        }

                    }

                }

            }


        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Does nothing unless a connection exists and is authenticated. Pending messages go out before
     * the listeners are registered, once per connection: onHandleIntent calls this for every
     * intent, and a second registration would handle each stanza twice.
     */
    private void startListening() {

        // A non-zero user count means an account row is stored. The identity test makes the repeat
        // call for LISTEN_FUNCTION a no-op once the first call has succeeded on this connection.
        if (ServiceConnexionXmpp.getXmppConnection() != null

                && ServiceConnexionXmpp.getXmppConnection().isAuthenticated()

                && ServiceConnexionXmpp.getXmppConnection() != listenedConnection

                && ServiceConnexionXmpp.getDaoSession().getUsersDao().count() != 0L) {

            // Recorded before anything is registered. Registration and resending catch their own
            // exceptions, so this connection is not tried again even if they fail.
            listenedConnection = ServiceConnexionXmpp.getXmppConnection();

            // The receipt listener is in place before the resent messages' receipts can come back.
            registerListeners();

            sendPendingMessages();

        }

    }

    /**
     * Resends each selected message as a chat stanza that reuses the stored stanza id, requests a
     * delivery receipt and carries the user's nickname. Because the id is reused, the XEP-0184
     * receipt that comes back names the stored message's id. The try inside the loop means one
     * failed message skips only itself.
     */
    private void sendPendingMessages() {

        try {

            de.greenrobot.dao.query.QueryBuilder<ChatMessage> pendingMessages = messageDao.queryBuilder();

            // greenDAO ANDs the three conditions: sent by this user (fromMe = 1), messageType
            // below AppUtils.typeMobile, and status either choiceNone or choiceFourth.
            pendingMessages.where(MessageDao.Properties.messageType.lt(AppUtils.typeMobile)

                    , MessageDao.Properties.fromMe.eq(1) , pendingMessages.or(MessageDao.Properties.status.eq(AppUtils.choiceNone)

                            , MessageDao.Properties.status.eq(AppUtils.choiceFourth)));

            this.pendingMessages = pendingMessages.list();

            this.pendingIterator = this.pendingMessages.iterator();

            while (pendingIterator.hasNext()) {

                ChatMessage currentMessage = pendingIterator.next();

                try{

                    // A new Chat is made for each message with this service as its
                    // ChatMessageListener, so incoming messages in that chat are delivered to
                    // processMessage.
                    chat = ServiceConnexionXmpp.getChatManager().createChat(currentMessage.getRecipient(), this);

                    message = new Message();

                    message.setType(Message.Type.chat);

                    message.setStanzaId(currentMessage.getStanzaId());

                    message.setBody(currentMessage.getBody());

                    // The sender address is the login plus AppUtils.chatAddressSuffix, and the
                    // recipient is the stored address unchanged.
                    message.setFrom(ServiceConnexionXmpp.getCurrentUser().getLogin() + AppUtils.chatAddressSuffix);

                    message.setTo(currentMessage.getRecipient());

                    DeliveryReceiptRequest.addTo(message);

                    message.addExtension(new Nick(ServiceConnexionXmpp.getCurrentUser().getNickname()));

                    chat.sendMessage(message);

                }catch (Exception e){

                    e.printStackTrace();

                }

            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Registers the roster listener and the receipt listener (XmppConnectTask registers the one
     * for every Message stanza). This only happens when getUsersDao().e() is not 0.
     */
    private void registerListeners() {

        // Both listeners receive this service. Roster and DeliveryReceiptManager instances belong
        // to one connection, so startListening's per-connection guard keeps each from being added
        // twice to the same instance.
        if (ServiceConnexionXmpp.getDaoSession().getUsersDao().count() != 0L) {

            try {

            ServiceConnexionXmpp.getRoster().addRosterListener(new RosterChangeListener(this));

                DeliveryReceiptManager deliveryReceiptManager = DeliveryReceiptManager.getInstanceFor(ServiceConnexionXmpp.getXmppConnection());

                deliveryReceiptManager.addReceiptReceivedListener(new ReceiptListener(this));

            } catch (Exception e){

                e.printStackTrace();

            }

        }

    }

    /**
     * Looks up rows by the sender's local part and updates every matching Numero and its Contact.
     * A presence that is neither available nor away marks them offline. Otherwise they go online,
     * a non-empty status text is copied, a delay stamp sets lastSeen, and a changed vCard photo
     * hash starts an avatar download.
     */
    public final void updatePresence(Presence presence) {

        // For a sender alice@host/res this yields alice, which is then compared with
        // numeroFormatInternational.
        String fromNumber = presence.getFrom().split("@")[0];

        List<Numero> numeros = daoSession.getNumerosDao().queryBuilder()

                .where(NumerosDao.Properties.numeroFormatInternational.eq(fromNumber)).build().list();

        // With no matching rows the presence is ignored.
        if (numeros.size() != 0) {

            if (!presence.isAvailable() && !presence.isAway() ) {

                for (Numero numero : numeros) {

                    Contact contact = numero.getContact();

                    contact.setOnline(false);

                    contact.setOnline(false);

                    daoSession.getContactDao().update(contact);

                    daoSession.getNumerosDao().update(numero);

                }

            } else {

                for (Numero numero : numeros) {

                    Contact contact = numero.getContact();

                    contact.setOnline(true);

                    if (!TextUtils.isEmpty(presence.getStatus())
                            && presence.getStatus() != null) {

                        String UpdatedStatus = presence.getStatus().toString();

                        numero.setStatus(UpdatedStatus);

                        daoSession.getContactDao().update(contact);

                        daoSession.getNumerosDao().update(numero);

                    } else {

                        daoSession.getContactDao().update(contact);

                        daoSession.getNumerosDao().update(numero);

                    }

                    // A XEP-0203 delay element marks a presence the server stored earlier. Its
                    // stamp in epoch milliseconds becomes lastSeen, and the status is written
                    // again even when it is null.
                    DelayInformation inf = (DelayInformation) presence.getExtension("delay", "urn:xmpp:delay");
                    if (inf != null) {
                        numero.setLastSeen(inf.getStamp().getTime());
                        numero.setStatus(presence.getStatus());
                        ServiceConnexionXmpp.getDaoSession().getNumerosDao().update(numero);
                        daoSession.getContactDao().update(contact);
                    }

                    // The text search on the serialized stanza filters cheaply before
                    // getExtension. The element is read as a DefaultExtensionElement whose photo
                    // child holds the hash.
                    if (presence.toXML().toString().contains("vcard-temp:x:update")) {
                        ExtensionElement photoExt = presence.getExtension("x", "vcard-temp:x:update");
                        if (photoExt != null)
                        {
                                DefaultExtensionElement photoExt2 = (DefaultExtensionElement) photoExt;
                                String hash = photoExt2.getValue("photo");
                                if(hash != null)
                                {
                                    // Eviter de download l'avatar pour rien
                                    if (!hash.equals(numero.getAvatarHash()))
                                    {
                                        ServiceMultimedia.startDownloadNumAvatar(this, numero.getPhoneNumber());
                                    }
                                }
                        }
                    }

                }
            }
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Refreshed for every intent so the DAO fields follow the session ServiceConnexionXmpp
        // currently holds. startListening below needs messageDao to be set.
        daoSession = ServiceConnexionXmpp.getDaoSession();

        messageDao = daoSession.getMessageDao();

        messageGroupDao = daoSession.getMessageGroupDao();

        // Runs before the action is examined, so any intent, including a null one, can trigger
        // registration and the pending resend.
        startListening();

        if (intent != null) {

            final String action = intent.getAction();

            if ("com.ixnorex.messenger.service.action.SEND_FIRST_MESSAGE".equals(action)) {

                sendFirstMessages();

            } else if ("com.ixnorex.messenger.service.action.LISTEN_FUNCTION".equals(action)) {

                startListening();

            } else if ("com.ixnorex.messenger.service.action.STATUS_AVATAR_CHANGED".equals(action)) {

            } else if ("com.ixnorex.messenger.service.action.RESEND_FILE_GROUP".equals(action)) {

                // An intent without this extra passes null on to resendGroupFiles.
                String groupeId = intent.getStringExtra("group_message_id");

                resendGroupFiles(groupeId);

            }

        }

    }

    @Override
    public void processMessage(Chat chat, Message message) {

    }

}
