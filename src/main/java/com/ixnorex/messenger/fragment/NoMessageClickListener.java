package com.ixnorex.messenger.fragment;

import android.content.Intent;
import android.view.View;

import com.ixnorex.messenger.activities.CreateRoom;

/**
 * A tap on the empty-list image starts a conversation: CreateRoom opens a chat with one picked
 * contact or creates a group with several, as the list's menu does.
 */
final class NoMessageClickListener implements View.OnClickListener {

    final MessageListRefresher refresher;

    NoMessageClickListener(MessageListRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onClick(View view) {
        refresher.fragment.startActivity(new Intent(refresher.fragment.getActivity(), CreateRoom.class));
    }
}
