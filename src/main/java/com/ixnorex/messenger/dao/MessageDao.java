/*
 * Maps ChatMessage objects to rows of the MESSAGE table for greenDAO. createTable defines nine
 * columns. bindValues writes an entity into an insert or update statement, readEntity and readKey
 * build values back from a cursor, and updateKeyAfterInsert puts the new row id into the entity.
 * The column order in createTable, the bind parameters, the cursor indexes and the Property
 * ordinals must all agree, so changing one means changing all four.
 */
package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * DAO for the MESSAGE table: the messages of one-to-one chats. Column n is read at cursor index
 * offset + n and bound at parameter n + 1.
 */
public class MessageDao extends de.greenrobot.dao.AbstractDao<ChatMessage, Long> {

    public static final String TABLENAME = "MESSAGE";

    public MessageDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        // This is a plain CREATE TABLE with no IF NOT EXISTS, so it must run only while the table
        // is absent; SQLite raises an error otherwise.
        db.execSQL("CREATE TABLE \"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PAQUET_ID\" TEXT," + // 1: stanzaId
                "\"DIRECTION\" INTEGER NOT NULL ," + // 2: direction
                "\"BODY\" TEXT," + // 3: body
                "\"DATE\" INTEGER," + // 4: date
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 5: timestamp
                "\"JID\" TEXT," + // 6: jid
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"TYPE\" INTEGER NOT NULL );"); // 8: type
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMessage entity) {
        // Bindings are cleared first, so a field skipped below because it is null is written as
        // SQL NULL rather than as a value left over from the previous row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A new message has a null id, so _id stays NULL and SQLite's AUTOINCREMENT picks the next
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String stanzaId = entity.getStanzaId();
        if (stanzaId != null) {
            stmt.bindString(2, stanzaId);
        }
        stmt.bindLong(3, entity.getDirection());

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }

        Date date = entity.getDate();
        if (date != null) {
            // The date is stored as milliseconds since the epoch; readEntity turns it back into a
            // Date with new Date(long).
            stmt.bindLong(5, date.getTime());
        }
        // timestamp, direction, status and type are primitives and are always bound, matching
        // their NOT NULL columns.
        stmt.bindLong(6, entity.getTimestamp());

        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(7, jid);
        }
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id; the offset lets greenDAO read from a cursor that holds other columns
        // before these.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatMessage readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order, so index offset + n fills the field
        // of column n; only the nullable columns are checked with isNull.
        return new ChatMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // stanzaId
            cursor.getInt(offset + 2), // direction
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
            cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)), // date
            cursor.getLong(offset + 5), // timestamp
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // jid
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8) // type
        );
    }

    /** Only refresh() reads into an existing entity, and the app never calls it. */
    @Override
    protected void readEntity(Cursor cursor, ChatMessage entity, int offset) {
        throw new UnsupportedOperationException("refresh");
    }

    @Override
    protected Long updateKeyAfterInsert(ChatMessage entity, long rowId) {
        // The row id from the insert becomes the entity's id, so a later update or delete of the
        // same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatMessage entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes to these entities through update().
        return true;
    }

    /**
     * Properties of entity ChatMessage. Ordinals follow the column order in createTable.
     */
    public static class Properties implements PropertyNames {
        /**
         * The arguments are the ordinal, the Java type, the property name, whether it is the
         * primary key, and the column name.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property PaquetId = new de.greenrobot.dao.Property(1, String.class, "paquetId", false, "PAQUET_ID");
        public final static de.greenrobot.dao.Property Direction = new de.greenrobot.dao.Property(2, int.class, "direction", false, "DIRECTION");
        public final static de.greenrobot.dao.Property Body = new de.greenrobot.dao.Property(3, String.class, "body", false, "BODY");
        public final static de.greenrobot.dao.Property Date = new de.greenrobot.dao.Property(4, Date.class, "date", false, "DATE");
        public final static de.greenrobot.dao.Property Timestamp = new de.greenrobot.dao.Property(5, long.class, "timestamp", false, "TIMESTAMP");
        public final static de.greenrobot.dao.Property Jid = new de.greenrobot.dao.Property(6, String.class, "jid", false, "JID");
        public final static de.greenrobot.dao.Property Status = new de.greenrobot.dao.Property(7, int.class, "status", false, "STATUS");
        public final static de.greenrobot.dao.Property Type = new de.greenrobot.dao.Property(8, int.class, "type", false, "TYPE");
    }

    /**
     * Names that callers use for the columns of Properties. They live apart because greenDAO's
     * DaoConfig reads every public static Property of Properties as a column of its own.
     */
    public interface PropertyNames {
        /**
         * Properties implements this interface, so MessageDao.Properties.StanzaId and the other
         * aliases resolve to the same Property objects as the columns, and a query on any alias
         * filters that column.
         */
        de.greenrobot.dao.Property paquetId = Properties.PaquetId;
        de.greenrobot.dao.Property StanzaId = Properties.PaquetId;
        de.greenrobot.dao.Property MessageId = Properties.PaquetId;
        /**
         * fromMe filters DIRECTION, where 1 means sent and 2 received.
         */
        de.greenrobot.dao.Property fromMe = Properties.Direction;
        /**
         * Id, Body and Date have no alias here and are reached only through their Properties
         * names.
         */
        de.greenrobot.dao.Property timestampMilliseconde = Properties.Timestamp;
        de.greenrobot.dao.Property jid = Properties.Jid;
        de.greenrobot.dao.Property ContactJid = Properties.Jid;
        de.greenrobot.dao.Property fromTo = Properties.Jid;
        de.greenrobot.dao.Property status = Properties.Status;
        de.greenrobot.dao.Property messageType = Properties.Type;
    }
}
