/*
 * Ties the schema together. The constructor registers each DAO class with greenDAO, which builds a
 * DaoConfig for each class into daoConfigMap. newSession hands that map to a fresh DaoSession, and
 * createAllTables issues the CREATE statement for each table. SCHEMA_VERSION is also the version
 * DatabaseHelper gives Android, so raising it triggers onUpgrade.
 */
package com.ixnorex.messenger.dao;

import android.database.sqlite.SQLiteDatabase;

public final class DaoMaster extends de.greenrobot.dao.AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 5;

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);

        registerDaoClass(UsersDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(NumerosDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MessageNewUSerDao.class);
        registerDaoClass(MessageNotReadDao.class);
        registerDaoClass(CarreVipDao.class);
        registerDaoClass(MembreCarresVipDao.class);
        registerDaoClass(MessageGroupDao.class);
        registerDaoClass(CallDao.class);
        registerDaoClass(CategorieStickersDao.class);
        registerDaoClass(StickersDao.class);
    }

    public DaoSession newSession() {
        // The Session identity scope makes an entity loaded twice by the same key in one session
        // resolve to the same object.
        return new DaoSession(db, de.greenrobot.dao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(de.greenrobot.dao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * DatabaseHelper.onCreate calls this on a new database file.
     */
    public static void createAllTables(SQLiteDatabase db) {
        UsersDao.createTable(db);
        ContactDao.createTable(db);
        NumerosDao.createTable(db);
        MessageDao.createTable(db);
        MessageNewUSerDao.createTable(db);
        MessageNotReadDao.createTable(db);
        CarreVipDao.createTable(db, false);
        MembreCarresVipDao.createTable(db, false);
        MessageGroupDao.createTable(db, false);
        CallDao.createTable(db);
        CategorieStickersDao.createTable(db);
        StickersDao.createTable(db);
    }
}
