/*
 * Resolves the form-data strategy bean from the application context by name.
 */
package com.lc.ibps.base.bo.strategy;

import com.lc.ibps.base.bo.exception.NoMatchStrategyFoundException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;

/**
 * 表单数据保存策略工厂
 *
 * 根据配置获取表单数据保存策略
 */
public class FormDataExecutorStrategyFactory {
	private FormDataExecutorStrategyFactory() {
	}

	public static FormDataExecutorStrategy get() {
		boolean isJackson = AppUtil.getProperty("com.lc.ibps.form.build.jackson", Boolean.class, false);
		// The json bean is resolved before the property is checked, so it must exist even when the
		// property com.lc.ibps.form.build.jackson (default false) selects jackson.
		FormDataExecutorStrategy formDataExecutor = get(FormDataExecutorStrategy.STRATEGY_JSON);
		if(isJackson){
			formDataExecutor = get(FormDataExecutorStrategy.STRATEGY_JACKSON);
		}
		return formDataExecutor;
	}

	public static FormDataExecutorStrategy get(String strategyValue) {
		// "json" gives the bean name "jsonFormDataExecutorStrategy"; an empty result raises
		// NoMatchStrategyFoundException.
		FormDataExecutorStrategy strategy = (FormDataExecutorStrategy) AppUtil
				.getBean(strategyValue + "FormDataExecutorStrategy");
		if (BeanUtils.isEmpty(strategy)) {
			throw new NoMatchStrategyFoundException("未找到匹配数据类型为:" + strategyValue + "的策略");
		}
		return strategy;
	}
}
