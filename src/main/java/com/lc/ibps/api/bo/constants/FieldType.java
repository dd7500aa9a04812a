/*
 * Enum of input field types; key() gives the string a field's type is written as, e.g. autoNumber.
 */
package com.lc.ibps.api.bo.constants;

/**
 * 表单字段类型（输入控件）
 */
public enum FieldType {
	AUTO_NUMBER("autoNumber"),
	DATE_PICKER("datePicker"),
	TABLE("table");

	private final String key;

	FieldType(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
