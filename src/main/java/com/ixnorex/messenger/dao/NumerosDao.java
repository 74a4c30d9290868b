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
     * in b (0-based). A new column must go in the same position in both methods and in
     * NumerosDao$Properties. Both number columns are UNIQUE, so inserting a number that is already
     * stored fails.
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

    // Reads the primary key from column 0.
    @Override
    public Long a(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    // Builds an entity from the columns of the current row.
    @Override
    public Numero b(Cursor cursor) {
        // Positions follow createTable. Nullable columns map to null, while columns 1, 2 and 14
        // are read directly because the schema forbids NULL there.
        Numero entity = new Numero( //
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.getString(1), // number
            cursor.getString(2), // numeroFormatInternational
            cursor.isNull(3) ? null : cursor.getString(3), // tokenGcm
            cursor.isNull(4) ? null : cursor.getString(4), // typeDevice
            cursor.isNull(5) ? null : cursor.getString(5), // photo
            cursor.isNull(6) ? null : cursor.getString(6), // hashPhoto
            cursor.isNull(7) ? null : cursor.getLong(7), // lastseen
            cursor.isNull(8) ? null : cursor.getString(8), // message_status
            cursor.isNull(9) ? null : cursor.getInt(9), // type
            cursor.isNull(10) ? null : cursor.getShort(10) != 0, // isGinger
            cursor.isNull(11) ? null : cursor.getShort(11) != 0, // isOnline
            cursor.isNull(12) ? null : cursor.getShort(12) != 0, // isInPhoneContactList
            cursor.isNull(13) ? null : cursor.getShort(13) != 0, // isInRawContact
            cursor.getLong(14) // contactId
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
                currentQueryBuilder.where(NumerosDao$Properties.contactId.eq(null));
                contactIdQuery = currentQueryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by this thread, so setting the parameter here does
        // not disturb a list running on another thread.
        de.greenrobot.dao.query.Query<Numero> query = contactIdQuery.forCurrentThread();
        query.setParameter(0, contactId);
        return query.list();
    }

}
