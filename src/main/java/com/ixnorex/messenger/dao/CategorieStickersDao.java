/*
 * Maps CategorieStickers entities to the CATEGORIE_STICKERS table for greenDAO and gives each
 * loaded or inserted entity the DaoSession. bindValues writes eight fields at parameters 1 to 8,
 * and readEntity reads them from cursor columns 0 to 7, so both must keep the CREATE TABLE column
 * order. Every column except _id is nullable, and three of them are UNIQUE, which rejects a
 * duplicate non-null value on insert or update.
 */
package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class CategorieStickersDao extends de.greenrobot.dao.AbstractDao<CategorieStickers, Long> {

    public static final String TABLENAME = "CATEGORIE_STICKERS";

    /**
     * Kept so that attachEntity can give it to each entity.
     */
    private DaoSession session;

    public CategorieStickersDao(de.greenrobot.dao.internal.DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
        this.session = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db) {
        // There is no IF NOT EXISTS, so this fails if the table already exists. NID, POSITION and
        // IMAGE are UNIQUE. SQLite treats NULLs as distinct, so many rows may leave these columns
        // NULL, but two rows with position 3 cannot both be stored.
        db.execSQL("CREATE TABLE " + "\"CATEGORIE_STICKERS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NID\" INTEGER UNIQUE ," + // 1: nid
                "\"POSITION\" INTEGER UNIQUE ," + // 2: position
                "\"TITLE\" TEXT," + // 3: title
                "\"ICONE\" TEXT," + // 4: icone
                "\"IMAGE\" TEXT UNIQUE ," + // 5: image
                "\"PRIX\" REAL," + // 6: prix
                "\"DOWNLOADED\" INTEGER);"); // 7: downloaded
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CategorieStickers entity) {
        // The compiled statement is shared across entities, so clearing it keeps a null field from
        // inheriting the previous entity's binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long nid = entity.getNid();
        if (nid != null) {
            stmt.bindLong(2, nid);
        }
 
        // getCategoryId fills the UNIQUE POSITION column.
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(3, categoryId);
        }
 
        // getNom fills TITLE, and getImage below fills ICONE.
        String nom = entity.getNom();
        if (nom != null) {
            stmt.bindString(4, nom);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(5, image);
        }
 
        // getLangue fills the UNIQUE IMAGE column.
        String langue = entity.getLangue();
        if (langue != null) {
            stmt.bindString(6, langue);
        }
 
        // Bound as a double into the REAL column PRIX and read back with getDouble, so a value of
        // 1.5 comes back as 1.5.
        Double ordre = entity.getOrdre();
        if (ordre != null) {
            stmt.bindDouble(7, ordre);
        }
 
        // getIsVisible fills DOWNLOADED as 1 or 0, or leaves it NULL when the value is null.
        Boolean isVisible = entity.getIsVisible();
        if (isVisible != null) {
            stmt.bindLong(8, isVisible ? 1l: 0l);
        }
    }

    /**
     * greenDAO calls this for every entity it loads or inserts, and the entity then receives this
     * DAO's session.
     */
    @Override
    protected void attachEntity(CategorieStickers entity) {
        super.attachEntity(entity);
        entity.setSession(session);
    }

    private static Long readKey(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    /**
     * Columns 0 to 7 are read in table order, and each NULL becomes null; DOWNLOADED reads as true
     * for any non-zero value.
     */
    private static CategorieStickers readEntity(Cursor cursor) {
        CategorieStickers entity = new CategorieStickers(
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getLong(1), // nid
            cursor.isNull(2) ? null : cursor.getLong(2), // position
            cursor.isNull(3) ? null : cursor.getString(3), // title
            cursor.isNull(4) ? null : cursor.getString(4), // icone
            cursor.isNull(5) ? null : cursor.getString(5), // image
            cursor.isNull(6) ? null : cursor.getDouble(6), // prix
            cursor.isNull(7) ? null : cursor.getShort(7) != 0 // downloaded
        );
        return entity;
    }
    
    /**
     * _id is an INTEGER PRIMARY KEY, so the row id SQLite returns from an insert is the new _id.
     * It is stored on the entity so that later updates and deletes find the row.
     */
    @Override
    protected Long updateKeyAfterInsert(CategorieStickers entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CategorieStickers entity) {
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
    public final CategorieStickers readEntity(Cursor cursor, int offset) {
        return readEntity(cursor);
    }

    /** Only refresh() reads into an existing entity, and the app never calls it. */
    @Override
    protected void readEntity(Cursor cursor, CategorieStickers entity, int offset) {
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
     * The constant names match the entity getters, while the last argument is the column. For
     * example, Langue has ordinal 5 and column IMAGE, which matches readEntity's cursor index 5
     * and bindValues parameter 6.
     */
    public static class Properties implements PropertyNames {

		public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class,
				"id", true, "_id");
		public final static de.greenrobot.dao.Property Nid = new de.greenrobot.dao.Property(1,
				Long.class, "nid", false, "NID");
		public final static de.greenrobot.dao.Property CategoryId = new de.greenrobot.dao.Property(2,
				Long.class, "position", false, "POSITION");
		public final static de.greenrobot.dao.Property Nom = new de.greenrobot.dao.Property(3,
				String.class, "title", false, "TITLE");
		public final static de.greenrobot.dao.Property Image = new de.greenrobot.dao.Property(4,
				String.class, "icone", false, "ICONE");
		public final static de.greenrobot.dao.Property Langue = new de.greenrobot.dao.Property(5,
				String.class, "image", false, "IMAGE");
		public final static de.greenrobot.dao.Property Ordre = new de.greenrobot.dao.Property(6,
				Double.class, "prix", false, "PRIX");
		public final static de.greenrobot.dao.Property IsVisible = new de.greenrobot.dao.Property(7,
				Boolean.class, "downloaded", false, "DOWNLOADED");
    }

    /**
     * Names that callers use for the columns of Properties. They live apart because greenDAO's
     * DaoConfig reads every public static Property of Properties as a column of its own.
     */
    public interface PropertyNames {
        /**
         * Each entry is the same object as a Properties constant: position is CategoryId, Title
         * and title are both Nom, icone is Image, and downloaded is IsVisible.
         */
        de.greenrobot.dao.Property id = Properties.Id;
        de.greenrobot.dao.Property nid = Properties.Nid;
        de.greenrobot.dao.Property position = Properties.CategoryId;
        de.greenrobot.dao.Property Title = Properties.Nom;
        de.greenrobot.dao.Property title = Properties.Nom;
        de.greenrobot.dao.Property icone = Properties.Image;
        de.greenrobot.dao.Property downloaded = Properties.IsVisible;
    }
}
