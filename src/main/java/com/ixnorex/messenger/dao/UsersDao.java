package com.ixnorex.messenger.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * DAO for the USERS table, whose row 1 is the local account. LOGIN is UNIQUE: inserting a second
 * blank account fails with a constraint error, and IntroDemo then loads row 1.
 */
public class UsersDao extends de.greenrobot.dao.AbstractDao<UserAccount, Long> {

    public static final String TABLENAME = "USERS";

    public UsersDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE \"USERS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOGIN\" TEXT UNIQUE ," + // 1: login
                "\"PASSWORD\" TEXT," + // 2: password
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"LAST_NAME\" TEXT," + // 4: lastName
                "\"NAME\" TEXT," + // 5: name
                "\"PHOTO_PATH\" TEXT," + // 6: photoPath
                "\"COUNTRY_CODE\" TEXT," + // 7: countryCode
                "\"REGION_CODE\" TEXT," + // 8: regionCode
                "\"STATUS\" TEXT," + // 9: status
                "\"COUNTRY_NAME\" TEXT," + // 10: countryName
                "\"TOKEN\" TEXT," + // 11: token
                "\"JID\" TEXT," + // 12: jid
                "\"VALIDATED\" INTEGER," + // 13: validated
                "\"ONLINE\" INTEGER);"); // 14: online
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserAccount entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String login = entity.getLogin();
        if (login != null) {
            stmt.bindString(2, login);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(6, name);
        }

        String photoPath = entity.getPhotoPath();
        if (photoPath != null) {
            stmt.bindString(7, photoPath);
        }

        String countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindString(8, countryCode);
        }

        String regionCode = entity.getRegionCode();
        if (regionCode != null) {
            stmt.bindString(9, regionCode);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(10, status);
        }

        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(11, countryName);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(12, token);
        }

        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(13, jid);
        }

        Boolean validated = entity.getValidated();
        if (validated != null) {
            stmt.bindLong(14, validated ? 1 : 0);
        }

        Boolean online = entity.getOnline();
        if (online != null) {
            stmt.bindLong(15, online ? 1 : 0);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserAccount readEntity(Cursor cursor, int offset) {
        return new UserAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // login
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // password
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // photoPath
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // countryCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // regionCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // countryName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // token
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // jid
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // validated
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0 // online
        );
    }

    /** Only refresh() reads into an existing entity, and the app never calls it. */
    @Override
    protected void readEntity(Cursor cursor, UserAccount entity, int offset) {
        throw new UnsupportedOperationException("refresh");
    }

    @Override
    protected Long updateKeyAfterInsert(UserAccount entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserAccount entity) {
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
     * Properties of entity UserAccount. Ordinals follow the column order in createTable.
     */
    public static class Properties {
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property Login = new de.greenrobot.dao.Property(1, String.class, "login", false, "LOGIN");
        public final static de.greenrobot.dao.Property Password = new de.greenrobot.dao.Property(2, String.class, "password", false, "PASSWORD");
        public final static de.greenrobot.dao.Property FirstName = new de.greenrobot.dao.Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static de.greenrobot.dao.Property LastName = new de.greenrobot.dao.Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static de.greenrobot.dao.Property Name = new de.greenrobot.dao.Property(5, String.class, "name", false, "NAME");
        public final static de.greenrobot.dao.Property PhotoPath = new de.greenrobot.dao.Property(6, String.class, "photoPath", false, "PHOTO_PATH");
        public final static de.greenrobot.dao.Property CountryCode = new de.greenrobot.dao.Property(7, String.class, "countryCode", false, "COUNTRY_CODE");
        public final static de.greenrobot.dao.Property RegionCode = new de.greenrobot.dao.Property(8, String.class, "regionCode", false, "REGION_CODE");
        public final static de.greenrobot.dao.Property Status = new de.greenrobot.dao.Property(9, String.class, "status", false, "STATUS");
        public final static de.greenrobot.dao.Property CountryName = new de.greenrobot.dao.Property(10, String.class, "countryName", false, "COUNTRY_NAME");
        public final static de.greenrobot.dao.Property Token = new de.greenrobot.dao.Property(11, String.class, "token", false, "TOKEN");
        public final static de.greenrobot.dao.Property Jid = new de.greenrobot.dao.Property(12, String.class, "jid", false, "JID");
        public final static de.greenrobot.dao.Property Validated = new de.greenrobot.dao.Property(13, Boolean.class, "validated", false, "VALIDATED");
        public final static de.greenrobot.dao.Property Online = new de.greenrobot.dao.Property(14, Boolean.class, "online", false, "ONLINE");
    }
}
