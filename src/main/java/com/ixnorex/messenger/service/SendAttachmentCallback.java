/*
 * Handles the reply to a file upload meant for a group chat. On success it reads the stored file
 * name from the second element of the JSON array and picks image, audio or video by its extension.
 * It then sets the shared ServiceMultimedia chatMessage body to the matching prefix plus that name
 * and sends it, with recipient and extraArg, through the static sendGroupChatMessage. On failure
 * it marks the pending group message, saves it and posts a bus event.
 */
package com.ixnorex.messenger.service;

import com.google.gson.JsonArray;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.utility.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class SendAttachmentCallback implements Callback {
    final ServiceMultimedia multimedia;
    
    final String recipient;
    public String fileName;
    final String extraArg;

    SendAttachmentCallback(ServiceMultimedia multimedia, String recipient, String extraArg) {
        this.multimedia = multimedia;
        this.recipient = recipient;
        this.extraArg = extraArg;
    }

    private void sendUploadedFile(JsonArray obj) {
        try {
            // Index 1 of the reply array holds the name. A shorter array or a non-string element
            // throws; the error is only printed and fileName keeps its prior value (null for a
            // fresh callback), while the finally block still runs.
            this.fileName = obj.get(1).getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            String tag = ServiceMultimedia.serviceClassName;
            new StringBuilder(" new file name  : ").append(this.fileName);
            try {
                // Extensions are checked in the order image, audio, video, so an extension found
                // in more than one set takes the first branch. A name with no listed extension
                // sends nothing and changes no status. An exception here, for example from a null
                // name, is only printed.
                if (AppUtils.imageExtensions.contains(AppUtils.getFileExtension(this.fileName))) {
                    // Only the body is set here. The rest of the shared chatMessage is sent as the
                    // service left it.
                    this.multimedia.chatMessage.setBody(new StringBuilder().append(AppUtils.imageFilePrefix).append(this.fileName).toString());
                    tag = ServiceMultimedia.serviceClassName;
                    new StringBuilder("onSuccess  file name  : ").append(this.multimedia.chatMessage.getBody());
                    ServiceMultimedia.sendGroupChatMessage(this.recipient, this.extraArg, this.multimedia.chatMessage);
                } else if (AppUtils.audioExtensions.contains(AppUtils.getFileExtension(this.fileName))) {
                    this.multimedia.chatMessage.setBody(new StringBuilder().append(AppUtils.audioFilePrefix).append(this.fileName).toString());
                    tag = ServiceMultimedia.serviceClassName;
                    new StringBuilder("onSuccess  file name  : ").append(this.multimedia.chatMessage.getBody());
                    ServiceMultimedia.sendGroupChatMessage(this.recipient, this.extraArg, this.multimedia.chatMessage);
                } else if (AppUtils.videoExtensions.contains(AppUtils.getFileExtension(this.fileName))) {
                    this.multimedia.chatMessage.setBody(new StringBuilder().append(AppUtils.videoFilePrefix).append(this.fileName).toString());
                    tag = ServiceMultimedia.serviceClassName;
                    new StringBuilder("onSuccess  file name  : ").append(this.multimedia.chatMessage.getBody());
                    ServiceMultimedia.sendGroupChatMessage(this.recipient, this.extraArg, this.multimedia.chatMessage);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        error.printStackTrace();
        // The status is set to AppUtils.pendingCount and persisted before the bus event is posted,
        // so any listener that reads the database sees the updated message.
        this.multimedia.pendingGroupMessage.setStatus(Integer.valueOf(AppUtils.pendingCount));
        this.multimedia.messageGroupDao.update(this.multimedia.pendingGroupMessage);
        EventBusHolder.getDefault().post(new BusFlagStub());
    }

    @Override
    public final void success(Object obj, Response response) {
        sendUploadedFile((JsonArray) obj);
    }
}
