/*
 * Enum of layout field types such as grid or tabs, each mapped to the string key() returns.
 */
package com.lc.ibps.api.bo.constants;

/**
 * 表单字段类型（非输入控件：布局）
 */
public enum FieldTypeNonInput {
	GRID("grid"),
	TABS("tabs"),
	STEPS("steps"),
	COLLAPSE("collapse"),
	FIELDSET("fieldset"),
	CARD("card");

	private final String key;

	FieldTypeNonInput(String key) {
		this.key = key;
	}

	public String key() {
		return key;
	}
}
