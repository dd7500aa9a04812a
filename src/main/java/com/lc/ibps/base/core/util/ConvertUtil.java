/*
 * Casts to Map or to List of Maps. Only the outer type is checked; keys and elements are cast
 * without any check.
 */
package com.lc.ibps.base.core.util;

import java.util.List;
import java.util.Map;

/**
 * 类型转换工具：类型不符时返回 null
 */
public class ConvertUtil {
	@SuppressWarnings("unchecked")
	public static Map<String, Object> convertToMap(Object obj) {
		return obj instanceof Map ? (Map<String, Object>) obj : null;
	}

	@SuppressWarnings("unchecked")
	public static List<Map> convertToMapList(Object obj) {
		return obj instanceof List ? (List<Map>) obj : null;
	}
}
