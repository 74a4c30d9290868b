package com.ixnorex.messenger.dao;

import java.util.Date;

/**
 * Leading numbers match the cursor indices in ContactDao.readEntity, and the last strings are the
 * column names. IsBlocked maps to "isOnline", LastSeen to "dateBeingGinger" and IsFavorite to
 * "isInRawContact".
 */
public class ContactDao$Properties {

	public final static de.greenrobot.a.f Id = new de.greenrobot.a.f(0, Long.class,
			"id", true, "_id");
	public final static de.greenrobot.a.f ContactId = new de.greenrobot.a.f(1,
			Long.class, "contact_id", false, "CONTACT_ID");
	public final static de.greenrobot.a.f Nom = new de.greenrobot.a.f(2,
			String.class, "nom", false, "NOM");
	public final static de.greenrobot.a.f IsGinger = new de.greenrobot.a.f(3,
			Boolean.class, "isGinger", false, "IS_GINGER");
	public final static de.greenrobot.a.f IsBlocked = new de.greenrobot.a.f(4,
			Boolean.class, "isOnline", false, "IS_ONLINE");
	public final static de.greenrobot.a.f LastSeen = new de.greenrobot.a.f(5,
			Date.class, "dateBeingGinger", false, "DATE_BEING_GINGER");
	public final static de.greenrobot.a.f IsFavorite = new de.greenrobot.a.f(6,
			Boolean.class, "isInRawContact", false, "IS_IN_RAW_CONTACT");
}
