/*
 * Unchecked exception that carries only a message, for when no strategy matches a requested name.
 */
package com.lc.ibps.base.bo.exception;

import com.lc.ibps.base.core.exception.BaseException;

/**
 * 未找到匹配策略异常
 */
public class NoMatchStrategyFoundException extends BaseException {
	private static final long serialVersionUID = 1L;

	public NoMatchStrategyFoundException(String message) {
		super(message);
	}
}
