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
	public final String getStatus() {
		return status;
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
	
}
