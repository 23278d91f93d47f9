package com.syvovio.tty.doctor.db.domain;

/**
 * 身体信息的一项（身高、体重等），与 DetailList 同一结构
 */
public class PhysicalItem extends DetailList {
}
