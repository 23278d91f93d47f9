package com.syvovio.tty.doctor.db.domain;

/**
 * 监测类型，requestParam 为接口的 monitorType 参数
 */
public enum MonitorType {
	BP("0"), GLU("1"), UA("2"), CHOL("3"), FH("4");

	private final String requestParam;

	MonitorType(String requestParam) {
		this.requestParam = requestParam;
	}

	public String getRequestParam() {
		return requestParam;
	}
}
