package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

/**
 * DAO for the NUMEROS table. Each row holds one phone number and links to a contact through
 * CONTACT_ID.
 */
public class NumerosDao extends de.greenrobot.dao.AbstractDao<Numero, Long> {

    public static final String TABLENAME = "NUMEROS";

    private DaoSession session;

    public NumerosDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    /**
     * This column order sets the parameter indexes in bindValues (1-based) and the cursor indexes
     * in readEntity (0-based, from offset). A new column must go in the same position in both
     * methods and in NumerosDao.Properties. Both number columns are UNIQUE, so inserting a number
     * that is already stored fails.
     */
    public static void createTable(SQLiteDatabase db) {
        String constraint = "";
        db.execSQL("CREATE TABLE " + constraint + "\"NUMEROS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NUMERO\" TEXT NOT NULL UNIQUE ," + // 1: number
                "\"NUMERO_FORMAT_INTERNATIONAL\" TEXT NOT NULL UNIQUE ," + // 2: numeroFormatInternational
                "\"TOKEN_GCM\" TEXT," + // 3: tokenGcm
                "\"TYPE_DEVICE\" TEXT," + // 4: typeDevice
                "\"PHOTO\" TEXT," + // 5: photo
                "\"HASH_PHOTO\" TEXT," + // 6: hashPhoto
                "\"LASTSEEN\" INTEGER," + // 7: lastseen
                "\"MESSAGE_STATUS\" TEXT," + // 8: message_status
                "\"TYPE\" INTEGER," + // 9: type
                "\"IS_GINGER\" INTEGER," + // 10: isGinger
                "\"IS_ONLINE\" INTEGER," + // 11: isOnline
                "\"IS_IN_PHONE_CONTACT_LIST\" INTEGER," + // 12: isInPhoneContactList
                "\"IS_IN_RAW_CONTACT\" INTEGER," + // 13: isInRawContact
                "\"CONTACT_ID\" INTEGER NOT NULL );"); // 14: contactId
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Numero entity) {
        // The statement is reused, so old bindings are cleared first. A null field then stays
        // unbound and is written as NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving the id unbound lets AUTOINCREMENT assign the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These two are bound without a null check because both columns are NOT NULL. bindString
        // rejects null, so these getters must return a value.
        stmt.bindString(2, entity.getNumber());
        stmt.bindString(3, entity.getNumeroFormatInternational());

        String tokenGcm = entity.getTokenGcm();
        if (tokenGcm != null) {
            stmt.bindString(4, tokenGcm);
        }

        String typeDevice = entity.getTypeDevice();
        if (typeDevice != null) {
            stmt.bindString(5, typeDevice);
        }

        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(6, photo);
        }

        String hashPhoto = entity.getHashPhoto();
        if (hashPhoto != null) {
            stmt.bindString(7, hashPhoto);
        }

        Long lastseen = entity.getLastseen();
        if (lastseen != null) {
            stmt.bindLong(8, lastseen);
        }

        String messageStatus = entity.getMessageStatus();
        if (messageStatus != null) {
            stmt.bindString(9, messageStatus);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }

        Boolean isGinger = entity.getIsGinger();
        if (isGinger != null) {
            // Booleans are stored as 1 or 0. Reading treats any nonzero value as true.
            stmt.bindLong(11, isGinger ? 1 : 0);
        }

        Boolean isOnline = entity.getIsOnline();
        if (isOnline != null) {
            stmt.bindLong(12, isOnline ? 1 : 0);
        }

        Boolean isInPhoneContactList = entity.getIsInPhoneContactList();
        if (isInPhoneContactList != null) {
            stmt.bindLong(13, isInPhoneContactList ? 1 : 0);
        }

        Boolean isInRawContact = entity.isBlocked();
        if (isInRawContact != null) {
            stmt.bindLong(14, isInRawContact ? 1 : 0);
        }
        // The contact id is a primitive and is always bound, matching the NOT NULL column.
        stmt.bindLong(15, entity.getContactId());
    }

    @Override
    protected void attachEntity(Numero entity) {
        // The entity receives the session here so its relations can be resolved later.
        super.attachEntity(entity);
        entity.setDaoSession(session);
    }

    // Reads the primary key from column offset + 0.
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    // Builds an entity from the columns of the current row.
    @Override
    public Numero readEntity(Cursor cursor, int offset) {
        // Positions follow createTable. Nullable columns map to null, while columns 1, 2 and 14
        // are read directly because the schema forbids NULL there.
        Numero entity = new Numero( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // number
            cursor.getString(offset + 2), // numeroFormatInternational
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tokenGcm
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // typeDevice
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photo
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // hashPhoto
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // lastseen
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // message_status
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // type
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isGinger
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isOnline
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // isInPhoneContactList
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // isInRawContact
            cursor.getLong(offset + 14) // contactId
        );
        return entity;
    }
    
    @Override
    protected Long updateKeyAfterInsert(Numero entity, long rowId) {
        // The row id assigned by SQLite is copied into the entity so later updates and deletes hit
        // the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Numero entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    private de.greenrobot.dao.query.Query<Numero> contactIdQuery;

    // The query is built once; parameter 0 receives the contact id on a per-thread copy.
    public List<Numero> findByContactId(long contactId) {
        // The query is built lazily under the DAO lock, so concurrent first callers build it only
        // once.
        synchronized (this) {
            if(contactIdQuery == null) {
                de.greenrobot.dao.query.QueryBuilder<Numero> currentQueryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0. The real contact id is set on each call
                // below.
                currentQueryBuilder.where(Properties.contactId.eq(null));
                contactIdQuery = currentQueryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting the parameter here does
        // not disturb a list running on another thread.
        de.greenrobot.dao.query.Query<Numero> query = contactIdQuery.forCurrentThread();
        query.setParameter(0, contactId);
        return query.list();
    }

    /** Only refresh() reads into an existing entity, and the app never calls it. */
    @Override
    protected void readEntity(Cursor cursor, Numero entity, int offset) {
        throw new UnsupportedOperationException("refresh");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity Numero.
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties implements PropertyNames {
        /**
         * Ordinals must match the column positions in NumerosDao.createTable and the cursor indexes in
         * NumerosDao.readEntity. The fourth argument marks the primary key, and the last is the SQL
         * column name used when queries are built.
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
    }

    /**
     * Names that callers use for the columns of Properties. They live apart because greenDAO's
     * DaoConfig reads every public static Property of Properties as a column of its own.
     */
    public interface PropertyNames {
        de.greenrobot.dao.Property ContactId = Properties.contactId;
        de.greenrobot.dao.Property Jid = Properties.numeroFormatInternational;
        de.greenrobot.dao.Property NumeroFormatInternational = Properties.numeroFormatInternational;
        de.greenrobot.dao.Property FormattedNumber = Properties.numeroFormatInternational;
        de.greenrobot.dao.Property Numero = Properties.numeroFormatInternational;
        de.greenrobot.dao.Property Number = Properties.numeroFormatInternational;
        de.greenrobot.dao.Property PhoneNumber = Properties.numeroFormatInternational;
        de.greenrobot.dao.Property IsGinger = Properties.isGinger;
        de.greenrobot.dao.Property IsAppUser = Properties.isGinger;
    }
}
