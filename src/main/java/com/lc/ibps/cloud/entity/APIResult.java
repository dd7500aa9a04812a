/*
 * Envelope for a call result: isSuccess is true only when state equals 200, and cause and data are
 * set by the callee.
 */
package com.lc.ibps.cloud.entity;

/**
 * 接口调用结果：state 为 200 表示成功，失败时 cause 为原因
 */
public class APIResult<T> {
	public static final int SUCCESS = 200;

	/**
	 * Defaults to 0, so a result whose state was never set is not a success.
	 */
	private int state;
	private String cause;
	private T data;

	public boolean isSuccess() {
		return state == SUCCESS;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
