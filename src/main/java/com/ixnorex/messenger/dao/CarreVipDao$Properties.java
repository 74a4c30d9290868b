package com.ixnorex.messenger.dao;

/**
 * Leading numbers match the cursor indices in CarreVipDao.readEntity, and the last strings are the
 * createTable column names. Field and property names differ: Nom maps to "name", Prenom to "gid",
 * Numero to "admin", CreatedAt to "total_count" and UpdatedAt to "online_count". Keep the numbers
 * in step with the column order.
 */
public class CarreVipDao$Properties  {
	
    public final static de.greenrobot.a.f Id = new de.greenrobot.a.f(0, Long.class, "id", true, "_id");
    public final static de.greenrobot.a.f NID = new de.greenrobot.a.f(1, Long.class, "nid", false, "NID");
    public final static de.greenrobot.a.f Nom = new de.greenrobot.a.f(2, String.class, "name", false, "NAME");
    public final static de.greenrobot.a.f Prenom = new de.greenrobot.a.f(3, String.class, "gid", false, "GID");
    public final static de.greenrobot.a.f Numero = new de.greenrobot.a.f(4, String.class, "admin", false, "ADMIN");
    public final static de.greenrobot.a.f IsVip = new de.greenrobot.a.f(5, Boolean.class, "isCarreCip", false, "IS_CARRE_CIP");
    public final static de.greenrobot.a.f Photo = new de.greenrobot.a.f(6, String.class, "description", false, "DESCRIPTION");
    public final static de.greenrobot.a.f Couleur = new de.greenrobot.a.f(7, String.class, "image", false, "IMAGE");
    public final static de.greenrobot.a.f Status = new de.greenrobot.a.f(8, String.class, "imageBackgroud", false, "IMAGE_BACKGROUD");
    public final static de.greenrobot.a.f IsActive = new de.greenrobot.a.f(9, Boolean.class, "isJoined", false, "IS_JOINED");
    public final static de.greenrobot.a.f CreatedAt = new de.greenrobot.a.f(10, Long.class, "total_count", false, "TOTAL_COUNT");
    public final static de.greenrobot.a.f UpdatedAt = new de.greenrobot.a.f(11, Long.class, "online_count", false, "ONLINE_COUNT");
}
