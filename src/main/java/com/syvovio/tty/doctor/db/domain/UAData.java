package com.syvovio.tty.doctor.db.domain;

import com.syvovio.tty.doctor.db.domain.ChartData.State;

/**
 * 血尿酸，单位 mmol/L
 */
@SuppressWarnings("serial")
public class UAData extends BaseMonitorData {

	private float retBlooduricacid;

	/**
	 * Above 0.42 (hyperuricemia) gives WARNING, 0.54 and above gives DANGER, anything else NORMAL.
	 */
	public static State getState(float value) {
		State state = State.NORMAL;
		state = (value > 0.42f) ? State.WARNING : state;
		state = (value >= 0.54f) ? State.DANGER : state;
		return state;
	}

	public float getRetBlooduricacid() {
		return retBlooduricacid;
	}

	public void setRetBlooduricacid(float retBlooduricacid) {
		this.retBlooduricacid = retBlooduricacid;
	}
}
