/*
 * Maps CarreVip entities to the CARRE_VIP table for greenDAO and hands the DaoSession to every
 * entity greenDAO loads or inserts. createTable and dropTable manage the schema, bindValues writes
 * fields by parameter position, and readEntity reads them back by cursor index, one below the bind
 * index. NAME, GID and ADMIN are NOT NULL and are bound and read without null checks, so an entity
 * must carry all three before it is inserted. PropertyNames adds alternative names for several
 * Properties columns.
 */
package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class CarreVipDao extends de.greenrobot.dao.AbstractDao<CarreVip, Long> {

    public static final String TABLENAME = "CARRE_VIP";

    /**
     * Kept so that attachEntity can give it to each entity.
     */
    private DaoSession session;

    public CarreVipDao(de.greenrobot.dao.internal.DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
        this.session = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With true, the statement does nothing when CARRE_VIP already exists; with false, SQLite
        // reports an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // GID is UNIQUE, so inserting a second row with the same gid fails with a constraint
        // error.
        db.execSQL("CREATE TABLE " + constraint + "\"CARRE_VIP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NID\" INTEGER," + // 1: nid
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"GID\" TEXT NOT NULL UNIQUE ," + // 3: gid
                "\"ADMIN\" TEXT NOT NULL ," + // 4: admin
                "\"IS_CARRE_CIP\" INTEGER," + // 5: isCarreCip
                "\"DESCRIPTION\" TEXT," + // 6: description
                "\"IMAGE\" TEXT," + // 7: image
                "\"IMAGE_BACKGROUD\" TEXT," + // 8: imageBackgroud
                "\"IS_JOINED\" INTEGER," + // 9: isJoined
                "\"TOTAL_COUNT\" INTEGER," + // 10: total_count
                "\"ONLINE_COUNT\" INTEGER);"); // 11: online_count
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS makes dropping a missing table a no-op. Calling dropTable and then createTable
        // therefore rebuilds the table on any database, and every stored row is lost.
        String sql = "DROP TABLE IF EXISTS \"CARRE_VIP\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CarreVip entity) {
        // The reused statement still holds the last entity's values, so it is cleared before the
        // nullable fields below are bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(2, contactId);
        }
        // These three go to the NOT NULL columns NAME, GID and ADMIN. Android's bindString rejects
        // null with an IllegalArgumentException, so a missing value fails here before SQLite sees
        // the row.
        stmt.bindString(3, entity.getNom());
        stmt.bindString(4, entity.getPrenom());
        stmt.bindString(5, entity.getNumero());
 
        // getIsVip fills IS_CARRE_CIP as 1 or 0 and is left as NULL when the value is null.
        Boolean isVip = entity.getIsVip();
        if (isVip != null) {
            stmt.bindLong(6, isVip ? 1l: 0l);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(7, photo);
        }
 
        String couleur = entity.getCouleur();
        if (couleur != null) {
            stmt.bindString(8, couleur);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
 
        Boolean isActive = entity.getIsActive();
        if (isActive != null) {
            stmt.bindLong(10, isActive ? 1l: 0l);
        }
 
        // getCreatedAt and getUpdatedAt fill the plain INTEGER columns TOTAL_COUNT and
        // ONLINE_COUNT.
        Long createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(11, createdAt);
        }
 
        Long updatedAt = entity.getUpdatedAt();
        if (updatedAt != null) {
            stmt.bindLong(12, updatedAt);
        }
    }

    /**
     * greenDAO calls this for each entity it loads or inserts. After the base class has attached
     * the entity, the entity receives this DAO's session.
     */
    @Override
    protected void attachEntity(CarreVip entity) {
        super.attachEntity(entity);
        entity.setSession(session);
    }

    private static Long readKey(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    /**
     * Columns 2, 3 and 4 are read without isNull because the schema declares them NOT NULL. Every
     * other column maps NULL to null, and booleans count as true for any non-zero value.
     */
    private static CarreVip readEntity(Cursor cursor) {
        CarreVip entity = new CarreVip(
            cursor.isNull(0) ? null : cursor.getLong(0), // id
            cursor.isNull(1) ? null : cursor.getLong(1), // nid
            cursor.getString(2), // name
            cursor.getString(3), // gid
            cursor.getString(4), // admin
            cursor.isNull(5) ? null : cursor.getShort(5) != 0, // isCarreCip
            cursor.isNull(6) ? null : cursor.getString(6), // description
            cursor.isNull(7) ? null : cursor.getString(7), // image
            cursor.isNull(8) ? null : cursor.getString(8), // imageBackgroud
            cursor.isNull(9) ? null : cursor.getShort(9) != 0, // isJoined
            cursor.isNull(10) ? null : cursor.getLong(10), // total_count
            cursor.isNull(11) ? null : cursor.getLong(11) // online_count
        );
        return entity;
    }
    
    @Override
    protected Long updateKeyAfterInsert(CarreVip entity, long rowId) {
        // The row id is the _id value, because _id is an INTEGER PRIMARY KEY; it is written onto
        // the entity so that later updates target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CarreVip entity) {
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
    public final CarreVip readEntity(Cursor cursor, int offset) {
        return readEntity(cursor);
    }

    /** Only refresh() reads into an existing entity, and the app never calls it. */
    @Override
    protected void readEntity(Cursor cursor, CarreVip entity, int offset) {
        throw new UnsupportedOperationException("refresh");
    }

    /**
     * Returning true lets greenDAO's batch inserts write each generated id back through
     * updateKeyAfterInsert.
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals 0 to 11 follow the CREATE TABLE column order. The constant names match the entity
     * getters used in bindValues, while the third argument is the stored property name and the
     * last is the column, so Prenom is the GID column.
     */
    public static class Properties implements PropertyNames {
	
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property NID = new de.greenrobot.dao.Property(1, Long.class, "nid", false, "NID");
        public final static de.greenrobot.dao.Property Nom = new de.greenrobot.dao.Property(2, String.class, "name", false, "NAME");
        public final static de.greenrobot.dao.Property Prenom = new de.greenrobot.dao.Property(3, String.class, "gid", false, "GID");
        public final static de.greenrobot.dao.Property Numero = new de.greenrobot.dao.Property(4, String.class, "admin", false, "ADMIN");
        public final static de.greenrobot.dao.Property IsVip = new de.greenrobot.dao.Property(5, Boolean.class, "isCarreCip", false, "IS_CARRE_CIP");
        public final static de.greenrobot.dao.Property Photo = new de.greenrobot.dao.Property(6, String.class, "description", false, "DESCRIPTION");
        public final static de.greenrobot.dao.Property Couleur = new de.greenrobot.dao.Property(7, String.class, "image", false, "IMAGE");
        public final static de.greenrobot.dao.Property Status = new de.greenrobot.dao.Property(8, String.class, "imageBackgroud", false, "IMAGE_BACKGROUD");
        public final static de.greenrobot.dao.Property IsActive = new de.greenrobot.dao.Property(9, Boolean.class, "isJoined", false, "IS_JOINED");
        public final static de.greenrobot.dao.Property CreatedAt = new de.greenrobot.dao.Property(10, Long.class, "total_count", false, "TOTAL_COUNT");
        public final static de.greenrobot.dao.Property UpdatedAt = new de.greenrobot.dao.Property(11, Long.class, "online_count", false, "ONLINE_COUNT");
    }

    /**
     * Names that callers use for the columns of Properties. They live apart because greenDAO's
     * DaoConfig reads every public static Property of Properties as a column of its own.
     */
    public interface PropertyNames {
        /**
         * Every entry is the same Property object as its Properties counterpart. Because
         * Properties implements this interface, Properties.gid, Properties.Gid and
         * Properties.Prenom all refer to GID, and Nid and nid both refer to NID.
         */
        de.greenrobot.dao.Property Nid = Properties.NID;
        de.greenrobot.dao.Property nid = Properties.NID;
        de.greenrobot.dao.Property name = Properties.Nom;
        de.greenrobot.dao.Property Gid = Properties.Prenom;
        de.greenrobot.dao.Property gid = Properties.Prenom;
        de.greenrobot.dao.Property isCarreCip = Properties.IsVip;
        /**
         * IsInvited refers to the IS_JOINED column, the same object as Properties.IsActive.
         */
        de.greenrobot.dao.Property IsInvited = Properties.IsActive;
    }
}
