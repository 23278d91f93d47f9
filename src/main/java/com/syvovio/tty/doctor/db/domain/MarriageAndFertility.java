package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 健康档案的一个栏目（婚育、病史、过敏等），内容在 detailList 里
 */
public class MarriageAndFertility implements Serializable {

	private List<DetailList> detailList;
	public List<DetailList> getDetailList() {
		return detailList;
	}
	public void setDetailList(List<DetailList> detailList) {
		this.detailList = detailList;
	}
}
