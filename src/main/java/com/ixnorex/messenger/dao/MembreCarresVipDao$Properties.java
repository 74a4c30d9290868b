package com.ixnorex.messenger.dao;

/**
 * Leading numbers match the cursor indices in readEntity. DateAjout uses long.class, matching the
 * NOT NULL ID_GROUP column, and Nom maps to "role".
 */
public class MembreCarresVipDao$Properties  {
	
    public final static de.greenrobot.a.f Id = new de.greenrobot.a.f(0, Long.class, "id", true, "_id");
    public final static de.greenrobot.a.f Numero = new de.greenrobot.a.f(1, String.class, "numero", false, "NUMERO");
    public final static de.greenrobot.a.f Nom = new de.greenrobot.a.f(2, String.class, "role", false, "ROLE");
    public final static de.greenrobot.a.f CarreVipId = new de.greenrobot.a.f(3, Long.class, "contactId", false, "CONTACT_ID");
    public final static de.greenrobot.a.f DateAjout = new de.greenrobot.a.f(4, long.class, "idGroup", false, "ID_GROUP");
}
