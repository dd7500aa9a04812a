/*
 * Persistent form of a business object definition: id, code, name, version and an attribute list.
 * The repository fills the first four from bo_def columns by property name; attrs is filled only
 * by loadAttr.
 */
package com.lc.ibps.base.bo.persistence.entity;

import com.lc.ibps.api.bo.model.IBoDef;

import java.util.List;

/**
 * 业务对象定义
 */
public class BoDefPo implements IBoDef {
	private String id;
	private String code;
	private String name;
	/**
	 * Several rows can share a code; each version is a separate row with its own id.
	 */
	private Integer version;
	/**
	 * Stays null after a plain lookup, until loadAttr sets it; toString then prints each attribute
	 * as code(name).
	 */
	private List<BoAttrPo> attrs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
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

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public List<BoAttrPo> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<BoAttrPo> attrs) {
		this.attrs = attrs;
	}

	@Override
	public String toString() {
		return "BoDef[id=" + id + ", code=" + code + ", name=" + name + ", version=" + version + ", attrs=" + attrs + "]";
	}
}
