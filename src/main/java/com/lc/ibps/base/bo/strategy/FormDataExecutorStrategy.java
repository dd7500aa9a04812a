/*
 * Contract for strategies that prepare form data before saving and decide whether concurrency
 * control is on.
 */
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.model.DataObjectModel;

import java.util.List;

public interface FormDataExecutorStrategy {
	/**
	 * The factory appends "FormDataExecutorStrategy" to these values to form bean names.
	 */
	String STRATEGY_JSON = "json";
	String STRATEGY_JACKSON = "jackson";
	/**
	 * 保存表单数据相关前置处理，返回表单中的自动编号
	 */
	List<String> execute(DataObjectModel dataObject);

	/**
	 * 是否开启并发控制
	 */
	boolean isOpenConflict(String formOptions);

}
