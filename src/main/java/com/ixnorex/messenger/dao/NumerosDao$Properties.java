package com.ixnorex.messenger.dao;

/**
 * Properties of entity Numero.
 * Can be used for QueryBuilder and for referencing column names.
*/
public class NumerosDao$Properties {
    /**
     * Ordinals must match the column positions in NumerosDao.createTable and the cursor indexes in
     * NumerosDao.b. The fourth argument marks the primary key, and the last is the SQL column name
     * used when queries are built.
     */
    public final static de.greenrobot.dao.Property id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
    public final static de.greenrobot.dao.Property numero = new de.greenrobot.dao.Property(1, String.class, "numero", false, "NUMERO");
    public final static de.greenrobot.dao.Property numeroFormatInternational = new de.greenrobot.dao.Property(2, String.class, "numeroFormatInternational", false, "NUMERO_FORMAT_INTERNATIONAL");
    public final static de.greenrobot.dao.Property tokenGcm = new de.greenrobot.dao.Property(3, String.class, "tokenGcm", false, "TOKEN_GCM");
    public final static de.greenrobot.dao.Property typeDevice = new de.greenrobot.dao.Property(4, String.class, "typeDevice", false, "TYPE_DEVICE");
    public final static de.greenrobot.dao.Property photo = new de.greenrobot.dao.Property(5, String.class, "photo", false, "PHOTO");
    public final static de.greenrobot.dao.Property hashPhoto = new de.greenrobot.dao.Property(6, String.class, "hashPhoto", false, "HASH_PHOTO");
    public final static de.greenrobot.dao.Property lastseen = new de.greenrobot.dao.Property(7, Long.class, "lastseen", false, "LASTSEEN");
    public final static de.greenrobot.dao.Property messageStatus = new de.greenrobot.dao.Property(8, String.class, "message_status", false, "MESSAGE_STATUS");
    public final static de.greenrobot.dao.Property type = new de.greenrobot.dao.Property(9, Integer.class, "type", false, "TYPE");
    public final static de.greenrobot.dao.Property isGinger = new de.greenrobot.dao.Property(10, Boolean.class, "isGinger", false, "IS_GINGER");
    public final static de.greenrobot.dao.Property isOnline = new de.greenrobot.dao.Property(11, Boolean.class, "isOnline", false, "IS_ONLINE");
    public final static de.greenrobot.dao.Property isInPhoneContactList = new de.greenrobot.dao.Property(12, Boolean.class, "isInPhoneContactList", false, "IS_IN_PHONE_CONTACT_LIST");
    public final static de.greenrobot.dao.Property isInRawContact = new de.greenrobot.dao.Property(13, Boolean.class, "isInRawContact", false, "IS_IN_RAW_CONTACT");
    /**
     * This property is declared with primitive long, matching the NOT NULL column. findByContactId
     * filters on it, so its ordinal and column name must stay in step with the table.
     */
    public final static de.greenrobot.dao.Property contactId = new de.greenrobot.dao.Property(14, long.class, "contact_id", false, "CONTACT_ID");
};
