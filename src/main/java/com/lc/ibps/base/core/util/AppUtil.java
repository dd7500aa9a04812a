/*
 * Keeps the Spring context in a static field when Spring passes it in, so static code can fetch
 * beans and read properties. Each static method needs that callback to have run first; before
 * that, context is null.
 */
package com.lc.ibps.base.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 应用上下文工具：保存 Spring 上下文，供非注入处按类型、名称取 bean 或读取配置
 */
@Component
public class AppUtil implements ApplicationContextAware {
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}

	public static <T> T getBean(Class<T> type) {
		// Spring throws here if no unique bean of the type exists.
		return context.getBean(type);
	}

	/**
	 * 没有该名称的 bean 时返回 null
	 */
	public static Object getBean(String name) {
		return context.containsBean(name) ? context.getBean(name) : null;
	}

	public static <T> T getProperty(String key, Class<T> type, T defaultValue) {
		// defaultValue is returned when the key is absent.
		return context.getEnvironment().getProperty(key, type, defaultValue);
	}
}
