/*
 * Maps Conversation objects to rows of the MESSAGE_GROUP table for greenDAO, one row per room
 * message. createTable and dropTable manage the table. bindValues, readEntity, readKey and
 * updateKeyAfterInsert move values between a Conversation and its eleven columns. Every column
 * except _id may be NULL, and each is written only when its getter returns non-null, so an unset
 * field is stored as NULL and reads back as null. The column order, bind parameters, cursor
 * indexes and Property ordinals must stay in step.
 */
package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * DAO for the MESSAGE_GROUP table: the messages of rooms, as Conversation rows. Conversation's
 * fields are named apart from the columns: title is PAQUET_ID, summary GROUPE_NAME (the gid),
 * preview SENDER_IDENTIFIER, status SENDER_NICKNAME, unreadCount DIRECTION, label BODY, total
 * MESSAGE_TYPE and count MESSAGE_SEND_STATUS.
 */
public class MessageGroupDao extends de.greenrobot.dao.AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "MESSAGE_GROUP";

    public MessageGroupDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there; with false, an existing table makes SQLite fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_GROUP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PAQUET_ID\" TEXT," + // 1: title
                "\"GROUPE_NAME\" TEXT," + // 2: summary
                "\"SENDER_IDENTIFIER\" TEXT," + // 3: preview
                "\"SENDER_NICKNAME\" TEXT," + // 4: status
                "\"DIRECTION\" INTEGER," + // 5: unreadCount
                "\"BODY\" TEXT," + // 6: label
                "\"MESSAGE_TYPE\" INTEGER," + // 7: total
                "\"MESSAGE_SEND_STATUS\" INTEGER," + // 8: count
                "\"DATE\" INTEGER," + // 9: date
                "\"PINNED\" INTEGER);"); // 10: pinned
    }

    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS makes dropping an absent table a no-op, so dropTable followed by
        // createTable(db, false) always leaves an empty table.
        db.execSQL("DROP TABLE IF EXISTS \"MESSAGE_GROUP\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Conversation entity) {
        // Clearing first makes every parameter skipped below for a null value an SQL NULL, instead
        // of a value kept from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A new Conversation has a null id, so _id is left NULL and AUTOINCREMENT assigns the
            // key.
            stmt.bindLong(1, id);
        }

        // Each getter fills parameter n + 1 for column n; e.g. getTitle goes to parameter 2, which
        // is column 1, PAQUET_ID.
        String paquetId = entity.getTitle();
        if (paquetId != null) {
            stmt.bindString(2, paquetId);
        }

        String groupeName = entity.getSummary();
        if (groupeName != null) {
            stmt.bindString(3, groupeName);
        }

        String senderIdentifier = entity.getPreview();
        if (senderIdentifier != null) {
            stmt.bindString(4, senderIdentifier);
        }

        // getNickname feeds SENDER_NICKNAME, the column that readEntity passes back as the fifth
        // constructor argument.
        String senderNickname = entity.getNickname();
        if (senderNickname != null) {
            stmt.bindString(5, senderNickname);
        }

        // The integer fields are boxed, so a null leaves DIRECTION as NULL rather than writing 0.
        Integer direction = entity.getUnreadCount();
        if (direction != null) {
            stmt.bindLong(6, direction);
        }

        String body = entity.getLabel();
        if (body != null) {
            stmt.bindString(7, body);
        }

        Integer messageType = entity.getTotal();
        if (messageType != null) {
            stmt.bindLong(8, messageType);
        }

        Integer messageSendStatus = entity.getCount();
        if (messageSendStatus != null) {
            stmt.bindLong(9, messageSendStatus);
        }

        Date date = entity.getDate();
        if (date != null) {
            // Stored as milliseconds since the epoch and read back with new Date(long).
            stmt.bindLong(10, date.getTime());
        }

        Boolean pinned = entity.getPinned();
        if (pinned != null) {
            // Pinned is stored as 1 or 0, and null leaves the column NULL, so a row has three
            // states: pinned, not pinned and unset.
            stmt.bindLong(11, pinned ? 1 : 0);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is _id, read at the caller's offset into the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // Cursor getters do not return null, so each column is checked with isNull first to keep
        // unset values null; PINNED reads 1 as true, 0 as false and NULL as null.
        return new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // summary
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // preview
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // unreadCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // label
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // total
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // count
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // date
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0 // pinned
        );
    }

    /** Only refresh() reads into an existing entity, and the app never calls it. */
    @Override
    protected void readEntity(Cursor cursor, Conversation entity, int offset) {
        throw new UnsupportedOperationException("refresh");
    }

    @Override
    protected Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // The row id from the insert is stored in the entity, so later updates and deletes of the
        // same object address its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Conversation entity) {
        if (entity != null) {
            // A null entity gives a null key instead of an exception.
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
     * Properties of entity Conversation. Ordinals follow the column order in createTable.
     */
    public static class Properties implements PropertyNames {
        /**
         * The arguments are the ordinal, the Java type, the property name, whether it is the
         * primary key, and the column name.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property PaquetId = new de.greenrobot.dao.Property(1, String.class, "paquetId", false, "PAQUET_ID");
        public final static de.greenrobot.dao.Property GroupeName = new de.greenrobot.dao.Property(2, String.class, "groupeName", false, "GROUPE_NAME");
        public final static de.greenrobot.dao.Property SenderIdentifier = new de.greenrobot.dao.Property(3, String.class, "senderIdentifier", false, "SENDER_IDENTIFIER");
        public final static de.greenrobot.dao.Property SenderNickname = new de.greenrobot.dao.Property(4, String.class, "senderNickname", false, "SENDER_NICKNAME");
        public final static de.greenrobot.dao.Property Direction = new de.greenrobot.dao.Property(5, Integer.class, "direction", false, "DIRECTION");
        public final static de.greenrobot.dao.Property Body = new de.greenrobot.dao.Property(6, String.class, "body", false, "BODY");
        public final static de.greenrobot.dao.Property MessageType = new de.greenrobot.dao.Property(7, Integer.class, "messageType", false, "MESSAGE_TYPE");
        public final static de.greenrobot.dao.Property MessageSendStatus = new de.greenrobot.dao.Property(8, Integer.class, "messageSendStatus", false, "MESSAGE_SEND_STATUS");
        public final static de.greenrobot.dao.Property Date = new de.greenrobot.dao.Property(9, Date.class, "date", false, "DATE");
        /**
         * Pinned is declared Boolean and kept in an INTEGER column as 1 or 0 by bindValues.
         */
        public final static de.greenrobot.dao.Property Pinned = new de.greenrobot.dao.Property(10, Boolean.class, "pinned", false, "PINNED");
    }

    /**
     * Names that callers use for the columns of Properties. They live apart because greenDAO's
     * DaoConfig reads every public static Property of Properties as a column of its own.
     */
    public interface PropertyNames {
        /**
         * Properties implements this interface, so each alias, e.g.
         * MessageGroupDao.Properties.RoomId, is the same Property object as its column, and a
         * query on any alias filters that column.
         */
        de.greenrobot.dao.Property id = Properties.Id;
        de.greenrobot.dao.Property paquetId = Properties.PaquetId;
        de.greenrobot.dao.Property StanzaId = Properties.PaquetId;
        de.greenrobot.dao.Property groupMessageId = Properties.PaquetId;
        de.greenrobot.dao.Property groupeName = Properties.GroupeName;
        /**
         * Gid, gid, GroupId and RoomId are four further names for groupeName; all of them filter
         * GROUPE_NAME, the room's gid.
         */
        de.greenrobot.dao.Property Gid = Properties.GroupeName;
        de.greenrobot.dao.Property gid = Properties.GroupeName;
        de.greenrobot.dao.Property GroupId = Properties.GroupeName;
        de.greenrobot.dao.Property RoomId = Properties.GroupeName;
        de.greenrobot.dao.Property senderIdentifier = Properties.SenderIdentifier;
        /**
         * Sender filters SENDER_IDENTIFIER, like senderIdentifier above.
         */
        de.greenrobot.dao.Property Sender = Properties.SenderIdentifier;
        de.greenrobot.dao.Property senderNickname = Properties.SenderNickname;
        de.greenrobot.dao.Property messageSendStatus = Properties.MessageSendStatus;
        /**
         * DIRECTION, BODY, MESSAGE_TYPE and PINNED have no alias here and are reached only through
         * their Properties names.
         */
        de.greenrobot.dao.Property date = Properties.Date;
    }
}
