package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;

/**
 * 健康档案的选项，isSelect 为 1 表示已选
 */
public class OptionList implements Serializable {

	private String optionName;
	private int isSelect;
	public String getOptionName() {
		return optionName;
	}
	public void setOptionName(String optionName) {
		this.optionName = optionName;
	}
	public int getIsSelect() {
		return isSelect;
	}
	public void setIsSelect(int isSelect) {
		this.isSelect = isSelect;
	}
}
