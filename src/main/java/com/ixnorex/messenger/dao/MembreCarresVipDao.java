/*
 * Maps MembreCarresVip entities to the MEMBRE_CARRES_VIP table for greenDAO and gives each loaded
 * or inserted entity the DaoSession. bindValues writes five values at parameters 1 to 5, and
 * readEntity reads cursor columns 0 to 4 in the same order. ID_GROUP is the only column declared
 * NOT NULL, and it is handled as a primitive long both when written and when read.
 */
package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class MembreCarresVipDao extends de.greenrobot.dao.AbstractDao<MembreCarresVip, Long> {

	public static final String TABLENAME = "MEMBRE_CARRES_VIP";

	/**
	 * Kept so that attachEntity can give it to each entity.
	 */
	private DaoSession session;

	public MembreCarresVipDao(de.greenrobot.dao.internal.DaoConfig daoConfig,
			DaoSession daoSession) {
		super(daoConfig, daoSession);
		this.session = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With true, nothing happens if the table already exists; with false, SQLite reports an
		// error in that case.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "\"MEMBRE_CARRES_VIP\" ("
				+ "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
				"\"NUMERO\" TEXT," + // 1: numero
				"\"ROLE\" TEXT," + // 2: role
				"\"CONTACT_ID\" INTEGER," + // 3: contactId
				"\"ID_GROUP\" INTEGER NOT NULL );"); // 4: idGroup
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db) {
		// Dropping a missing table is a no-op because of IF EXISTS, and every member row is lost.
		String sql = "DROP TABLE IF EXISTS \"MEMBRE_CARRES_VIP\"";
		db.execSQL(sql);
	}

	@Override
protected void bindValues(SQLiteStatement stmt, MembreCarresVip entity) {
		// The statement is reused across entities, so clearing it stops a null field from keeping
		// the previous value.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String numero = entity.getNumero();
		if (numero != null) {
			stmt.bindString(2, numero);
		}

		// getNom fills the ROLE column.
		String nom = entity.getNom();
		if (nom != null) {
			stmt.bindString(3, nom);
		}

		// getCarreVipId fills the CONTACT_ID column.
		Long contactId = entity.getCarreVipId();
		if (contactId != null) {
			stmt.bindLong(4, contactId);
		}
		// Bound without a null check because ID_GROUP is NOT NULL and its Property type is a
		// primitive long.
		stmt.bindLong(5, entity.getDateAjout());
	}

	@Override
protected void attachEntity(MembreCarresVip entity) {
		super.attachEntity(entity);
		entity.setSession(session);
	}

	private static Long readKey(Cursor cursor) {
		return cursor.isNull(0) ? null : cursor.getLong(0);
	}

	private static MembreCarresVip readEntity(Cursor cursor) {
		// Column 4 is read with getLong and no isNull check, since the NOT NULL constraint ensures
		// it holds a value.
		MembreCarresVip entity = new MembreCarresVip(
				cursor.isNull(0) ? null : cursor.getLong(0), // id
				cursor.isNull(1) ? null : cursor.getString(1), // numero
				cursor.isNull(2) ? null : cursor.getString(2), // role
				cursor.isNull(3) ? null : cursor.getLong(3), // contactId
				cursor.getLong(4) // idGroup
		);
		return entity;
	}

	/**
	 * _id is an INTEGER PRIMARY KEY, so the row id returned by the insert is the new _id. It is
	 * stored on the entity for later updates and deletes.
	 */
	@Override
protected Long updateKeyAfterInsert(MembreCarresVip entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
public Long getKey(MembreCarresVip entity) {
		if (entity != null) {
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
	public final MembreCarresVip readEntity(Cursor cursor, int offset) {
		return readEntity(cursor);
	}

	/** Only refresh() reads into an existing entity, and the app never calls it. */
	@Override
	protected void readEntity(Cursor cursor, MembreCarresVip entity, int offset) {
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
	 * DateAjout is the only descriptor with a primitive type, long.class, which matches the NOT
	 * NULL ID_GROUP column.
	 */
	public static class Properties implements PropertyNames {

		public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
		public final static de.greenrobot.dao.Property Numero = new de.greenrobot.dao.Property(1, String.class, "numero", false, "NUMERO");
		public final static de.greenrobot.dao.Property Nom = new de.greenrobot.dao.Property(2, String.class, "role", false, "ROLE");
		public final static de.greenrobot.dao.Property CarreVipId = new de.greenrobot.dao.Property(3, Long.class, "contactId", false, "CONTACT_ID");
		public final static de.greenrobot.dao.Property DateAjout = new de.greenrobot.dao.Property(4, long.class, "idGroup", false, "ID_GROUP");
	}

	/**
	 * Names that callers use for the columns of Properties. They live apart because greenDAO's
	 * DaoConfig reads every public static Property of Properties as a column of its own.
	 */
	public interface PropertyNames {
		de.greenrobot.dao.Property numero = Properties.Numero;
		/**
		 * IdGroup and idGroup are the same object as Properties.DateAjout, so a query through any
		 * of the three filters on ID_GROUP.
		 */
		de.greenrobot.dao.Property IdGroup = Properties.DateAjout;
		de.greenrobot.dao.Property idGroup = Properties.DateAjout;
	}
}
