/*
 * Receives notice that an invitee declined an invitation to a room joined by GroupRoomJoinTask. It
 * builds a text from the invitee and the reason and logs nothing.
 */
package com.ixnorex.messenger.service;

import org.jivesoftware.smackx.muc.InvitationRejectionListener;

final class InvitationRejectionLogger implements InvitationRejectionListener
{

    final GroupRoomJoinTask task;

    @Override
    public void invitationDeclined(String s, String s1) {
        // debug text, built but not logged
        new StringBuilder("invitationDeclined by ").append(s).append("raison : ").append(s1);
    }

    InvitationRejectionLogger(final GroupRoomJoinTask task)
    {
        this.task = task;
    }
}
