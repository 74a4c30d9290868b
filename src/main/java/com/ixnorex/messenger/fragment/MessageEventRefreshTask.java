/*
 * Runnable posted for RoomState events; running it calls ListMessageFragment.refreshMessages to
 * reload the conversations.
 */
package com.ixnorex.messenger.fragment;

final class MessageEventRefreshTask implements Runnable {
	
	final ListMessageFragment fragment;
	
	MessageEventRefreshTask(final ListMessageFragment _fragment) {
		
		this.fragment = _fragment;
	}
	
	@Override
	public final void run() {
		this.fragment.refreshMessages();
	}
}
