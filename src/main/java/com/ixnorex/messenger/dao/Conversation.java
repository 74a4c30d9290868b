package com.ixnorex.messenger.dao;

import java.util.Date;

/**
 * Holds one conversation row. Only id, count and date have setters; every other field is fixed by
 * the constructor, so changing it means building a new instance.
 */
public class Conversation {

    private Long id;

    private String title;
	private String summary;
	private String preview;
	private String status;
	private Integer unreadCount;
	private String label;
	private Integer total;
	private Integer count;
	private Date date;
	private Boolean pinned;
	
	 /**
	  * All fields stay null here, and every getter returns a boxed type, so callers must handle
	  * null before unboxing.
	  */
	 public Conversation() {
	        
	 }
	  public Conversation(Long id, String title, String summary, String preview, String status, Integer unreadCount,
			String label, Integer total, Integer count, Date date, Boolean pinned) {
		    this.id = id;
	        this.title = title;
	        this.summary = summary;
	        this.preview = preview;
	        this.status = status;
	        this.unreadCount = unreadCount;
	        this.label = label;
	        this.total = total;
	        this.count = count;
	        this.date = date;
	        this.pinned = pinned;
	}
	public final Long getId() {
		return id;
	}
	public final void setCount(Integer count) {
		this.count = count;
	}
	public final void setId(Long id) {
		this.id = id;
	}
	public final void setDate(Date date) {
		this.date = date;
	}
	public final String getTitle() {
		return title;
	}
	public final String getSummary() {
		return summary;
	}
	public final String getPreview() {
		return preview;
	}
	/** The delivery status, stored as count; the sender's nickname is getNickname. */
	public final Integer getStatus() {
		return count;
	}
	public final Integer getUnreadCount() {
		return unreadCount;
	}
	public final String getLabel() {
		return label;
	}
	public final Integer getTotal() {
		return total;
	}
	public final Integer getCount() {
		return count;
	}
	public final Date getDate() {
		return date;
	}
	public final Boolean getPinned() {
		return pinned;
	}
	

	/** The stanza id, stored as title. */
	public final String getStanzaId() {
		return title;
	}
	/** The room's gid, stored as summary. */
	public final String getGroupId() {
		return summary;
	}
	public final String getRoomName() {
		return summary;
	}
	/** The sender's id, stored as preview. */
	public final String getSender() {
		return preview;
	}
	public final String getJid() {
		return preview;
	}
	public final String getFrom() {
		return preview;
	}
	/** The sender's nickname, stored as status. */
	public final String getNickname() {
		return status;
	}
	/** 1 sent, 2 received, stored as unreadCount. */
	public final Integer getDirection() {
		return unreadCount;
	}
	/** The text, stored as label. */
	public final String getBody() {
		return label;
	}
	/** The message type, stored as total. */
	public final Integer getType() {
		return total;
	}
	public final Integer getMessageType() {
		return total;
	}
	/** Same value as setCount: the delivery status. */
	public final void setStatus(Integer status) {
		this.count = status;
	}
}
