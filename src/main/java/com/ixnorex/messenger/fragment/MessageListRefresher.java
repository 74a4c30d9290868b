/*
 * Reloads ListMessageFragment's conversation list. It queries MessageNotReadDao newest
 * dateLastMessage first and stores the result in the fragment. It then binds a new
 * ConversationAdapter and shows either the list or the empty-state image.
 */
package com.ixnorex.messenger.fragment;

import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import com.ixnorex.messenger.dao.MessageNotReadDao.Properties;

final class MessageListRefresher implements Runnable {
	
	final ListMessageFragment fragment;
	
	MessageListRefresher(final ListMessageFragment _fragment) {
		this.fragment = _fragment;
	}
	
	@Override
	public final void run() {
		this.fragment.recentMessages = this.fragment.notReadDao.queryBuilder().orderDesc(
				Properties.dateLastMessage).list();
		
		final ConversationAdapter adapter = new ConversationAdapter(
				this.fragment, this.fragment.recentMessages);
		this.fragment.recyclerView.setAdapter(adapter);
		this.fragment.recyclerView.setItemAnimator(new DefaultItemAnimator());
		
		// Only the empty case gives the image a NoMessageClickListener, built around this
		// refresher. The other branch hides the image and leaves the list visible.
		if (adapter.getItemCount() == 0) {
			this.fragment.recyclerView.setVisibility(View.GONE);
			this.fragment.noMessageImage.setVisibility(View.VISIBLE);
			this.fragment.noMessageImage
					.setOnClickListener(new NoMessageClickListener(this));
			
		} else {
			this.fragment.recyclerView.setVisibility(View.VISIBLE);
			this.fragment.noMessageImage.setVisibility(View.GONE);
		}
	}
}
