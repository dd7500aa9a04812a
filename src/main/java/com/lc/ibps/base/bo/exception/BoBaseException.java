/*
 * Unchecked exception for business-object errors; the message is passed straight to BaseException.
 */
package com.lc.ibps.base.bo.exception;

import com.lc.ibps.base.core.exception.BaseException;

/**
 * 业务对象异常
 */
public class BoBaseException extends BaseException {
	private static final long serialVersionUID = 1L;

	public BoBaseException(String message) {
		super(message);
	}
}
