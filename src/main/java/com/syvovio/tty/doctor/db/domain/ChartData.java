/*
 * One chart point: a float value, a Date and a State grade; compareTo orders points by date so a
 * list can be sorted into time order.
 */
package com.syvovio.tty.doctor.db.domain;

import java.util.Date;

public class ChartData implements Comparable<ChartData>{
	private float value;
	private Date date;
	private State state;
	
	public enum State{
		//danger, warning, normal
		DANGER, WARNING, NORMAL
	}
	
	public ChartData() {
		super();
	}

	/**
	 * Defaults the grade to NORMAL; the no-argument constructor leaves it null.
	 */
	public ChartData(float value, Date date) {
		this(value, date, State.NORMAL);
	}
	
	public ChartData(float value, Date date, State state) {
		super();
		this.value = value;
		this.date = date;
		this.state = state;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	@Override
	public String toString() {
		return "ChartData [value=" + value + ", date=" + date + ", state="
				+ state + "]";
	}

	/**
	 * Orders ascending by date through the sign of the millisecond difference; both dates must be
	 * non-null.
	 */
	@Override
	public int compareTo(ChartData another) {
		long temp = this.date.getTime() - another.getDate().getTime();
		if(temp > 0) {
			return 1;
		}else if(temp == 0) {
			return 0;
		}else {
			return -1;
		}
	}

}
