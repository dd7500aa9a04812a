/*
 * Gives form-data strategies two helpers: one turns a dotted field path into a JsonPath
 * expression, and the other draws the next serial number for an alias from the identifier service.
 */
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.identifier.api.IIdentifierService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractFormDataExecutorStrategy implements FormDataExecutorStrategy{
	private IIdentifierService identityService;

	/**
	 * The service bean is fetched from the application context on first use and kept in the field
	 * for later calls.
	 */
	private IIdentifierService identityService() {
		if (identityService == null) {
			identityService = AppUtil.getBean(IIdentifierService.class);
		}
		return identityService;
	}

	/**
	 * 处理jsonPath: 首节点替换为 $，如 root.children => $.children
	 */
	protected String handlerPath(String path) {
		Pattern regex = Pattern.compile("^(\\w+)\\..*");
		Matcher regexMatcher = regex.matcher(path);
		if (regexMatcher.find()) {
			String pathFirstNode = regexMatcher.group(1);
			// The replacement "\\$" writes a literal $; a path with no dot, such as "name", is
			// returned unchanged.
			return path.replaceFirst(pathFirstNode, "\\$");
		}
		return path;
	}

	/**
	 * 创建自动编号code
	 */
	protected String genAutoNumber(String identity) {
		if (BeanUtils.isEmpty(identity)) {
			throw new BoBaseException("未获取流水号参数！");
		}
		APIResult<String> identityResult = identityService().getNextIdByAlias(identity);
		// A failed result is raised as BaseException carrying its cause, so callers only ever
		// receive data from a successful call.
		if (identityResult.isSuccess()) {
			return identityResult.getData();
		} else {
			throw new BaseException(identityResult.getCause());
		}
	}

}
