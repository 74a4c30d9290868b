/*
 * Maps Contact entities to the CONTACT table for greenDAO and gives each loaded or inserted entity
 * the DaoSession. bindValues writes seven fields at parameters 1 to 7, readEntity reads them from
 * cursor columns 0 to 6, and the Properties ordinals use the same 0-based positions. CONTACT_ID
 * and NOM are UNIQUE, so storing two contacts with the same non-null local id or the same non-null
 * name fails. The Date field is stored as epoch milliseconds.
 */
package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

public class ContactDao extends de.greenrobot.dao.AbstractDao<Contact, Long> {

    public static final String TABLENAME = "CONTACT";

    /**
     * Kept so that attachEntity can give it to each entity.
     */
    private DaoSession session;

    public ContactDao(de.greenrobot.dao.internal.DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
        this.session = daoSession;
    }


    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // There is no IF NOT EXISTS, so this must run only while CONTACT is absent; otherwise
        // SQLite raises an error.
        db.execSQL("CREATE TABLE " + "\"CONTACT\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_ID\" INTEGER UNIQUE ," + // 1: contact_id
                "\"NOM\" TEXT UNIQUE ," + // 2: nom
                "\"IS_GINGER\" INTEGER," + // 3: isGinger
                "\"IS_ONLINE\" INTEGER," + // 4: isOnline
                "\"DATE_BEING_GINGER\" INTEGER," + // 5: dateBeingGinger
                "\"IS_IN_RAW_CONTACT\" INTEGER);"); // 6: isInRawContact
    }



    @Override
    protected void bindValues(SQLiteStatement stmt, Contact entity) {
        // The compiled statement is reused, so old bindings are cleared before the nullable fields
        // below are bound or skipped.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // getLocalId fills the UNIQUE CONTACT_ID column, and a duplicate non-null value makes the
        // insert fail with a constraint error.
        Long contactId = entity.getLocalId();
        if (contactId != null) {
            stmt.bindLong(2, contactId);
        }

        // NOM is UNIQUE as well, so only one row may hold a given non-null name.
        String nom = entity.getNom();
        if (nom != null) {
            stmt.bindString(3, nom);
        }

        Boolean isGinger = entity.getIsGinger();
        if (isGinger != null) {
            stmt.bindLong(4, isGinger ? 1l: 0l);
        }

        // getIsBlocked fills the IS_ONLINE column as 1 or 0.
        Boolean isBlocked = entity.getIsBlocked();
        if (isBlocked != null) {
            stmt.bindLong(5, isBlocked ? 1l: 0l);
        }

        // Stored as epoch milliseconds in DATE_BEING_GINGER, so a Date one minute after the epoch
        // becomes 60000.
        Date lastSeen = entity.getLastSeen();
        if (lastSeen != null) {
            stmt.bindLong(6, lastSeen.getTime());
        }

        // getIsFavorite fills the IS_IN_RAW_CONTACT column.
        Boolean isFavorite = entity.getIsFavorite();
        if (isFavorite != null) {
            stmt.bindLong(7, isFavorite ? 1l: 0l);
        }
    }

    /**
     * greenDAO runs this for each entity it loads or inserts; after the base attach, the entity is
     * handed this DAO's session.
     */
    @Override
    protected void attachEntity(Contact entity) {
        super.attachEntity(entity);
        entity.setSession(session);
    }

    private static Long readKey(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }

    /**
     * Each NULL column becomes null, a boolean column counts as true for any non-zero value, and
     * column 5 is rebuilt into a Date from its milliseconds.
     */
    private static Contact readEntity(Cursor cursor) {
        Contact entity = new Contact(
                cursor.isNull(0) ? null : cursor.getLong(0), // id
                cursor.isNull(1) ? null : cursor.getLong(1), // contact_id
                cursor.isNull(2) ? null : cursor.getString(2), // nom
                cursor.isNull(3) ? null : cursor.getShort(3) != 0, // isGinger
                cursor.isNull(4) ? null : cursor.getShort(4) != 0, // isOnline
                cursor.isNull(5) ? null : new Date(cursor.getLong(5)), // dateBeingGinger
                cursor.isNull(6) ? null : cursor.getShort(6) != 0 // isInRawContact
        );
        return entity;
    }

    /**
     * The row id from an insert equals the new _id, because _id is an INTEGER PRIMARY KEY. It is
     * stored on the entity so that later updates and deletes target this row.
     */
    @Override
    protected Long updateKeyAfterInsert(Contact entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Contact entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Reads the primary key of the current row. */
    @Override
    public final Long readKey(Cursor cursor, int offset) {
        // The offset is not passed on, so the key is read from column 0.
        return readKey(cursor);
    }

    /** Builds an entity from the current row. */
    @Override
    public final Contact readEntity(Cursor cursor, int offset) {
        return readEntity(cursor);
    }

    /** Only refresh() reads into an existing entity, and the app never calls it. */
    @Override
    protected void readEntity(Cursor cursor, Contact entity, int offset) {
        throw new UnsupportedOperationException("refresh");
    }

    /**
     * Returning true makes greenDAO's batch inserts pass each new row id to updateKeyAfterInsert.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * The constant names follow the entity getters, while the last argument names the column. For
     * example, IsBlocked has ordinal 4 and column IS_ONLINE.
     */
    public static class Properties implements PropertyNames {

		public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class,
				"id", true, "_id");
		public final static de.greenrobot.dao.Property ContactId = new de.greenrobot.dao.Property(1,
				Long.class, "contact_id", false, "CONTACT_ID");
		public final static de.greenrobot.dao.Property Nom = new de.greenrobot.dao.Property(2,
				String.class, "nom", false, "NOM");
		public final static de.greenrobot.dao.Property IsGinger = new de.greenrobot.dao.Property(3,
				Boolean.class, "isGinger", false, "IS_GINGER");
		public final static de.greenrobot.dao.Property IsBlocked = new de.greenrobot.dao.Property(4,
				Boolean.class, "isOnline", false, "IS_ONLINE");
		public final static de.greenrobot.dao.Property LastSeen = new de.greenrobot.dao.Property(5,
				Date.class, "dateBeingGinger", false, "DATE_BEING_GINGER");
		public final static de.greenrobot.dao.Property IsFavorite = new de.greenrobot.dao.Property(6,
				Boolean.class, "isInRawContact", false, "IS_IN_RAW_CONTACT");
    }

    /**
     * Names that callers use for the columns of Properties. They live apart because greenDAO's
     * DaoConfig reads every public static Property of Properties as a column of its own.
     */
    public interface PropertyNames {
        /**
         * PhoneContactId and contactId both refer to ContactId, isGinger and isFubu both refer to
         * IS_GINGER, and dateBeingGinger and lastSeen both refer to DATE_BEING_GINGER. Each is the
         * very same Property object, so queries through any of these names filter on the same
         * column.
         */
        de.greenrobot.dao.Property PhoneContactId = Properties.ContactId;
        de.greenrobot.dao.Property contactId = Properties.ContactId;
        de.greenrobot.dao.Property nom = Properties.Nom;
        de.greenrobot.dao.Property isGinger = Properties.IsGinger;
        de.greenrobot.dao.Property isFubu = Properties.IsGinger;
        de.greenrobot.dao.Property dateBeingGinger = Properties.LastSeen;
        de.greenrobot.dao.Property lastSeen = Properties.LastSeen;
    }
}
