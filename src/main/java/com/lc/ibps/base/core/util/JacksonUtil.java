/*
 * JSON helpers on one shared ObjectMapper. isJsonObject and isJsonArray parse with readTree, which
 * turns empty or unparsable text into null and therefore into false. toMap instead rethrows parse
 * errors as BaseException.
 */
package com.lc.ibps.base.core.util;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.core.exception.BaseException;

import java.io.IOException;
import java.util.Map;

/**
 * JSON 工具（Jackson）
 */
public class JacksonUtil {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * null 或空白视为空
	 */
	public static boolean isEmpty(String json) {
		return json == null || json.trim().isEmpty();
	}

	public static boolean isJsonObject(String json) {
		JsonNode node = readTree(json);
		// E.g. '[]' parses to an array node, so this gives false and isJsonArray gives true.
		return node != null && node.isObject();
	}

	public static boolean isJsonArray(String json) {
		JsonNode node = readTree(json);
		return node != null && node.isArray();
	}

	public static Map<String, Object> toMap(String json) {
		try {
			return MAPPER.readValue(json, new TypeReference<Map<String, Object>>() {
			});
		} catch (IOException e) {
			// The message keeps only Jackson's text; the original exception is not attached as the
			// cause.
			throw new BaseException("JSON转换失败：" + e.getMessage());
		}
	}

	/**
	 * 不能解析的文本返回 null
	 */
	private static JsonNode readTree(String json) {
		// Blank text, such as '  ', never reaches Jackson.
		if (isEmpty(json)) {
			return null;
		}
		try {
			return MAPPER.readTree(json);
		} catch (IOException e) {
			return null;
		}
	}
}
