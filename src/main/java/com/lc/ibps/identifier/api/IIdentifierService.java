package com.lc.ibps.identifier.api;

import com.lc.ibps.cloud.entity.APIResult;

/**
 * 流水号服务
 */
public interface IIdentifierService {
	/**
	 * 根据别名取下一个流水号
	 */
	APIResult<String> getNextIdByAlias(String alias);
}
