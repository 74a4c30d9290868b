package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * Maps MembreCarresVip entities to MEMBRE_CARRES_VIP rows. Column n is read at cursor index n and
 * bound at parameter n + 1.
 */
public class MembreCarresVipDao extends de.greenrobot.a.a_2 {

	public static final String TABLENAME = "MEMBRE_CARRES_VIP";

	private DaoSession session;

	public MembreCarresVipDao(de.greenrobot.a.b.a_2 daoConfig,
			DaoSession daoSession) {
		super(daoConfig, daoSession);
		this.session = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// When ifNotExists is true, calling this on an existing table does nothing instead of
		// throwing.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Only ID_GROUP is NOT NULL. No column is UNIQUE, so duplicate members are accepted.
		db.execSQL("CREATE TABLE " + constraint + "\"MEMBRE_CARRES_VIP\" ("
				+ "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"NUMERO\" TEXT," + // 1: numero
				"\"ROLE\" TEXT," + // 2: role
				"\"CONTACT_ID\" INTEGER," + // 3: contactId
				"\"ID_GROUP\" INTEGER NOT NULL );"); // 4: idGroup
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db) {
		// IF EXISTS makes dropping a missing table a no-op. Every stored row is lost.
		String sql = "DROP TABLE IF EXISTS \"MEMBRE_CARRES_VIP\"";
		db.execSQL(sql);
	}

	/**
	 * Parameters follow the createTable order: getNom fills ROLE, getCarreVipId fills CONTACT_ID
	 * and getDateAjout fills ID_GROUP.
	 */
	private static void bindValues(SQLiteStatement stmt, MembreCarresVip entity) {
		// Resets all parameters to NULL so that null fields do not keep the previous entity's
		// values.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String numero = entity.getNumero();
		if (numero != null) {
			stmt.bindString(2, numero);
		}

		String nom = entity.getNom();
		if (nom != null) {
			stmt.bindString(3, nom);
		}

		Long contactId = entity.getCarreVipId();
		if (contactId != null) {
			stmt.bindLong(4, contactId);
		}
		// Always bound with no null check, which satisfies the NOT NULL ID_GROUP column.
		stmt.bindLong(5, entity.getDateAjout());
	}

	private void attachEntity(MembreCarresVip entity) {
		super.b(entity);
		entity.setSession(session);
	}

	private static Long readKey(Cursor cursor) {
		return cursor.isNull(0) ? null : cursor.getLong(0);
	}

	private static MembreCarresVip readEntity(Cursor cursor) {
		// Column 4 is NOT NULL, so it is read without a null check.
		MembreCarresVip entity = new MembreCarresVip(
				cursor.isNull(0) ? null : cursor.getLong(0), // id
				cursor.isNull(1) ? null : cursor.getString(1), // numero
				cursor.isNull(2) ? null : cursor.getString(2), // role
				cursor.isNull(3) ? null : cursor.getLong(3), // contactId
				cursor.getLong(4) // idGroup
		);
		return entity;
	}

	private static Long updateKeyAfterInsert(MembreCarresVip entity, long rowId) {
		// With an INTEGER PRIMARY KEY, the row id is the _id value.
		entity.setId(rowId);
		return rowId;
	}

	private static Long getKey(MembreCarresVip entity) {
		if (entity != null) {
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
		return getKey((MembreCarresVip) entity);
	}

	/** Stores the row id assigned on insert as the entity's key. */
	@Override
	protected final Object a(Object entity, long rowId) {
		return updateKeyAfterInsert((MembreCarresVip) entity, rowId);
	}

	/** Binds the entity's values to the insert/update statement. */
	@Override
	protected final void a(SQLiteStatement stmt, Object entity) {
		bindValues(stmt, (MembreCarresVip) entity);
	}

	/** Builds an entity from the current row. */
	@Override
	public final Object b(Cursor cursor) {
		return readEntity(cursor);
	}

	/** Attaches the entity and hands it the session. */
	@Override
	protected final void b(Object entity) {
		attachEntity((MembreCarresVip) entity);
	}

}
