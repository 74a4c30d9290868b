/*
 * Holds one call-log row: the number, the direction, missed and video flags, the date and a call
 * id string. These values are set through the constructor and read back through getters. Only the
 * id can change after construction, so the key can be filled in after the row is stored.
 */
package com.ixnorex.messenger.dao;

/**
 * Entity mapped to table "CALL".
 */
public class Call {

    private Long id;
    private String callNumber;
    private Boolean isOutgoing;
    private Boolean isMissed;
    private java.util.Date callDate;
    private Boolean isVideo;
     
    private String callId;

    public Call() {
    }

    /**
     * The currentNumber argument is stored as callNumber.
     */
    public Call(Long id, String currentNumber, Boolean isOutgoing, Boolean isMissed, java.util.Date callDate, Boolean isVideo, String callId) {
        this.id = id;
        this.callNumber = currentNumber;
        this.isOutgoing = isOutgoing;
        this.isMissed = isMissed;
        this.callDate = callDate;
        this.isVideo = isVideo;
        this.callId = callId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCallNumber() {
        return callNumber;
    }
    
    public Boolean getIsOutgoing() {
        return isOutgoing;
    }

    public Boolean getIsMissed() {
        return isMissed;
    }

    public java.util.Date getCallDate() {
        return callDate;
    }

    public Boolean getIsVideo() {
        return isVideo;
    }
    
    public String getCallId() {
        return callId;
    }
    
}
