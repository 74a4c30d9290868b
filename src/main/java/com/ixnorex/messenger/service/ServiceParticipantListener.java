/*
 * Receives participant status changes for a room and holds a JoinRoomsTask reference. The ban,
 * kick and nickname-change callbacks build description text that is not logged. The other
 * callbacks have empty bodies, so the listener changes no state.
 */
package com.ixnorex.messenger.service;

import org.jivesoftware.smackx.muc.ParticipantStatusListener;

final class ServiceParticipantListener implements ParticipantStatusListener {

    /**
     * Stored by the constructor. No callback reads it.
     */
    final JoinRoomsTask service;

    @Override
    public void adminGranted(String s) {
    }

    @Override
    public void adminRevoked(String s) {
    }

    /**
     * Smack passes the participant address, the actor and the reason, in that order.
     */
    @Override
    public void banned(String s, String s1, String s2) {
        // debug text, built but not logged
        new StringBuilder("ParticipantStatusListener banned : ").append(s).append(" ").append(s1).append(" ").append(s2);
    }

    @Override
    public void joined(String s) {

        // The participant address holds the nickname after a slash. The branch is empty, so a join
        // changes nothing.
        if (s.contains("/")) {
        }
    }

    @Override
    public void kicked(String s, String s1, String s2) {
        // debug text, built but not logged
        new StringBuilder("ParticipantStatusListener kicked : ").append(s).append(" ").append(s1).append(" ").append(s2);
    }

    @Override
    public void left(String s) {

    }

    @Override
    public void membershipGranted(String s) {

    }

    @Override
    public void membershipRevoked(String s) {

    }

    @Override
    public void moderatorGranted(String s) {

    }

    @Override
    public void moderatorRevoked(String s) {

    }

    /**
     * The arguments are the participant address and the new nickname.
     */
    @Override
    public void nicknameChanged(String s, String s1) {
        // debug text, built but not logged
        new StringBuilder("ParticipantStatusListener nicknameChanged : ").append(s).append(" ").append(s1);
    }

    @Override
    public void ownershipGranted(String s) {

    }

    @Override
    public void ownershipRevoked(String s) {

    }

    @Override
    public void voiceGranted(String s) {

    }

    @Override
    public void voiceRevoked(String s) {

    }

    ServiceParticipantListener(final JoinRoomsTask service)
    {
        this.service = service;
    }
}
