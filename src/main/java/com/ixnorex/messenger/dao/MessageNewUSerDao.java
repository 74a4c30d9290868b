package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

/**
 * DAO for the MESSAGE_NEW_USER table: numbers that joined the app. Column n is read at cursor
 * index offset + n and bound at parameter n + 1.
 */
public class MessageNewUSerDao extends de.greenrobot.dao.AbstractDao<MessageNewUser, Long> {

    public static final String TABLENAME = "MESSAGE_NEW_USER";

    public MessageNewUSerDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE \"MESSAGE_NEW_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NUMERO\" TEXT," + // 1: numero
                "\"DATE\" INTEGER);"); // 2: date
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageNewUser entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String numero = entity.getNumero();
        if (numero != null) {
            stmt.bindString(2, numero);
        }

        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageNewUser readEntity(Cursor cursor, int offset) {
        return new MessageNewUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // numero
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)) // date
        );
    }

    /** Only refresh() reads into an existing entity, and the app never calls it. */
    @Override
    protected void readEntity(Cursor cursor, MessageNewUser entity, int offset) {
        throw new UnsupportedOperationException("refresh");
    }

    @Override
    protected Long updateKeyAfterInsert(MessageNewUser entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageNewUser entity) {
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
     * Properties of entity MessageNewUser. Ordinals follow the column order in createTable.
     */
    public static class Properties {
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property Numero = new de.greenrobot.dao.Property(1, String.class, "numero", false, "NUMERO");
        public final static de.greenrobot.dao.Property Date = new de.greenrobot.dao.Property(2, Date.class, "date", false, "DATE");
    }
}
