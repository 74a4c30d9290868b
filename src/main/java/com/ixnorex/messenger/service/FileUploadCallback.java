/*
 * Finishes a group file send after the upload request returns. The server's reply is a JSON array
 * whose second element is the stored file name. That name's extension decides whether the
 * service's pending group message body gets the image, audio or video prefix before being sent to
 * the room for this conversation. On failure, the conversation's count is set to the pending value
 * and saved, and a bus event is posted.
 */
package com.ixnorex.messenger.service;

import com.ixnorex.messenger.bus.BusFlagStub;
import com.ixnorex.messenger.bus.EventBusHolder;
import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.utility.AppUtils;
import com.google.gson.JsonArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class FileUploadCallback implements Callback<JsonArray> {

	final ServiceMessage service;
	final Conversation conversation;
	public String fileName;

	FileUploadCallback(ServiceMessage serviceMessage, Conversation conversation) {
		this.service = serviceMessage;
		this.conversation = conversation;
	}

	@Override
	public void success(JsonArray responseObject, Response response) {
		try {
			// An array shorter than two elements throws here. The finally block still runs, with
			// fileName left unset.
			fileName = responseObject.get(1).getAsString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			new StringBuilder(" new file name  : ").append(fileName);
			try {
				// A name whose extension is in none of the three lists sends nothing and leaves
				// the message body unchanged.
				if (AppUtils.imageExtensions.contains(AppUtils.getFileExtension(fileName))) {
					service.groupMessage.setBody(AppUtils.imageFilePrefix + fileName);
					new StringBuilder("onSuccess  file name  : ").append(service.groupMessage.getBody());
					ServiceMessage.sendToRoom(service.groupMessage, conversation);
				} else if (AppUtils.audioExtensions.contains(AppUtils.getFileExtension(fileName))) {
					service.groupMessage.setBody(AppUtils.audioFilePrefix + fileName);
					new StringBuilder("onSuccess  file name  : ").append(service.groupMessage.getBody());
					ServiceMessage.sendToRoom(service.groupMessage, conversation);
				} else if (AppUtils.videoExtensions.contains(AppUtils.getFileExtension(fileName))) {
					service.groupMessage.setBody(AppUtils.videoFilePrefix + fileName);
					new StringBuilder("onSuccess  file name  : ").append(service.groupMessage.getBody());
					ServiceMessage.sendToRoom(service.groupMessage, conversation);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void failure(RetrofitError error) {
		error.printStackTrace();
		// Saving the pending count before posting lets listeners of the bus event read the updated
		// conversation.
		conversation.setCount(AppUtils.pendingCount);
		service.messageGroupDao.update(conversation);
		EventBusHolder.getDefault().post(new BusFlagStub());
	}
}
