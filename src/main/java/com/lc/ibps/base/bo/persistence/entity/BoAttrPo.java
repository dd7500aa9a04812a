/*
 * One attribute of a definition, holding its code and name; toString prints code a with name b as
 * a(b).
 */
package com.lc.ibps.base.bo.persistence.entity;

/**
 * 业务对象属性
 */
public class BoAttrPo {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return code + "(" + name + ")";
	}
}
