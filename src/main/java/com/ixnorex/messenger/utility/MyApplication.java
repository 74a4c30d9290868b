/*
 * Process-wide application object that holds shared singletons: the static instance, a lazily
 * created analytics tracker and SQLite database, a main-thread handler and the application
 * context. onCreate sets instance first and then opens the database, prepares Glide, the DAO
 * session, the default font, the Smack reply timeout and the download manager. Last, it starts the
 * XMPP connection service.
 */
package com.ixnorex.messenger.utility;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixnorex.messenger.R;
import com.ixnorex.messenger.dao.DaoMaster;
import com.ixnorex.messenger.dao.DaoSession;
import com.ixnorex.messenger.dao.DatabaseUpgradeHelper;
import com.ixnorex.messenger.service.ServiceConnexionXmpp;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import org.jivesoftware.smack.SmackConfiguration;

import de.greenrobot.dao.query.QueryBuilder;

public class MyApplication extends MultiDexApplication {
	public static final String TAG = MyApplication.class.getName();

	// Instance d'application
	public static MyApplication instance;
	private static Tracker tracker;

	private static SQLiteDatabase database;
	private DaoSession daoSession;
	private static DaoMaster daoMaster;

	public static MyApplication getInstance() {
		return instance;
	}

	private static void setDatabase(SQLiteDatabase database) {
		MyApplication.database = database;
	}

	/***
	 * Handler du thread principal
	 */
	public static volatile Handler mainHandler = null;

	/**
	 * Variable stockant le context d'application
	 */
	public static volatile Context appContext = null;

	/**
	 * Posts to the main thread; mainHandler is null until onCreate runs, so calling this earlier
	 * throws a NullPointerException.
	 */
	public static void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	private DownloadManager downloadManager;
	private RequestManager requestManager;

	/**
	 * Synchronized on the class so that only one tracker is created. It reads instance, so it
	 * needs onCreate to have run.
	 */
	synchronized public static Tracker getTracker() {
		if (tracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(MyApplication.instance);
			analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
			tracker = analytics.newTracker(R.xml.global_tracker);
		}
		return tracker;
	}

	/**
	 * Getter de la database, si la database est null (premiére initialisation)
	 * alors elle est créee via DatabaseUpgradeHelper
	 */
	public final SQLiteDatabase getDatabase() {
		// Checked once without the lock for the common path and again inside it, so that
		// concurrent first callers open the database only once.
		if (database == null) {
			synchronized (MyApplication.class) {
				if (database == null) {
					DatabaseUpgradeHelper helper = new DatabaseUpgradeHelper(this, AppUtils.databaseName);
					database = helper.getWritableDatabase();
					setDatabase(database);
				}
			}
		}

		return database;
	}

	/**
	 * Each call builds a new DaoMaster and a new session on the shared database and replaces both
	 * fields, so callers get a fresh session every time.
	 */
	public final DaoSession getDaoSession() {
		daoMaster = new DaoMaster(getDatabase());
		daoSession = daoMaster.newSession();

		return daoSession;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Must come first: Glide.with, getTracker and the Handler below all read
		// MyApplication.instance.
		instance = this;

		MultiDex.install(this);

		getDatabase();
		requestManager = Glide.with(MyApplication.instance);
		getDaoSession();
		QueryBuilder.LOG_SQL = false; //disable logs for GreenDAO
		QueryBuilder.LOG_VALUES = false;

		FontLoader.setDefaultFont(this, "DEFAULT", "Roboto-Regular.ttf");

		MyApplication.appContext = this.getApplicationContext();
		// Bound to the main looper, so anything sent through post runs on the UI thread.
		MyApplication.mainHandler = new Handler(MyApplication.instance.getMainLooper());

		// Timeout de connexion
		SmackConfiguration.setDefaultPacketReplyTimeout(AppUtils.timeoutMillis);

		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		// On initialise la base de donnée utilisant greendao
		getDaoSession();

		Intent i = new Intent(this, ServiceConnexionXmpp.class);
		this.startService(i);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		// Only TRIM_MEMORY_COMPLETE requests a garbage collection; every other level just calls
		// super.
		switch (level) {
		case TRIM_MEMORY_COMPLETE:
			System.gc();
			break;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
