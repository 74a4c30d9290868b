package com.ixnorex.messenger.activities;

import android.view.View;

final class RoomMembersCloseClickListener
implements View.OnClickListener
{
    final ListroomMembers members;

    RoomMembersCloseClickListener(ListroomMembers paramListroomMembers) {
        members = paramListroomMembers;
    }
    
    @Override
    public final void onClick(View paramView)
    {
        members.finish();
    }
}
