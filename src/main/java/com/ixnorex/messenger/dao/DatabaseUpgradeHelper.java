/*
 * Moves an existing database to a newer schema: onUpgrade picks at most one branch from the old
 * and new versions and runs its SQL.
 */
package com.ixnorex.messenger.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DatabaseUpgradeHelper extends DatabaseHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade message, built but not logged.
        StringBuilder message = new StringBuilder();
        message.append("Upgrading schema from version ");
        message.append(oldVersion);
        message.append(" to ");
        message.append(newVersion);
        // Only the first matching branch runs. 1 to 3 recreates MEMBRE_CARRES_VIP without adding
        // PAQUET_ID, any start from 1 to 4 going to 5 takes the last branch, and a pair such as 2
        // to 4 changes nothing.
        if (oldVersion == 1 && newVersion == 2) {
        	//ajout du champ PAQUET_ID
        	db.execSQL("ALTER TABLE 'MESSAGE_GROUP' ADD 'PAQUET_ID' TEXT");
        }else if (oldVersion <= 2 && newVersion == 3) {
        	//recréation de la table MEMBRE_CARRES_VIP
	    	MembreCarresVipDao.dropTable(db);
	    	MembreCarresVipDao.createTable(db, true);
        }
        else if (oldVersion <= 4 && newVersion == 5) {
        	// Each drop discards the table's rows, so these three tables come back empty.
        	MessageGroupDao.dropTable(db);
        	MessageGroupDao.createTable(db, true);
        	
        	MembreCarresVipDao.dropTable(db);
	    	MembreCarresVipDao.createTable(db, true);
	    	
	    	CarreVipDao.dropTable(db);
	    	CarreVipDao.createTable(db, true);
        }

    }

}
