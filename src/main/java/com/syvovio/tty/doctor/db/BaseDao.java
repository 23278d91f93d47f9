/*
 * Base for ORMLite data access objects with Integer keys. The constructor gets the shared database
 * helper and asks the subclass for its Dao through getDao. It also opens one connection on the
 * writable database, shared by all instances, and the add, delete, update and query methods
 * forward to the Dao.
 */
package com.syvovio.tty.doctor.db;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public abstract class BaseDao<T> {
	
	protected HealthDatabaseHelper helper;
	protected Dao<T, Integer> dao;
	protected static AndroidDatabaseConnection connection;
	
	/**
	 * getDao runs here, before any subclass constructor body, so it may rely only on helper. On
	 * SQLException the trace is printed and dao stays null.
	 */
	public BaseDao(Context context) {
		try {
			helper = HealthDatabaseHelper.getInstance(context);
			this.dao = getDao();
			 
			if(connection == null) {
				connection = new AndroidDatabaseConnection(helper.getWritableDatabase(), true);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public int add(T data) throws SQLException {
		return this.dao.create(data);
	}
	
	public int delete(T data) throws SQLException {
		return this.dao.delete(data);
	}
	
	public int update(T data) throws SQLException {
		return this.dao.update(data);
	}
	
	public T queryForId(Integer id) throws SQLException {
		return this.dao.queryForId(id);
	}
	
	public List<T> queryForAll() throws SQLException {
		return this.dao.queryForAll();
	}
	
	public abstract Dao<T, Integer> getDao() throws SQLException;

}
