/*
 * Bridges a java.util.Timer to the pager. Each tick runs on the Timer's own thread and only posts
 * an AdvertAdvanceTask through player.post; that task is what moves the page.
 */
package com.syvovio.tty.doctor.view;

import android.support.v4.view.PagerAdapter;

import java.util.TimerTask;

/**
 * @comment 时间 任务
 */
final class AdvertTimerTask extends TimerTask {
	
	final PagerAdapter adapter;
	final AdvertPlayer player;
	
	AdvertTimerTask(AdvertPlayer player, PagerAdapter adapter) {
		super();
		this.player = player;
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		player.post(new AdvertAdvanceTask(this));
	}
}
