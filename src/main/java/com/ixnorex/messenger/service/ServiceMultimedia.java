/*
 * Runs media work for a chat app one queued request at a time: downloading received images, audio,
 * video and stickers, uploading sent files, publishing the user's vCard and presence, and fetching
 * contact avatars. Static start helpers put an action string and extras into an explicit intent,
 * and onHandleIntent matches them and calls the private worker. Downloads go to DownloadManager,
 * but only after a canonical-path check keeps the target inside its media directory. Uploads and
 * list fetches go through Retrofit services whose callbacks get this service. The send methods
 * save the row they insert in instance fields, so the upload step can later mark that same row as
 * pending.
 */
package com.ixnorex.messenger.service;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.AtomicFile;
import android.text.TextUtils;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.bus.RoomState;
import com.ixnorex.messenger.dao.CategorieStickers;
import com.ixnorex.messenger.dao.CategorieStickersDao;
import com.ixnorex.messenger.dao.ChatMessage;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.MessageDao;
import com.ixnorex.messenger.dao.MessageGroupDao;
import com.ixnorex.messenger.dao.Numero;
import com.ixnorex.messenger.dao.NumerosDao;
import com.ixnorex.messenger.dao.StickersDao;
import com.ixnorex.messenger.gcm.xmpp.GcmPushSender;
import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.StreamingTypedFile;
import com.ixnorex.messenger.retrofit.api.CarreVipApi;
import com.ixnorex.messenger.retrofit.api.FileUploadService;
import com.ixnorex.messenger.retrofit.api.StickerCRUDApi;
import com.ixnorex.messenger.utility.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class ServiceMultimedia extends IntentService {

    /**
     * Passed to the IntentService constructor, which uses it to name the worker thread.
     */
    static String serviceClassName = ServiceMultimedia.class.getName();
    /**
     * This and the other DAO fields below are reloaded from the shared DaoSession at the start of
     * every onHandleIntent, so any worker called from there can use them.
     */
    MessageDao messageDao;
    MessageGroupDao messageGroupDao;
    CategorieStickersDao categorieStickersDao;
    /**
     * Set in onHandleIntent; downloadImage, downloadAudio and downloadVideo enqueue through this
     * field, while downloadFile fetches its own local instance.
     */
    private DownloadManager downloadManager;
    /**
     * Holds the body built by the latest uploadFile or uploadSentFile call; it is reassigned only
     * when the file's extension is in one of the three extension lists.
     */
    private StreamingTypedFile fileRequestBody;
    private StickersDao stickersDao;
    SQLiteDatabase database;
    CategorieStickers categorieDao;
    /**
     * Row inserted by the latest sendFileMessage; its packet id comes from chatMessage, which
     * sendChatMessage later uses to find rows again.
     */
    ChatMessage pendingMessage;
    /**
     * Row inserted by the latest sendGroupFileMessage; uploadFile and the group send's fallback
     * paths set its count to pendingCount and update it.
     */
    Conversation pendingGroupMessage;
    Message chatMessage;

    /**
     * The platform creates the service through this public no-argument constructor.
     */
    public ServiceMultimedia() {
        super(serviceClassName);
    }


    /**
     * Works only while the XMPP connection is authenticated. It builds a fresh VCard from the
     * non-empty name parts, adds the photo bytes when the file exists, saves the card and then
     * always sends presence. A null photoPath makes new File throw a NullPointerException, which
     * the outer catch logs, so no card is saved and no presence is sent.
     */
    private static void updateVCard(final String photoPath,final String lastname,final String firstname,final String nickname) {
        byte[] photo_state = null;
        FileInputStream fis;
        ByteArrayOutputStream output_state;
        try {
            if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                File photo = new File(photoPath);
                if (photo.exists()) {
                    fis = new FileInputStream(new File(photoPath));
                    output_state = new ByteArrayOutputStream( );
                    // Reads in 1 KB chunks until read returns -1; for example, a 3000-byte photo
                    // takes reads of 1024, 1024 and 952 bytes.
                    byte[] buf1 = new byte[1024];
                    try {
                        for (int readNum; (readNum = fis.read(buf1)) != -1;) {
                            output_state.write(buf1, 0, readNum);
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace( );
                    } finally {
                        // Closing in finally releases the stream even when a read fails; any bytes
                        // read before the failure still become the avatar.
                        fis.close();
                    }
                    photo_state = output_state.toByteArray( );
                    try {
                        VCardManager vCardManager=ServiceConnexionXmpp.getVCardManager();

                        VCard new_card=new VCard();
                        // When both names are given, the last name is first written as the first
                        // name and then replaced by firstname at 106. When only lastname is given,
                        // it fills both the first-name and last-name fields.
                        if(!TextUtils.isEmpty(lastname)){
                            new_card.setFirstName(lastname);
                            new_card.setLastName(lastname);
                        }
                        if(!TextUtils.isEmpty(firstname)){
                            new_card.setFirstName(firstname);
                        }
                        if(!TextUtils.isEmpty(nickname)){
                            new_card.setNickName(nickname);
                        }
                        new_card.setAvatar(photo_state);


                        // A failed save only logs the XMPPException; the finally block still sends
                        // presence.
                        vCardManager.saveVCard(new_card);


                    } catch (XMPPException e) {
                        e.printStackTrace();
                    } finally {
                        // Sending presence in finally means a presence stanza follows every save
                        // attempt, whether it succeeded or not.
                        sendPresence();
                    }
                }else {
                    // With no photo file on disk, the same name rules apply but the card carries
                    // no avatar; an XMPPException here is dropped without logging.
                    try {
                        VCard new_card = new VCard();
                        if (!TextUtils.isEmpty(lastname)) {
                            new_card.setFirstName(lastname);
                            new_card.setLastName(lastname);
                        }
                        if (!TextUtils.isEmpty(firstname)) {
                            new_card.setFirstName(firstname);
                        }
                        if (!TextUtils.isEmpty(nickname)) {
                            new_card.setNickName(nickname);
                        }
                        ServiceConnexionXmpp.getVCardManager().saveVCard(new_card);
                    } catch (XMPPException e) {
                        // ignored
                    } finally {
                        sendPresence();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {

        }
    }
    /**
     * Announces the user as available with the current user's status text; it does nothing when
     * not authenticated, and send failures are only logged.
     */
    private static void sendPresence(){
        if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
            try {
                Presence presence = new Presence(Presence.Type.available);
                presence.setStatus(ServiceConnexionXmpp.getCurrentUser().getStatus());
                presence.setMode(Presence.Mode.available);
                ServiceConnexionXmpp.getXmppConnection().sendStanza(presence);
            } catch (SmackException.NotConnectedException
                    e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when target resolves under baseDirectory. Canonical paths resolve ".." and
     * symlinks, and the trailing separator stops a sibling such as "/x/images2/a" from matching
     * base "/x/images". For base "/x/images", the target "/x/images/../a.png" resolves to
     * "/x/a.png" and is rejected. The base directory itself is rejected too, and an IOException
     * also counts as outside.
     */
    private static boolean isInsideDirectory(String baseDirectory, File target) {
        try {
            String base = new File(baseDirectory).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Success and failure post the same RoomState and BusFlagStub events so chat and room views
     * refresh; any other DownloadManager status posts nothing.
     */
    static void postRefreshEvents(int downloadStatus){
        switch (downloadStatus) {
            case DownloadManager.STATUS_SUCCESSFUL:
                EventBusHolder.getDefault().post(new RoomState());
                EventBusHolder.getDefault().post(new BusFlagStub());
                break;
            case DownloadManager.STATUS_FAILED:
                EventBusHolder.getDefault().post(new RoomState());
                EventBusHolder.getDefault().post(new BusFlagStub());
                break;
            default:
                break;
        }
    }

    public static void startDownloadCarreVip(Context context) {


        // Each start helper builds an explicit intent whose action string and extra keys must
        // match exactly the ones onHandleIntent reads; a mismatch makes the request do nothing
        // without any error.
        Intent intent = new Intent(context, ServiceMultimedia.class);
        intent.setAction("com.ixnorex.messenger.service.action.DOWNLOAD_CARRE_VIP");
        context.startService(intent);

    }


    public static void startDownloadNumAvatar(Context context,String numero) {

        Intent intent = new Intent(context, ServiceMultimedia.class);
        intent.setAction("com.ixnorex.messenger.service.action.DOWNLOAD_NUM_AVATAR");
        intent.putExtra("numero", numero);
        context.startService(intent);

    }

    /**
     * Handled by receiveFile. It uses the same "message" and "nom_fichier" keys as
     * startDownloadFile, and both end up in downloadFileByType.
     */
    public static void startReceiveFile(Context context,String message,String filePath) {


        Intent intent = new Intent(context, ServiceMultimedia.class);
        intent.setAction("com.ixnorex.messenger.service.action.RECEIVE_FILEP");
        intent.putExtra("message", message);
        intent.putExtra("nom_fichier", filePath);
        context.startService(intent);

    }
    /**
     * fileType is matched with contains, so a MIME type such as "image/jpeg" selects the image
     * kind in sendFileMessage; sendTo is a full address whose part before "@" names the
     * conversation.
     */
    public static void startSendFile(Context context,String filePath,String fileType,String sendTo) {

        Intent intent = new Intent(context, ServiceMultimedia.class);
        intent.setAction("com.ixnorex.messenger.service.action.SEND_FILE");
        intent.putExtra("fichier", filePath);
        intent.putExtra("type", fileType);
        intent.putExtra("send_to", sendTo);
        context.startService(intent);

    }

    /**
     * groupid keys the stored conversation rows, and roomName is passed through to the upload
     * callback.
     */
    public static void startSendFileGroup(Context context,String filePath,String fileType,String groupid,String roomName) {

        Intent intent = new Intent(context, ServiceMultimedia.class);
        intent.setAction("com.ixnorex.messenger.service.action.SEND_FILE_GROUP");
        intent.putExtra("fichier", filePath);
        intent.putExtra("type", fileType);
        intent.putExtra("group_id", groupid);
        intent.putExtra("nom_groupe", roomName);
        context.startService(intent);

    }




    /**
     * Writes the card's avatar bytes to the profile directory as avatarHash + ".png", without
     * touching any database row. It creates the directory and an empty .nomedia marker if needed;
     * that marker tells the Android media scanner to skip the folder. A null avatar writes
     * nothing.
     */
    private static void saveAvatarFile(VCard card){
        byte[] avatar_bytes=card.getAvatar();
        if(avatar_bytes!=null){
            try {
                File profileDir=new File(AppUtils.profileDirectory);
                if(!profileDir.exists()){
                    profileDir.mkdirs();
                }
                try {
                    final File new_file=new File(profileDir.getPath()+File.separator+".nomedia");

                    if(!new_file.exists()){
                        new_file.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }finally{
                    // Placed in finally so the avatar is still written when creating the .nomedia
                    // marker fails; the write goes through AtomicFile startWrite and finishWrite.
                    File contactFile = new File(profileDir,card.getAvatarHash() + ".png");
                    AtomicFile atomicFile = new AtomicFile(contactFile);
                    FileOutputStream fos = atomicFile.startWrite();
                    fos.write(avatar_bytes);
                    atomicFile.finishWrite(fos);
                }


            }catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError it asks for garbage collection and gives up on this avatar.
                System.gc();
            }
        }

    }

    /**
     * Like saveAvatarFile, but it also records the hash and file name on the Numero and updates
     * both the Numero row and its Contact row. With no avatar bytes, it still updates both rows,
     * after turning an empty photo name into null.
     */
    private static void updateContactAvatar(VCard card,Numero numero){
        FileOutputStream fos;
        byte[] avatar_bytes=card.getAvatar();
        if(avatar_bytes!=null){
            try {
                File profileDir=new File(AppUtils.profileDirectory);
                if(!profileDir.exists()){
                    profileDir.mkdirs();
                }
                try {
                    final File new_file=new File(profileDir.getPath()+File.separator+".nomedia");

                    // createNewFile returns false without error when the marker already exists, so
                    // this call needs no existence check.
                    new_file.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }finally{
                    File contactFile = new File(profileDir,card.getAvatarHash() + ".png");
                    AtomicFile atomicFile = new AtomicFile(contactFile);
                    fos = atomicFile.startWrite();
                    fos.write(avatar_bytes);
                    atomicFile.finishWrite(fos);

                    // Storing the hash lets downloadNumAvatar skip the download next time unless
                    // the published hash changes.
                    numero.setHashPhoto(card.getAvatarHash());
                    numero.setPhotoName(card.getAvatarHash()+".png");
                    ServiceConnexionXmpp.getDaoSession().getNumerosDao().update(numero);
                    ServiceConnexionXmpp.getDaoSession().getContactDao().update(numero.getContact());
                }


            }catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
            }

        }else{
            if(TextUtils.isEmpty(numero.getPhotoName())){
                numero.setPhotoName(null);
            }
            ServiceConnexionXmpp.getDaoSession().getNumerosDao().update(numero);
            ServiceConnexionXmpp.getDaoSession().getContactDao().update(numero.getContact());
        }

    }
    /**
     * With no stored row for the number, the card is fetched for the number converted using the
     * current user's country code, and only the file is saved. Otherwise each matching row is
     * checked while the connection stays authenticated. A row is rewritten when it has no stored
     * hash and the card has one, or when the hashes differ. For example, stored "abc" with
     * published "abc" does nothing, while published "def" rewrites the file and the row.
     */
    private static void downloadNumAvatar(String numero) {

        List<Numero> result = ServiceConnexionXmpp.getDaoSession().getNumerosDao().queryBuilder().where(NumerosDao.Properties.numeroFormatInternational.eq(numero)).build().list();
        if(result.size()==0){
            VCard card = null;
            try {
                card = ServiceConnexionXmpp.getVCardManager().loadVCard(AppUtils.toInternationalNumber(numero,ServiceConnexionXmpp.getCurrentUser().getCountryCode())+AppUtils.chatAddressSuffix);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // card stays null when loadVCard threw, so the check in finally skips saving in
                // that case.
                if(card!=null && card.getAvatarHash()!=null){
                    saveAvatarFile(card);
                }
            }
        }else{


            for (Numero contactNumber : result) {
                if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                    VCard card = null;
                    try {
                        card = ServiceConnexionXmpp.getVCardManager().loadVCard(contactNumber.getNumeroFormatInternational()+AppUtils.chatAddressSuffix);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if(card!=null){
                            if(TextUtils.isEmpty(contactNumber.getHashPhoto())){
                                if(card.getAvatarHash()!=null){
                                    updateContactAvatar(card, contactNumber);
                                }
                            }else{
                                // only update when the published avatar differs from the stored one
                                if(card.getAvatarHash()!=null && !card.getAvatarHash().equals(contactNumber.getHashPhoto())){
                                    updateContactAvatar(card, contactNumber);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts a sent-state ChatMessage keyed by the new message's packet id, with the media kind
     * chosen from fileType, then starts the upload. The checks run video, image, audio in that
     * order, so "video/mp4" gives choiceThird. If fileType matches none of them, no row is
     * inserted but the upload still starts. sendTo.split("@")[0] turns "123@host" into "123" for
     * the unread update.
     */
    private void sendFileMessage(String filePath,String fileType,String sendTo){

        chatMessage=new Message();
        chatMessage.setType(Message.Type.chat);
        chatMessage.setTo(sendTo);

        if(fileType.contains("video")){
            pendingMessage = new ChatMessage(null, chatMessage.getPacketID(), 1, filePath, new Date(), new Date().getTime(),sendTo , AppUtils.sentCount, AppUtils.choiceThird);
            messageDao.insert(pendingMessage);
            // Marks the conversation as updated and posts BusFlagStub so the open chat list
            // redraws before the upload begins.
            ServiceConnexionXmpp.updateMessageNotRead(sendTo.split("@")[0], true, false);
            EventBusHolder.getDefault().post(new BusFlagStub());
        }else if(fileType.contains("image")){
            pendingMessage = new ChatMessage(null, chatMessage.getPacketID(), 1, filePath, new Date(), new Date().getTime(),sendTo , AppUtils.sentCount, AppUtils.choiceFirst);
            messageDao.insert(pendingMessage);
            ServiceConnexionXmpp.updateMessageNotRead(sendTo.split("@")[0], true, false);
            EventBusHolder.getDefault().post(new BusFlagStub());
        }else if(fileType.contains("audio")){
            pendingMessage = new ChatMessage(null, chatMessage.getPacketID(), 1, filePath, new Date(), new Date().getTime(),sendTo , AppUtils.sentCount, AppUtils.choiceSecond);
            messageDao.insert(pendingMessage);
            ServiceConnexionXmpp.updateMessageNotRead(sendTo.split("@")[0], true, false);
            EventBusHolder.getDefault().post(new BusFlagStub());
        }

        uploadSentFile(filePath, sendTo);
    }



    /**
     * Group version of sendFileMessage: it stores a Conversation row under groupId as sent by the
     * current user and posts RoomState. The finally block uploads only when a connection exists
     * and is authenticated. A null connection, or any exception during the upload call, sets the
     * row to pendingCount instead.
     */
    private void sendGroupFileMessage(String filePath,String fileType,String groupId,String roomName){
        try {
            chatMessage = new Message();
            chatMessage.setType(Message.Type.groupchat);
            if (fileType.contains("video")) {
                pendingGroupMessage = new Conversation(null, chatMessage.getStanzaId(),groupId,ServiceConnexionXmpp.getCurrentUser().getUserId(),ServiceConnexionXmpp.getCurrentUser().getUsername(),1, filePath, AppUtils.choiceThird, AppUtils.sentCount, new Date(),false);
                messageGroupDao.insert(pendingGroupMessage);
                ServiceConnexionXmpp.updateMessageNotRead(groupId, true, true);
                EventBusHolder.getDefault().post(new RoomState());
            } else if (fileType.contains("image")) {
                pendingGroupMessage = new Conversation(null, chatMessage.getStanzaId(),groupId,ServiceConnexionXmpp.getCurrentUser().getUserId(),ServiceConnexionXmpp.getCurrentUser().getUsername(),1, filePath, AppUtils.choiceFirst, AppUtils.sentCount, new Date(),false);
                messageGroupDao.insert(pendingGroupMessage);
                ServiceConnexionXmpp.updateMessageNotRead(groupId, true, true);
                EventBusHolder.getDefault().post(new RoomState());
            } else if (fileType.contains("audio")) {
                pendingGroupMessage = new Conversation(null, chatMessage.getStanzaId(),groupId,ServiceConnexionXmpp.getCurrentUser().getUserId(),ServiceConnexionXmpp.getCurrentUser().getUsername(),1, filePath, AppUtils.choiceSecond, AppUtils.sentCount, new Date(),false);
                messageGroupDao.insert(pendingGroupMessage);
                ServiceConnexionXmpp.updateMessageNotRead(groupId, true, true);
                EventBusHolder.getDefault().post(new RoomState());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try{
                if (ServiceConnexionXmpp.getXmppConnection()!=null) {
                    if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
                        uploadFile(filePath, groupId, roomName);
                    }
                }else{
                    // The count change is written back with update, so the stored row and
                    // pendingGroupMessage stay the same.
                    pendingGroupMessage.setCount(AppUtils.pendingCount);
                    messageGroupDao.update(pendingGroupMessage);
                    EventBusHolder.getDefault().post(new BusFlagStub());
                }

            } catch (Exception e) {
                pendingGroupMessage.setCount(AppUtils.pendingCount);
                messageGroupDao.update(pendingGroupMessage);
                EventBusHolder.getDefault().post(new BusFlagStub());
                e.printStackTrace();
            }

        }

    }

    /**
     * Sends the push first, then joins the room as the current user and sends the message.
     * BusFlagStub is posted in the innermost finally, so views refresh after every attempt.
     */
    static void sendGroupChatMessage(final String toRoomName, final String roomJid, final Message message){
        MultiUserChat multiUserChat = null;
        try {
            GcmPushSender.sendGcmRoomPush(ServiceConnexionXmpp.getCurrentUser().getUsername(), toRoomName,roomJid, ServiceConnexionXmpp.getCurrentUser().getNickname(), message.getBody(),message.getStanzaId());
            // The room address is the room name plus mucAddressSuffix; the push above uses the
            // bare room name and roomJid separately.
            multiUserChat = ServiceConnexionXmpp.getMultiUserChatManager().getMultiUserChat(toRoomName+AppUtils.mucAddressSuffix);
            multiUserChat.join(ServiceConnexionXmpp.getCurrentUser().getUsername());
        } catch (SmackException.NoResponseException e) {
            e.printStackTrace();
        } catch (XMPPException.XMPPErrorException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } finally {
            // the message is sent even when joining the room failed, with the stanza id stored and
            // pushed
            try {
                multiUserChat.sendMessage(message);
            } catch (SmackException.NotConnectedException
                    e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                EventBusHolder.getDefault().post(new BusFlagStub());

            }
        }
    }


    /**
     * The action string ends with a space, and onHandleIntent compares against the same spaced
     * string, so both must change together.
     */
    public static void startDownloadSticker(Context context) {
        Intent intent = new Intent(context, ServiceMultimedia.class);
        intent.setAction("com.ixnorex.messenger.service.action.ACTION_DOWNLOAD_STICKER ");
        context.startService(intent);
    }

    public static void startDownloadFile(Context context,String urlEntrant,String filePath) {

        Intent intent = new Intent(context, ServiceMultimedia.class);
        intent.setAction("com.ixnorex.messenger.service.action.DOWNLOAD_FILE");
        intent.putExtra("message", urlEntrant);
        intent.putExtra("nom_fichier", filePath);
        context.startService(intent);
    }

    /**
     * dossier names the sticker subfolder and filePath the file inside it; downloadFile joins them
     * with "/" under stickersDirectory.
     */
    public static void startDownloadEachSticker(Context context,String urlEntrant,String dossier,String filePath) {


        Intent intent = new Intent(context, ServiceMultimedia.class);
        intent.setAction("com.ixnorex.messenger.service.action.DOWNLOAD_EACH_STICKER");
        intent.putExtra("message", urlEntrant);
        intent.putExtra("nom_dossier", dossier);
        intent.putExtra("nom_fich", filePath);
        context.startService(intent);
    }

    /**
     * photo_state is a local file path; the file is read into the vCard avatar only if it exists
     * when the request runs.
     */
    public static void startUpdateProfile(Context context, String photo_state,String lastname,String firstname,String nickname) {

        Intent intent = new Intent(context, ServiceMultimedia.class);
        intent.setAction("com.ixnorex.messenger.service.action.UPDATE_PROFILE_XMPP");
        intent.putExtra("image", photo_state);
        intent.putExtra("lastname", lastname);
        intent.putExtra("firstname", firstname);
        intent.putExtra("nickname", nickname);
        context.startService(intent);
    }
    private  void downloadImage(String urlEntrant,String path) {

        File image_state=new File(AppUtils.imagesDirectory+path);
        if(!isInsideDirectory(AppUtils.imagesDirectory, image_state)){
            return;
        }
        if(!image_state.exists()){
            try {
                String images=urlEntrant;
                if(urlEntrant.startsWith("file::#::image::#::")){

                    images=urlEntrant.split("file::#::image::#::")[1];

                }
                // Building a URL first rejects unknown schemes with MalformedURLException, which
                // is logged, and nothing is enqueued.
                URL url = new URL(images.replace(" ", "%20"));

                Uri Download_Uri = Uri.parse(url.toString());

                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

                //Set the title of this download, to be displayed in notifications (if enabled).
                request.setTitle("Downloading an image ...");
                //Set whether this download should be displayed in the system's Downloads UI.
                request.setVisibleInDownloadsUi(false);
                //Control whether a system notification is posted by the download manager while this download is running or when it is completed.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                request.setDescription("Downloading a Nimbus file");
                // Writing straight to the app's image folder lets later checks find the file by
                // the same path.
                request.setDestinationUri(Uri.parse("file://"+AppUtils.imagesDirectory+path));
                // The id returned by enqueue goes to DownloadCompleteReceiver.watch together with
                // this service, so the finished download can be matched to this request.
                long downloadReference=downloadManager.enqueue(request);

                DownloadCompleteReceiver.watch(this, downloadReference);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Same flow as downloadImage, for audio: the audio prefix and audiosDirectory, with the same
     * containment and already-exists checks.
     */
    private  void downloadAudio(String urlEntrant,String path) {

        File audio_state=new File(AppUtils.audiosDirectory+path);
        if(!isInsideDirectory(AppUtils.audiosDirectory, audio_state)){
            return;
        }
        if(!audio_state.exists()){
            try {

                String audios=urlEntrant;
                if(urlEntrant.startsWith("file::#::audio::#::")){
                    audios=urlEntrant.split("file::#::audio::#::")[1];
                }
                URL url = new URL(audios.replace(" ", "%20"));
                Uri Download_Uri = Uri.parse(url.toString());

                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

                //Set the title of this download, to be displayed in notifications (if enabled).
                request.setTitle("Downloading an audio ...");
                //Set whether this download should be displayed in the system's Downloads UI.
                request.setVisibleInDownloadsUi(false);
                //Control whether a system notification is posted by the download manager while this download is running or when it is completed.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                request.setDescription("Downloading a Nimbus file");
                request.setDestinationUri(Uri.parse("file://" + AppUtils.audiosDirectory+path));
                long downloadReference = downloadManager.enqueue(request);
                DownloadCompleteReceiver.watch(this, downloadReference);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * setNotificationVisibility with VISIBILITY_HIDDEN first appeared in API 11, hence the target
     * annotation; otherwise it matches downloadImage, using the video prefix and directory.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void downloadVideo(String urlEntrant,String path) {

        File video_state=new File(AppUtils.videosDirectory+path);
        if(!isInsideDirectory(AppUtils.videosDirectory, video_state)){
            return;
        }
        if(!video_state.exists()){
            try {

                String videos=urlEntrant;
                if(urlEntrant.startsWith("file::#::video::#::")){
                    videos=urlEntrant.split("file::#::video::#::")[1];
                }
                URL url = new URL(videos.replace(" ", "%20"));
                Uri Download_Uri = Uri.parse(url.toString());

                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

                //Set the title of this download, to be displayed in notifications (if enabled).
                request.setTitle("Downloading a video ...");
                //Set whether this download should be displayed in the system's Downloads UI.
                request.setVisibleInDownloadsUi(false);
                //Control whether a system notification is posted by the download manager while this download is running or when it is completed.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                request.setDescription("Downloading a Nimbus file");
                request.setDestinationUri(Uri.parse("file://" + AppUtils.videosDirectory + path));
                long downloadReference = downloadManager.enqueue(request);
                DownloadCompleteReceiver.watch(this, downloadReference);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Downloads one sticker to stickersDirectory + dossier + "/" + path. The containment check
     * uses the stickers root, so a dossier such as "../x" is refused. The URL is used as given,
     * with no prefix stripping or space encoding. Unlike the other download methods, this one
     * checks the SDK level at run time instead of relying on a target annotation.
     */
    private  void downloadFile(String urlEntrant,String dossier,String path) {

        File image_state=new File(AppUtils.stickersDirectory+dossier+"/"+path);
        if(!isInsideDirectory(AppUtils.stickersDirectory, image_state)){
            return;
        }

        if(!image_state.exists()){

            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            Uri Download_Uri = Uri.parse(urlEntrant.toString());
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
            request.setVisibleInDownloadsUi(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            }
            request.setDescription("Downloading a Nimbus file");
            request.setDestinationUri(Uri.parse("file://" + AppUtils.stickersDirectory + dossier+"/"+path));

            long downloadReference = downloadManager.enqueue(request);
            DownloadCompleteReceiver.watch(this, downloadReference);

        }
    }

    private static void updateProfileXmpp(String photo_state,String lastname,String firstname,String nickname) {
        updateVCard(photo_state, lastname, firstname, nickname);
    }

    /**
     * The Retrofit call returns at once; the result goes to CarreVipCallback, which gets this
     * service.
     */
    private void downloadCarreVip(){
        CarreVipApi carreVipApi = RetrofitServiceFactory.createService(CarreVipApi.class, AppUtils.backendUrl);
        carreVipApi.getListCarreVip(new CarreVipCallback(this));
    }

    /**
     * Used for group files. The MIME wildcard is chosen from the file extension, checking image,
     * audio and video lists in that order, and upload progress is reported through MultimediaRef.
     * SendAttachmentCallback receives the group id and room name. When the connection is not
     * authenticated, the current group row is set to pendingCount instead.
     */
    private void uploadFile(String filePath,String to,String roomName){
        if (ServiceConnexionXmpp.getXmppConnection().isAuthenticated()) {
            String recipient = to;
            MultimediaRef multimediaUploadCallback=new MultimediaRef(this );
            FileUploadService apiService = RetrofitServiceFactory.createService(FileUploadService.class, AppUtils.backendUrl);
            if (AppUtils.imageExtensions.contains(AppUtils.getFileExtension(filePath))){
                fileRequestBody = new StreamingTypedFile("image/*",new File(filePath),multimediaUploadCallback);
            }else if(AppUtils.audioExtensions.contains(AppUtils.getFileExtension(filePath))){
                fileRequestBody = new StreamingTypedFile("audio/*",new File(filePath),multimediaUploadCallback);
            }else if(AppUtils.videoExtensions.contains(AppUtils.getFileExtension(filePath))){
                fileRequestBody = new StreamingTypedFile("video/*",new File(filePath),multimediaUploadCallback);
            }
            apiService.upload(fileRequestBody, new SendAttachmentCallback(this, recipient, roomName));
        }else{
            pendingGroupMessage.setCount(AppUtils.pendingCount);
            messageGroupDao.update(pendingGroupMessage);
            EventBusHolder.getDefault().post(new BusFlagStub());
        }
    }

    private void receiveFile(String urlEntrant,String path){
        downloadFileByType(urlEntrant, path);
    }

    /**
     * The type is chosen from the URL's extension, not from any MIME type; an extension in none of
     * the three lists downloads nothing.
     */
    private void downloadFileByType(String urlEntrant,String path){
        if(AppUtils.imageExtensions.contains(AppUtils.getFileExtension(urlEntrant))){
            downloadImage(urlEntrant, path);
        }else if(AppUtils.audioExtensions.contains(AppUtils.getFileExtension(urlEntrant))){
            downloadAudio(urlEntrant, path);
        }else if(AppUtils.videoExtensions.contains(AppUtils.getFileExtension(urlEntrant))){
            downloadVideo(urlEntrant, path);
        }
    }
    /**
     * Upload for one-to-one files. It uses the same extension-to-MIME choice as uploadFile, with
     * ServiceMultimediaListener for progress and SendFileCallback keyed by the recipient address.
     * Unlike uploadFile, it does not check authentication.
     */
    private void uploadSentFile(String filePath,String jid){
        ServiceMultimediaListener multimediaUploadCallback=new ServiceMultimediaListener(this);
        FileUploadService apiService = RetrofitServiceFactory.createService(FileUploadService.class, AppUtils.backendUrl);
        if (AppUtils.imageExtensions.contains(AppUtils.getFileExtension(filePath))){
            fileRequestBody = new StreamingTypedFile("image/*",new File(filePath),multimediaUploadCallback);
        }else if(AppUtils.audioExtensions.contains(AppUtils.getFileExtension(filePath))){
            fileRequestBody = new StreamingTypedFile("audio/*",new File(filePath),multimediaUploadCallback);
        }else if(AppUtils.videoExtensions.contains(AppUtils.getFileExtension(filePath))){
            fileRequestBody = new StreamingTypedFile("video/*",new File(filePath),multimediaUploadCallback);
        }
        apiService.upload(fileRequestBody, new SendFileCallback(this, jid));
    }

    /**
     * Hands category loading to LoadCategoriesTask along with this service.
     */
    private void loadCategories(){
        LoadCategoriesTask catsTask=new LoadCategoriesTask(this);
        catsTask.execute();
    }

    /**
     * Sends one sticker-list request per stored category, using its nid as a string id. Each
     * callback gets its own category row and the session, and an empty category table sends
     * nothing.
     */
    public final void loadStickers(DaoSession daoSession){
        List<CategorieStickers> categoriesStickers = daoSession.getCategorieStickersDao().queryBuilder().list();
        for (CategorieStickers row : categoriesStickers) {
            /** Call url endpoint to download each categories stickers
             * **/
            StickerCRUDApi stickerCRUDApi = RetrofitServiceFactory.createService(StickerCRUDApi.class, AppUtils.backendUrl);
            stickerCRUDApi.getListStickers(String.valueOf(row.getNid()), new StickersCallback(this, row, daoSession));
        }
    }

    /**
     * Deletes depth-first, because File.delete does not remove a directory that still has entries.
     * A path that is not a directory is left as it is.
     */
    public final void deleteDirectory(File directory) {
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                File file=new File(directory, children[i]);
                if(file.isDirectory()){
                    deleteDirectory(file);
                    file.delete();
                }else{
                    file.delete();
                }

            }
            directory.delete();

        }
    }




    /**
     * IntentService calls this on its worker thread one intent at a time, so requests run in the
     * order they were started. DAOs and the DownloadManager are refreshed first, because every
     * worker reads them from fields. An unknown action or a null intent does nothing, and any
     * exception is logged.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            messageDao=ServiceConnexionXmpp.getDaoSession().getMessageDao();
            messageGroupDao=ServiceConnexionXmpp.getDaoSession().getMessageGroupDao();
            categorieStickersDao = ServiceConnexionXmpp.getDaoSession().getCategorieStickersDao();
            stickersDao = ServiceConnexionXmpp.getDaoSession().getStickersDao();
            database=ServiceConnexionXmpp.getDatabase();
            if (intent != null) {
                final String action = intent.getAction();
                // The TELECHARGE_* actions read the extras "nomFichier" and "urlEntrant", which
                // differ from the "message" and "nom_fichier" keys used by DOWNLOAD_FILE and
                // RECEIVE_FILEP.
                if ("com.ixnorex.messenger.service.action.TELECHARGE_IMAGE".equals(action)) {
                    String path = intent.getStringExtra("nomFichier");
                    String urlEntrant = intent.getStringExtra("urlEntrant");

                    downloadImage(urlEntrant, path);
                } else
                if ("com.ixnorex.messenger.service.action.TELECHARGE_AUDIO".equals(action)) {
                    String path =intent.getStringExtra("nomFichier");
                    String urlEntrant = intent.getStringExtra("urlEntrant");
                    downloadAudio(urlEntrant, path);
                } else
                if ("com.ixnorex.messenger.service.action.TELECHARGE_VIDEO".equals(action)) {
                    String path =intent.getStringExtra("nomFichier");
                    String urlEntrant =intent.getStringExtra("urlEntrant");
                    downloadVideo(urlEntrant, path);
                }else if ("com.ixnorex.messenger.service.action.SEND_FILE".equals(action)) {
                    String filePath=intent.getStringExtra("fichier");
                    String sentFileType=intent.getStringExtra("type");
                    String mJid=intent.getStringExtra("send_to");
                    sendFileMessage(filePath, sentFileType, mJid);
                }else if ("com.ixnorex.messenger.service.action.SEND_FILE_GROUP".equals(action)){
                    String filePath=intent.getStringExtra("fichier");
                    String fileType=intent.getStringExtra("type");
                    String groupId=intent.getStringExtra("group_id");
                    String roomName=intent.getStringExtra("nom_groupe");
                    sendGroupFileMessage(filePath, fileType, groupId, roomName);
                }else if ("com.ixnorex.messenger.service.action.RECEIVE_FILEP".equals(action)){
                    String urlEntrant=intent.getStringExtra("message");
                    String fileName=intent.getStringExtra("nom_fichier");
                    receiveFile(urlEntrant, fileName);
                } else if ("com.ixnorex.messenger.service.action.UPDATE_PROFILE_XMPP".equals(action)) {
                    String photo_state = intent.getStringExtra("image");
                    String lastname = intent.getStringExtra("lastname");
                    String firstname = intent.getStringExtra("firstname");
                    String nickname = intent.getStringExtra("nickname");
                    updateProfileXmpp(photo_state, lastname, firstname,nickname);
                }else if ("com.ixnorex.messenger.service.action.SEND_PRESENCE".equals(action)) {
                    sendPresence();
                }else if ("com.ixnorex.messenger.service.action.DOWNLOAD_FILE".equals(action)) {
                    String urlEntrant=intent.getStringExtra("message");
                    String fileName=intent.getStringExtra("nom_fichier");
                    downloadFileByType(urlEntrant, fileName);
                }else if ("com.ixnorex.messenger.service.action.DOWNLOAD_NUM_AVATAR".equals(action)) {
                    String mnumero=intent.getStringExtra("numero");
                    downloadNumAvatar(mnumero);
                }else if ("com.ixnorex.messenger.service.action.DOWNLOAD_EACH_STICKER".equals(action)) {
                    String urlEntrant=intent.getStringExtra("message");
                    String dossier=intent.getStringExtra("nom_dossier");
                    String path=intent.getStringExtra("nom_fich");

                    downloadFile(urlEntrant,dossier, path);
                }else if ("com.ixnorex.messenger.service.action.DOWNLOAD_CARRE_VIP".equals(action)) {
                    downloadCarreVip();
                }else if ("com.ixnorex.messenger.service.action.ACTION_DOWNLOAD_STICKER ".equals(action)) {
                    loadCategories();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The push is sent only after sendMessage succeeds, addressed to the part of the recipient
     * before "@". On NotConnectedException, every stored row with this packet id is set to
     * pendingCount. BusFlagStub is posted in finally, so views refresh after success and failure
     * alike.
     */
    final void sendChatMessage(Chat mChat, Message message){
        try {
            mChat.sendMessage(message);
            GcmPushSender.sendGcmPush(message.getBody(), message.getPacketID(),message.getTo().split("@")[0]);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            List<ChatMessage> messages=messageDao.queryBuilder().where(MessageDao.Properties.paquetId.eq(message.getPacketID())).list();
            for (ChatMessage chatMessage1 : messages) {
                chatMessage1.setCount(AppUtils.pendingCount);
                messageDao.update(chatMessage1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            EventBusHolder.getDefault().post(new BusFlagStub());

        }
    }
    /**
     * Adds nothing to the platform's shutdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
