/*
 * Serializable bean for a named detail item identified by a code, with text content, an isMultiple
 * int and a list of OptionList entries. The option list is held by reference and is null until
 * set. isMultiple is only stored and returned here; no code in this class reads it to change
 * behaviour.
 */
package com.syvovio.tty.doctor.db.domain;

import java.io.Serializable;
import java.util.List;

public class DetailList implements Serializable{

	private String detailName;
	private String detailCode;
	private String detailContent;
	private int isMultiple;
	private List<OptionList> optionList;
	public String getDetailContent() {
		return detailContent;
	}
	public void setDetailContent(String detailContent) {
		this.detailContent = detailContent;
	}
	public int getIsMultiple() {
		return isMultiple;
	}
	public void setIsMultiple(int isMultiple) {
		this.isMultiple = isMultiple;
	}
	public String getDetailName() {
		return detailName;
	}
	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}
	public String getDetailCode() {
		return detailCode;
	}
	public void setDetailCode(String detailCode) {
		this.detailCode = detailCode;
	}
	public List<OptionList> getOptionList() {
		return optionList;
	}
	public void setOptionList(List<OptionList> optionList) {
		this.optionList = optionList;
	}
	
	
	
}
