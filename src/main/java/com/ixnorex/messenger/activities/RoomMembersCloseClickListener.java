/*
 * Closes the ListroomMembers screen when its close view is clicked, by finishing the activity.
 */
package com.ixnorex.messenger.activities;

import android.view.View;

final class RoomMembersCloseClickListener
implements View.OnClickListener
{
    final ListroomMembers members;

    RoomMembersCloseClickListener(ListroomMembers activity) {
        members = activity;
    }
    
    @Override
    public final void onClick(View view)
    {
        members.finish();
    }
}
