/*
 * Handles the reply to a file upload meant for a one-to-one chat with jid. On success it opens a
 * chat through the ServiceConnexionXmpp chat manager and takes the file name from index 1 of the
 * JSON array. It then sets the shared chatMessage body to the image, audio or video prefix plus
 * that name and sends it with sendChatMessage. On failure it marks pendingMessage, updates it
 * through messageDao and posts a bus event.
 */
package com.ixnorex.messenger.service;

import com.google.gson.JsonArray;

import org.jivesoftware.smack.chat.Chat;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.utility.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class SendFileCallback implements Callback {
    final ServiceMultimedia multimedia;
    
    public String fileName;
    final String jid;

    SendFileCallback(ServiceMultimedia multimedia, String jid) {
        this.multimedia = multimedia;
        this.jid = jid;
    }

    private void sendUploadedFile(JsonArray obj) {
        new StringBuilder("success : ").append(obj.toString());
        // The chat is created before the name is read, so it exists even when parsing fails. Its
        // NoOpChatListener drops any reply that arrives on it.
        Chat chat = ServiceConnexionXmpp.getChatManager().createChat(this.jid, new NoOpChatListener(this));
        try {
            // A reply without a string at index 1 throws; the error is printed and fileName stays
            // as it was, null for a new callback, before the send step runs anyway.
            this.fileName = obj.get(1).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            String tag = ServiceMultimedia.serviceClassName;
            new StringBuilder(" new file name  : ").append(this.fileName);
            try {
                // The first matching extension set wins, in the order image, audio, video. An
                // unknown extension sends nothing and leaves pendingMessage untouched, and any
                // exception in these branches is only printed.
                if (AppUtils.imageExtensions.contains(AppUtils.getFileExtension(this.fileName))) {
                    this.multimedia.chatMessage.setBody(new StringBuilder().append(AppUtils.imageFilePrefix).append(this.fileName).toString());
                    tag = ServiceMultimedia.serviceClassName;
                    new StringBuilder("onSuccess  file name  : ").append(this.multimedia.chatMessage.getBody());
                    this.multimedia.sendChatMessage(chat, this.multimedia.chatMessage);
                } else if (AppUtils.audioExtensions.contains(AppUtils.getFileExtension(this.fileName))) {
                    this.multimedia.chatMessage.setBody(new StringBuilder().append(AppUtils.audioFilePrefix).append(this.fileName).toString());
                    tag = ServiceMultimedia.serviceClassName;
                    new StringBuilder("onSuccess  file name  : ").append(this.multimedia.chatMessage.getBody());
                    this.multimedia.sendChatMessage(chat, this.multimedia.chatMessage);
                } else if (AppUtils.videoExtensions.contains(AppUtils.getFileExtension(this.fileName))) {
                    this.multimedia.chatMessage.setBody(new StringBuilder().append(AppUtils.videoFilePrefix).append(this.fileName).toString());
                    tag = ServiceMultimedia.serviceClassName;
                    new StringBuilder("onSuccess  file name  : ").append(this.multimedia.chatMessage.getBody());
                    this.multimedia.sendChatMessage(chat, this.multimedia.chatMessage);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        error.printStackTrace();
        // The pending status is written to the database before the event is posted, so listeners
        // that reload messages pick up the change.
        this.multimedia.pendingMessage.setStatus(AppUtils.pendingCount);
        this.multimedia.messageDao.update(this.multimedia.pendingMessage);
        EventBusHolder.getDefault().post(new BusFlagStub());
    }

    @Override
    public final void success(Object obj, Response response) {
        sendUploadedFile((JsonArray) obj);
    }
}
