package com.ixnorex.messenger.dao;

import java.util.Date;

/**
 * Entity mapped to table "MESSAGE": one message of a one-to-one chat. direction is 1 for sent and
 * 2 for received; status 0 pending, 1 sent, 2 delivered, 3 read, 4 failed; type 0 text, 1 image,
 * 2 audio, 3 video, 4 sticker. jid is the contact's address (number + AppUtils.chatAddressSuffix).
 */
public class ChatMessage {

    private Long id;
    private String stanzaId;
    private int direction;
    private String body;
    private Date date;
    private long timestamp;
    private String jid;
    private int status;
    private int type;

    public ChatMessage() {
    }

    public ChatMessage(Long id, String stanzaId, int direction, String body, Date date, long timestamp,
            String jid, int status, int type) {
        this.id = id;
        this.stanzaId = stanzaId;
        this.direction = direction;
        this.body = body;
        this.date = date;
        this.timestamp = timestamp;
        this.jid = jid;
        this.status = status;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** The XMPP stanza id, stored as PAQUET_ID. */
    public String getStanzaId() {
        return stanzaId;
    }

    public int getDirection() {
        return direction;
    }

    public String getBody() {
        return body;
    }

    /** Same value as getBody. */
    public String getContent() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Date getDate() {
        return date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getJid() {
        return jid;
    }

    /** Same value as getJid. */
    public String getRecipient() {
        return jid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Same value as setStatus. */
    public void setCount(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    /** Same value as getType. */
    public int getMessageType() {
        return type;
    }

    public void setMediaType(int type) {
        this.type = type;
    }
}
