package com.syvovio.tty.doctor.db.domain;

import com.syvovio.tty.doctor.workspace.PhoneServiceBean;

/**
 * 视频咨询记录（recordItemList 的一项），与电话服务记录同一结构
 */
public class VideoRecordItemList extends PhoneServiceBean {
}
