/*
 * Shared DAO for monitor readings: subclasses name the entity class through getDataClass, which
 * getDao uses to get that table's Dao from the helper, and the queries filter on the entity's
 * columns.
 */
package com.syvovio.tty.doctor.db;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.BaseMonitorData;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public abstract class BaseMonitorDao<T extends BaseMonitorData> extends BaseDao<T> {

	public BaseMonitorDao(Context context) {
		super(context);
	}
	
	@Override
	public Dao<T ,Integer> getDao() throws SQLException {
		return helper.getDao(getDataClass());
	}
	
	/**
	 * Inserts the whole list in one transaction on the shared connection; if any insert fails, all
	 * of them are rolled back and the exception is rethrown.
	 */
	public void add(List<T> datas) throws SQLException {
		connection.setAutoCommit(false);
		try {
			Iterator<T> iterator = datas.iterator();
			while (iterator.hasNext()) {
				T data = iterator.next();
				dao.create(data);
			}
			connection.commit(null);
		} catch (SQLException e) {
			connection.rollback(null);
			throw e;
		}
	}
	
	/**
	 * Loads every row and counts them; returns -1 only if the query gives null.
	 */
	public int getRecordCount() throws SQLException {
		List<T> list = queryForAll();
		return null != list ? list.size() : -1;
	}
	
	public List<T> queryByUserId(int uid) throws SQLException {
		return dao.queryForEq("uid", uid);
	}
	
	public List<T> queryForUrl(String url) throws SQLException {
		return dao.queryForEq("remote_url", url);
	}
	
	public abstract Class<T> getDataClass();

}
