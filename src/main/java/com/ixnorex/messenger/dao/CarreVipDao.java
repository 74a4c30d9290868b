package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Maps CarreVip entities to CARRE_VIP rows. Column n is read at cursor index n and bound at
 * parameter n + 1.
 */
public class CarreVipDao extends de.greenrobot.a.a_2 {

    public static final String TABLENAME = "CARRE_VIP";

    /**
     * Kept so that attachEntity can hand it to each entity.
     */
    private DaoSession session;

    public CarreVipDao(de.greenrobot.a.b.a_2 daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
        this.session = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, calling this on an existing table does nothing instead of
        // throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME, GID and ADMIN are NOT NULL. GID is also UNIQUE, so inserting a second row with the
        // same GID fails with a constraint error.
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
        // IF EXISTS makes dropping a missing table a no-op. Every stored row is lost.
        String sql = "DROP TABLE IF EXISTS \"CARRE_VIP\"";
        db.execSQL(sql);
    }

    /**
     * Parameters follow the createTable order: getContactId fills NID, getNom NAME, getPrenom GID,
     * getNumero ADMIN, getIsVip IS_CARRE_CIP, getCreatedAt TOTAL_COUNT and getUpdatedAt
     * ONLINE_COUNT.
     */
    private static void bindValues(SQLiteStatement stmt, CarreVip entity) {
        // Resets all parameters to NULL so that null fields do not keep the previous entity's
        // values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(2, contactId);
        }
        // These three are bound with no null check because their columns are NOT NULL. bindString
        // throws IllegalArgumentException on null, so these getters must return non-null.
        stmt.bindString(3, entity.getNom());
        stmt.bindString(4, entity.getPrenom());
        stmt.bindString(5, entity.getNumero());
 
        Boolean isVip = entity.getIsVip();
        if (isVip != null) {
            // Booleans are stored as 1 or 0.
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
     * Runs the inherited step first, then gives the entity this DAO's session.
     */
    private void attachEntity(CarreVip entity) {
        super.b(entity);
        entity.setSession(session);
    }

    private static Long readKey(Cursor cursor) {
        return cursor.isNull(0) ? null : cursor.getLong(0);
    }    

    private static CarreVip readEntity(Cursor cursor) {
        // Columns 2 to 4 are NOT NULL and are read without a null check. The others map NULL to
        // null, and booleans read as true for any nonzero value.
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
    
    private static Long updateKeyAfterInsert(CarreVip entity, long rowId) {
        // With an INTEGER PRIMARY KEY, the row id is the _id value.
        entity.setId(rowId);
        return rowId;
    }
    
    private static Long getKey(CarreVip entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Reads the primary key of the current row. */
    @Override
    public final Object a(Cursor cursor) {
        return readKey(cursor);
    }

    /** Returns the primary key of the given entity, or null. */
    @Override
    public final Object a(Object entity) {
        return getKey((CarreVip) entity);
    }

    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    protected final Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((CarreVip) entity, rowId);
    }

    /** Binds the entity's values to the insert/update statement. */
    @Override
    protected final void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (CarreVip) entity);
    }

    /** Builds an entity from the current row. */
    @Override
    public final Object b(Cursor cursor) {
        return readEntity(cursor);
    }

    /** Attaches the entity and hands it the session. */
    @Override
    protected final void b(Object entity) {
        attachEntity((CarreVip) entity);
    }
}
