package com.syvovio.tty.doctor.db.domain;

import com.syvovio.tty.doctor.workspace.PhoneServiceBean;

/**
 * 预警处理记录（phoneItemList 的一项），与电话服务记录同一结构
 */
public class WarningDetail extends PhoneServiceBean {
}
