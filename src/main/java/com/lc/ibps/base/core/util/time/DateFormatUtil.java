/*
 * Date parsing and formatting with SimpleDateFormat, building a new formatter on every call.
 */
package com.lc.ibps.base.core.util.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化工具
 */
public class DateFormatUtil {
	/**
	 * 默认格式
	 */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static Date parse(String text, String pattern) throws ParseException {
		// SimpleDateFormat is lenient by default, so a field out of range, such as month 13, rolls
		// over instead of failing.
		return new SimpleDateFormat(pattern).parse(text);
	}

	public static String format(Date date) {
		return new SimpleDateFormat(DEFAULT_PATTERN).format(date);
	}
}
