package com.ixnorex.messenger.fragment;

import android.os.AsyncTask;

import com.ixnorex.messenger.dao.ChatMessage;

import java.util.List;

/**
 * Deletes messages one at a time on AsyncTask's background thread. Every element must be a
 * ChatMessage, or the cast fails partway and leaves the earlier ones deleted.
 */
final class MessageSaveTask extends AsyncTask<Object, Object, Object> {

	final ListMessageFragment fragment;
	final List messageList;

	MessageSaveTask(final ListMessageFragment _fragment, final List _list) {
		super();
				
		this.fragment = _fragment;
		this.messageList = _list;
	}
	
	private final Void persistMessages() {
		for (final ChatMessage message : (List<ChatMessage>) this.messageList) {
			this.fragment.daoSession.getMessageDao().delete(message);
		}
		
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object[] args) {		
		return this.persistMessages();
	}
}
