/*
 * Monitor DAO for FHData rows; getDataClass is its only addition, so all queries come from
 * BaseMonitorDao.
 */
package com.syvovio.tty.doctor.db;

import android.content.Context;

import com.syvovio.tty.doctor.db.domain.FHData;

public class FHDao extends BaseMonitorDao<FHData> {

	public FHDao(Context context) {
		super(context);
	}

	@Override
	public Class<FHData> getDataClass() {
		return FHData.class;
	}

}
