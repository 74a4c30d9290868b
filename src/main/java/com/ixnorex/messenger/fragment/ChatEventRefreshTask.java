/*
 * Runnable posted for BusFlagStub events; running it calls ListMessageFragment.refreshMessages to
 * reload the conversations.
 */
package com.ixnorex.messenger.fragment;

final class ChatEventRefreshTask implements Runnable {
	
	final ListMessageFragment fragment;
	
	ChatEventRefreshTask(final ListMessageFragment _fragment) {
		this.fragment = _fragment;
	}
	
	@Override
	public final void run() {
		this.fragment.refreshMessages();
	}
}
