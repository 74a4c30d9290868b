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
}
