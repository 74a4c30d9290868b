/*
 * Installs a new RoomMembersAdapter over the given member list on the room members RecyclerView,
 * with the default item animator. As a Runnable, it can be posted to the UI thread, where views
 * must be changed.
 */
package com.ixnorex.messenger.activities;

import android.support.v7.widget.DefaultItemAnimator;

import java.util.List;

final class SetAdapterRunnable
implements Runnable
{
    final ListroomMembers members;
    final List items;

    SetAdapterRunnable(ListroomMembers activity, List roomMembers) {
        members = activity;
        // The list is kept by reference and handed to the adapter only when run executes.
        items = roomMembers;
    }
    
    @Override
    public final void run()
    {
        RoomMembersAdapter adapI = new RoomMembersAdapter(members, items);
        members.membersList.setAdapter(adapI);
        members.membersList.setItemAnimator(new DefaultItemAnimator());
    }
}
