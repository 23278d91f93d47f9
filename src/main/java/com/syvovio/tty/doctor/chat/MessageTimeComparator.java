package com.syvovio.tty.doctor.chat;

import com.easemob.chat.EMMessage;

import java.util.Comparator;

/**
 * 描述：时序排序类
 */
final class MessageTimeComparator implements Comparator<EMMessage> {
	final ChatMessageAdapter adapter;

	MessageTimeComparator(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Orders messages by ascending getMsgTime; a null message sorts ahead of a non-null one; equal times
	 * compare as 0.
	 */
	public final int compare(EMMessage first, EMMessage second) {
		if (first == null) {
			return second == null ? 0 : -1;
		} else if (second == null) {
			return 1;
		}

		if (first.getMsgTime() > second.getMsgTime()) {
			return 1;
		} else if (first.getMsgTime() < second.getMsgTime()) {
			return -1;
		}
		return 0;
	}

}
