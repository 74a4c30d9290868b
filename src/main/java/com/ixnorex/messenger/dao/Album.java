package com.ixnorex.messenger.dao;

import java.util.Date;

/**
 * Album row. Name and visible are fixed by the constructor, while id, date and rank can be changed
 * later; all are null after the no-argument constructor.
 */
public class Album {

    private Long id;
	private String name;
	private Boolean visible;
	private Date date;
	private Integer rank;
	
	public Album() {
        
	 }
	public Album(Long id,String name, Boolean visible, Date date,
			Integer rank) {
		this.id = id;	
	    this.name = name;
		this.visible = visible;
		this.date = date;
		this.rank=rank;
	}
	public final Long getId() {
		return id;
	}
	public final void setRank(Integer rank) {
		this.rank = rank;
	}
	public final void setId(Long id) {
		this.id = id;
	}
	public final void setDate(Date date) {
		this.date = date;
	}
	public final String getName() {
		return name;
	}
	public final Boolean getVisible() {
		return visible;
	}
	public final Date getDate() {
		return date;
	}
	public final Integer getRank() {
		return rank;
	}

	/** The peer's number (JID local part) or the room's gid. */
	public final String getRecipient() {
		return name;
	}
	public final String getNumero() {
		return name;
	}
	/** True for a room. */
	public final Boolean getIsGroup() {
		return visible;
	}
	public final Boolean isGroupe() {
		return visible;
	}
	/** The date of the last message, stored as date. */
	public final Date getDateLastMessage() {
		return date;
	}
	/** The number of unread messages, stored as rank. */
	public final Integer getUnreadCount() {
		return rank;
	}
	public final Integer getCount() {
		return rank;
	}
	public final void setCount(Integer count) {
		this.rank = count;
	}
}
