/*
 * Receives participant events from Smack's multi-user chat for a group created by
 * CreateGroupFromChatTask. For ban, kick, join and nickname events it composes a text line naming
 * the participant and any extra arguments. The admin and ownership callbacks have empty bodies.
 */
package com.ixnorex.messenger.activities;

import org.jivesoftware.smackx.muc.ParticipantStatusListener;

/**
 * Group-chat participant listener tied to the CreateGroupFromChatTask that registered it. Role, voice,
 * membership and leave events are accepted and ignored.
 */
final class ParticipantStatusLogger implements ParticipantStatusListener
{
    final CreateGroupFromChatTask owner;

    ParticipantStatusLogger(CreateGroupFromChatTask createGroupFromChatTask) { this.owner = createGroupFromChatTask;
    }

    @Override
    public void adminGranted(String participant)
    {}

    @Override
    public void adminRevoked(String participant)
    {}

    @Override
    public void banned(String participant, String arg1, String arg2) {
        // Each argument is appended as given, so a null reason or actor appears as the text null.
        new StringBuilder("ParticipantStatusListener banned : ").append(participant).append(" ").append(arg1).append(" ").append(arg2);
    }

    @Override
    public void joined(String participant) { if (participant.contains("/")) { new StringBuilder("ParticipantStatusListener joined : ").append(participant.split("/")[1]);
        }
    }

    @Override
    public void kicked(String participant, String arg1, String arg2)
    {
        new StringBuilder("ParticipantStatusListener kicked : ").append(participant).append(" ").append(arg1).append(" ").append(arg2);
    }

    @Override
    public void left(String participant) {}

    @Override
    public void membershipGranted(String participant) {}

    @Override
    public void membershipRevoked(String participant) {}

    @Override
    public void moderatorGranted(String participant) {}

    @Override
    public void moderatorRevoked(String participant) {}

    @Override
    public void nicknameChanged(String participant, String arg1) {
        // Both the old and the new name are appended in the same way; a null value appears as
        // null.
        new StringBuilder("ParticipantStatusListener nicknameChanged : ").append(participant).append(" ").append(arg1);
    }

    @Override
    public void ownershipGranted(String participant) {}

    @Override
    public void ownershipRevoked(String participant) {}

    @Override
    public void voiceGranted(String participant) {}

    @Override
    public void voiceRevoked(String participant) {} }
