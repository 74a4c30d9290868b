/*
 * Receives Smack multi-user-chat participant events for the room that CreateGroupTask sets up.
 * Eleven of the fifteen callbacks are empty. The other four (banned, joined, kicked and
 * nicknameChanged) only assemble a description string from their arguments, and no callback
 * changes any state as participants come and go.
 */
package com.ixnorex.messenger.activities;

import org.jivesoftware.smackx.muc.ParticipantStatusListener;

final class ChatParticipantStatusListener implements ParticipantStatusListener {

    final CreateGroupTask owner;

    ChatParticipantStatusListener(CreateGroupTask createGroupTask) {
        owner = createGroupTask;
    }

    @Override
    public final void adminGranted(String participant) {
    }

    @Override
    public final void adminRevoked(String participant) {
    }

    @Override
    public final void banned(String participant, String actor, String reason) {
        // Arguments are appended in the order participant, actor, reason, separated by spaces; a
        // null actor or reason is appended as the text "null".
        new StringBuilder("ParticipantStatusListener banned : ").append(participant).append(" ").append(actor).append(" ").append(reason);
    }

    @Override
    public final void joined(String participant) {
        if (participant.contains("/")) {
            participant = participant.split("/")[1];
            new StringBuilder("ParticipantStatusListener joined : ").append(participant);
        }
    }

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
