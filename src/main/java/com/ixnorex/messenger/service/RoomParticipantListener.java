/*
 * Implements Smack's ParticipantStatusListener for a multi-user chat room and keeps the
 * InvitationHandler it is built with in a package-visible field. Smack invokes one callback per
 * occupant change. Only banned, kicked, nicknameChanged and joined have statements in their
 * bodies, and the remaining callbacks are empty.
 */
package com.ixnorex.messenger.service;

import org.jivesoftware.smackx.muc.ParticipantStatusListener;

final class RoomParticipantListener implements ParticipantStatusListener {
    /**
     * Assigned once in the constructor and final, so each listener stays tied to a single handler
     * for its whole life.
     */
    final InvitationHandler room;

    RoomParticipantListener(InvitationHandler handler) {
        super();
        this.room = handler;
    }

    @Override
    public final void adminGranted(String participant) {
    }

    @Override
    public final void adminRevoked(String participant) {
    }

    /**
     * Smack passes the occupant's room address, the actor who issued the ban and the reason text.
     */
    @Override
    public final void banned(String participant, String actor, String reason) {
        new StringBuilder("ParticipantStatusListener banned : ").append(participant).append(" ").append(actor).append(" ").append(reason);
    }

    @Override
    public final void joined(String participant) {
        if(participant.contains("/")) {
        }
    }

    /**
     * Receives the same three values as banned, but for an occupant removed without a ban.
     */
    @Override
    public final void kicked(String participant, String actor, String reason) {
        new StringBuilder("ParticipantStatusListener kicked : ").append(participant).append(" ").append(actor).append(" ").append(reason);
    }

    @Override
    public final void left(String participant) {
    }

    @Override
    public final void membershipGranted(String participant) {
    }

    @Override
    public final void membershipRevoked(String participant) {
    }

    @Override
    public final void moderatorGranted(String participant) {
    }

    @Override
    public final void moderatorRevoked(String participant) {
    }

    /**
     * participant is the occupant's room address before the change, and newNickname is the nick
     * alone.
     */
    @Override
    public final void nicknameChanged(String participant, String newNickname) {
        new StringBuilder("ParticipantStatusListener nicknameChanged : ").append(participant).append(" ").append(newNickname);
    }

    @Override
    public final void ownershipGranted(String participant) {
    }

    @Override
    public final void ownershipRevoked(String participant) {
    }

    @Override
    public final void voiceGranted(String participant) {
    }

    @Override
    public final void voiceRevoked(String participant) {
    }
}
