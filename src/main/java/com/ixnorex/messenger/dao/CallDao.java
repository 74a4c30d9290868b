/*
 * Maps Call entities to rows of the CALL SQLite table for greenDAO. createTable builds the table,
 * bindValues writes an entity's fields into a compiled statement by parameter position, and the
 * readKey and readEntity pair turn cursor rows back into keys and entities. Each field's bind
 * index is one more than its cursor index and its Properties ordinal, so IS_INCOMING is bound at
 * 3, read at 2 and has ordinal 2. After an insert, greenDAO passes the new row id to
 * updateKeyAfterInsert, which stores it on the entity.
 */
package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

public class CallDao extends de.greenrobot.dao.AbstractDao<Call, Long> {

    /**
     * greenDAO's DaoConfig reads this constant to name the table in the SQL it builds, so it must
     * match the quoted name in createTable.
     */
    public static final String TABLENAME = "CALL";

    public CallDao(de.greenrobot.dao.internal.DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // There is no IF NOT EXISTS here, so this may run only while CALL is absent; SQLite raises
        // an error if the table already exists.
        db.execSQL("CREATE TABLE " + "\"CALL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CALLER_NUM\" TEXT," + // 1: callerNum
                "\"IS_INCOMING\" INTEGER," + // 2: isIncoming
                "\"ANSWERED\" INTEGER," + // 3: answered
                "\"DATE\" INTEGER," + // 4: date
                "\"IS_CHECKED\" INTEGER," + // 5: isChecked
                "\"DUREE\" TEXT);"); // 6: duree
    }


    /**
     * Fills the insert or update statement greenDAO compiled for this table, where parameter n
     * holds cursor column n-1. A null field is left unbound, which SQLite stores as NULL.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Call entity) {
        // The compiled statement is reused from one entity to the next, so old bindings must be
        // cleared first; without this, a null field here would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String callNumber = entity.getCallNumber();
        if (callNumber != null) {
            stmt.bindString(2, callNumber);
        }
 
        // getIsOutgoing is written to the IS_INCOMING column, with true stored as 1 and false as
        // 0.
        Boolean isOutgoing = entity.getIsOutgoing();
        if (isOutgoing != null) {
            stmt.bindLong(3, isOutgoing ? 1l: 0l);
        }
 
        Boolean isMissed = entity.getIsMissed();
        if (isMissed != null) {
            stmt.bindLong(4, isMissed ? 1l: 0l);
        }
 
        Date callDate = entity.getCallDate();
        if (callDate != null) {
            // The date is stored as milliseconds since the epoch, so a Date one second after the
            // epoch becomes 1000; readEntity rebuilds it with new Date(long).
            stmt.bindLong(5, callDate.getTime());
        }
 
        Boolean isVideo = entity.getIsVideo();
        if (isVideo != null) {
            stmt.bindLong(6, isVideo ? 1l: 0l);
        }
 
        String callId = entity.getCallId();
        if (callId != null) {
            stmt.bindString(7, callId);
        }
    }

    private static Long readKey(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    /**
     * Reads columns 0 to 6 in table order and turns each NULL into null. A boolean column counts
     * as true for any non-zero value, so a stored 2 reads as true.
     */
    private static Call readEntity(Cursor cursor) {
        Call entity = new Call(
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getString(1), // callerNum
            cursor.isNull(2) ? null : cursor.getShort(2) != 0, // isIncoming
            cursor.isNull(3) ? null : cursor.getShort(3) != 0, // answered
            cursor.isNull(4) ? null : new Date(cursor.getLong(4)), // date
            cursor.isNull(5) ? null : cursor.getShort(5) != 0, // isChecked
            cursor.isNull(6) ? null : cursor.getString(6) // duree
        );
        return entity;
    }
    
    /**
     * greenDAO calls this after an insert with the SQLite row id, which for an INTEGER PRIMARY KEY
     * column is the _id value itself. Storing it on the entity lets later updates and deletes find
     * the row.
     */
    @Override
    protected Long updateKeyAfterInsert(Call entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Call entity) {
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
    public final Call readEntity(Cursor cursor, int offset) {
        return readEntity(cursor);
    }

    /** Only refresh() reads into an existing entity, and the app never calls it. */
    @Override
    protected void readEntity(Cursor cursor, Call entity, int offset) {
        throw new UnsupportedOperationException("refresh");
    }

    /**
     * Returning true makes greenDAO's batch inserts read back each new row id and pass it to
     * updateKeyAfterInsert.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Column descriptors used to build queries. Each ordinal equals the cursor index readEntity
     * uses, and only Id carries the primary-key flag.
     */
    public static class Properties {
	
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property CallNumber = new de.greenrobot.dao.Property(1, String.class, "callerNum", false, "CALLER_NUM");
        public final static de.greenrobot.dao.Property IsOutgoing = new de.greenrobot.dao.Property(2, Boolean.class, "isIncoming", false, "IS_INCOMING");
        public final static de.greenrobot.dao.Property IsMissed = new de.greenrobot.dao.Property(3, Boolean.class, "answered", false, "ANSWERED");
        public final static de.greenrobot.dao.Property CallDate = new de.greenrobot.dao.Property(4, Date.class, "date", false, "DATE");
        public final static de.greenrobot.dao.Property IsVideo = new de.greenrobot.dao.Property(5, Boolean.class, "isChecked", false, "IS_CHECKED");
        public final static de.greenrobot.dao.Property CallId = new de.greenrobot.dao.Property(6, String.class, "duree", false, "DUREE");
    }
}
