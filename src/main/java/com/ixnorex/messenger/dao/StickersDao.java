package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for the STICKERS table. Its column positions are shared by createTable, bindValues and readEntity.
 */
public class StickersDao extends de.greenrobot.dao.AbstractDao<Sticker, Long> {

    public static final String TABLENAME = "STICKERS";

    private DaoSession session;
    
    public StickersDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.session = daoSession;
    }

    /**
     * IMAGE is UNIQUE but nullable. SQLite allows several NULLs under UNIQUE, so only non-null
     * images must be distinct.
     */
    public static void createTable(SQLiteDatabase db) {
        String constraint = "";
        db.execSQL("CREATE TABLE " + constraint + "\"STICKERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CAT_STICKER_NID\" INTEGER," + // 1: catStickerNid
                "\"IMAGE\" TEXT UNIQUE ," + // 2: image
                "\"NID\" INTEGER NOT NULL );"); // 3: nid
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Sticker entity) {
        // Bindings are cleared so that null fields are written as NULL instead of keeping the
        // previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long catStickerNid = entity.getCatStickerNid();
        if (catStickerNid != null) {
            stmt.bindLong(2, catStickerNid);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
        // nid is a primitive and is always bound, matching its NOT NULL column.
        stmt.bindLong(4, entity.getNid());
    }

    @Override
    protected void attachEntity(Sticker entity) {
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
    public Sticker readEntity(Cursor cursor, int offset) {
        // catStickerNid and image may be null. nid is read directly because its column cannot be
        // NULL.
        Sticker entity = new Sticker( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // catStickerNid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.getLong(offset + 3) // nid
        );
        return entity;
    }
    
    @Override
    protected Long updateKeyAfterInsert(Sticker entity, long rowId) {
        // The generated row id is stored back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Sticker entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Only refresh() reads into an existing entity, and the app never calls it. */
    @Override
    protected void readEntity(Cursor cursor, Sticker entity, int offset) {
        throw new UnsupportedOperationException("refresh");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Properties of entity Sticker.
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties implements PropertyNames {
        /**
         * Ordinals follow the column order in StickersDao.createTable, and id is the only key
         * property.
         */
        public final static de.greenrobot.dao.Property id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property catStickerNid = new de.greenrobot.dao.Property(1, Long.class, "cat_sticker_nid", false, "CAT_STICKER_NID");
        public final static de.greenrobot.dao.Property image = new de.greenrobot.dao.Property(2, String.class, "image", false, "IMAGE");
        public final static de.greenrobot.dao.Property nid = new de.greenrobot.dao.Property(3, long.class, "nid", false, "NID");
    }

    /**
     * Names that callers use for the columns of Properties. They live apart because greenDAO's
     * DaoConfig reads every public static Property of Properties as a column of its own.
     */
    public interface PropertyNames {
        de.greenrobot.dao.Property CatStickerNid = Properties.catStickerNid;
    }
}
