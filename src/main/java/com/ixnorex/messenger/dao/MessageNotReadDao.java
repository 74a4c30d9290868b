package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * DAO for the MESSAGE_NOT_READ table: one Album row per conversation, keyed by the peer's number
 * (JID local part) or the room's gid, with the date of its last message and its unread count.
 */
public class MessageNotReadDao extends de.greenrobot.dao.AbstractDao<Album, Long> {

    public static final String TABLENAME = "MESSAGE_NOT_READ";

    public MessageNotReadDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE \"MESSAGE_NOT_READ\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NUMERO\" TEXT," + // 1: name
                "\"IS_GROUPE\" INTEGER," + // 2: visible
                "\"DATE_LAST_MESSAGE\" INTEGER," + // 3: date
                "\"COUNT\" INTEGER);"); // 4: rank
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Album entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String numero = entity.getName();
        if (numero != null) {
            stmt.bindString(2, numero);
        }

        Boolean isGroupe = entity.getVisible();
        if (isGroupe != null) {
            stmt.bindLong(3, isGroupe ? 1 : 0);
        }

        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(4, date.getTime());
        }

        Integer count = entity.getRank();
        if (count != null) {
            stmt.bindLong(5, count);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Album readEntity(Cursor cursor, int offset) {
        return new Album( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // visible
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // date
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // rank
        );
    }

    /** Only refresh() reads into an existing entity, and the app never calls it. */
    @Override
    protected void readEntity(Cursor cursor, Album entity, int offset) {
        throw new UnsupportedOperationException("refresh");
    }

    @Override
    protected Long updateKeyAfterInsert(Album entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Album entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity Album. Ordinals follow the column order in createTable.
     */
    public static class Properties implements PropertyNames {
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property Numero = new de.greenrobot.dao.Property(1, String.class, "numero", false, "NUMERO");
        public final static de.greenrobot.dao.Property IsGroupe = new de.greenrobot.dao.Property(2, Boolean.class, "isGroupe", false, "IS_GROUPE");
        public final static de.greenrobot.dao.Property DateLastMessage = new de.greenrobot.dao.Property(3, Date.class, "dateLastMessage", false, "DATE_LAST_MESSAGE");
        public final static de.greenrobot.dao.Property Count = new de.greenrobot.dao.Property(4, Integer.class, "count", false, "COUNT");
    }

    /**
     * Names that callers use for the columns of Properties. They live apart because greenDAO's
     * DaoConfig reads every public static Property of Properties as a column of its own.
     */
    public interface PropertyNames {
        de.greenrobot.dao.Property numero = Properties.Numero;
        de.greenrobot.dao.Property Jid = Properties.Numero;
        de.greenrobot.dao.Property GroupId = Properties.Numero;
        de.greenrobot.dao.Property dateLastMessage = Properties.DateLastMessage;
        de.greenrobot.dao.Property Timestamp = Properties.DateLastMessage;
    }
}
