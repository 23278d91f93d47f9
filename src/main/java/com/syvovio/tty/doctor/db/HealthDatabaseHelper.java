package com.syvovio.tty.doctor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.syvovio.tty.doctor.db.domain.Conversation;
import com.syvovio.tty.doctor.db.domain.FHData;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Single process-wide ORMLite helper for sqlite-health.db; it creates the Conversation and FHData
 * tables.
 */
public class HealthDatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	// database name
	private static final String DATABASE_NAME = "sqlite-health.db";
	// database version
	private static final int DATABASE_VERSION = 4;
	
	private static HealthDatabaseHelper instance;
    
	private HealthDatabaseHelper(Context context){
		 super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Keeps only the application context, so a passed Activity is never held by the singleton. The
	 * method is synchronized, so only one helper is ever built.
	 */
	public static synchronized HealthDatabaseHelper getInstance(Context context) {
		context = context.getApplicationContext();
		if(instance == null) {
			synchronized (HealthDatabaseHelper.class) {
				if(instance == null) {
					instance = new HealthDatabaseHelper(context);
				}
			}
		}
		return instance;
	}
	
	// This is called when the database is first created. Usually you should call createTable statements here to create the tables that will store your data.
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			// createTableIfNotExists lets onCreate run over tables that already exist without
			// failing.
			TableUtils.createTableIfNotExists(connectionSource, Conversation.class);
			TableUtils.createTableIfNotExists(connectionSource, FHData.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// This is called when your application is upgraded and it has a higher version number.
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Any update from a version before 4 adds the FHData table. Creating only if missing keeps
		// this step safe to repeat.
		if(oldVersion < 4 && newVersion >= 4) {
			try {
				TableUtils.createTableIfNotExists(connectionSource, FHData.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
