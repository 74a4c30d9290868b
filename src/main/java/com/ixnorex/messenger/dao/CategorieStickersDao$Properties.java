package com.ixnorex.messenger.dao;

/**
 * Leading numbers match the cursor indices in CategorieStickersDao.readEntity, and the last
 * strings are the column names. CategoryId maps to "position", Langue to "image" and Ordre to
 * "prix".
 */
public class CategorieStickersDao$Properties {

	public final static de.greenrobot.a.f Id = new de.greenrobot.a.f(0, Long.class,
			"id", true, "_id");
	public final static de.greenrobot.a.f Nid = new de.greenrobot.a.f(1,
			Long.class, "nid", false, "NID");
	public final static de.greenrobot.a.f CategoryId = new de.greenrobot.a.f(2,
			Long.class, "position", false, "POSITION");
	public final static de.greenrobot.a.f Nom = new de.greenrobot.a.f(3,
			String.class, "title", false, "TITLE");
	public final static de.greenrobot.a.f Image = new de.greenrobot.a.f(4,
			String.class, "icone", false, "ICONE");
	public final static de.greenrobot.a.f Langue = new de.greenrobot.a.f(5,
			String.class, "image", false, "IMAGE");
	public final static de.greenrobot.a.f Ordre = new de.greenrobot.a.f(6,
			Double.class, "prix", false, "PRIX");
	public final static de.greenrobot.a.f IsVisible = new de.greenrobot.a.f(7,
			Boolean.class, "downloaded", false, "DOWNLOADED");

}
