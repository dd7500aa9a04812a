/*
 * Looks up business object definitions by code, by code and version, or by id, and loads a
 * definition with its attributes.
 */
package com.lc.ibps.api.bo.service;

import com.lc.ibps.api.bo.model.IBoDef;

/**
 * 业务对象定义 服务接口
 */
public interface IBoDefService {
	/**
	 * 根据编码取最新版本
	 */
	IBoDef getByCode(String code);

	IBoDef getByCode(String code, Integer version);

	IBoDef getById(String defId);

	/**
	 * 加载定义及其属性
	 */
	IBoDef load(String code, String defId);
}
