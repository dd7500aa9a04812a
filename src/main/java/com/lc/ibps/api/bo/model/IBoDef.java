/*
 * A business object definition as callers see it: only its code is exposed.
 */
package com.lc.ibps.api.bo.model;

/**
 * 业务对象定义
 */
public interface IBoDef {
	String getCode();
}
