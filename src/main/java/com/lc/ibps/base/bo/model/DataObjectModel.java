/*
 * Holds a form's data JSON together with its definition and form options, and reads or writes
 * values in that JSON by key through JsonPath. A key becomes a path by dropping everything before
 * its first dot, so the leading segment never affects which value is read or written.
 */
package com.lc.ibps.base.bo.model;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.lc.ibps.api.bo.model.IBoDef;

/**
 * 表单数据对象：data 为根对象的 JSON（不含编码），formOptions 为表单配置 JSON
 *
 * 键 code.a.b 对应路径 $.a.b，以 $ 开头的键即为路径
 */
public class DataObjectModel {
	/**
	 * Exceptions are suppressed, so a bad path or a missing leaf reads as null instead of
	 * throwing.
	 */
	private static final Configuration CONF = Configuration.defaultConfiguration()
			.addOptions(Option.SUPPRESS_EXCEPTIONS).addOptions(Option.DEFAULT_PATH_LEAF_TO_NULL);

	private IBoDef boDef;
	private String data;
	private String formOptions;

	public Object get(String key) {
		return JsonPath.using(CONF).parse(data).read(path(key));
	}

	/**
	 * 缺少的末级节点会被创建
	 */
	public void set(String key, Object value) {
		// Each set parses data and serializes it again, so the whole JSON string is replaced.
		data = JsonPath.using(CONF).parse(data).set(path(key), value).jsonString();
	}

	private String path(String key) {
		if (key.startsWith("$")) {
			return key;
		}
		int dot = key.indexOf('.');
		// E.g. 'order.items' gives '$.items', 'order' gives '$' (the whole object), and '$.x[0]'
		// is used unchanged.
		return dot < 0 ? "$" : "$" + key.substring(dot);
	}

	public IBoDef getBoDef() {
		return boDef;
	}

	public void setBoDef(IBoDef boDef) {
		this.boDef = boDef;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFormOptions() {
		return formOptions;
	}

	public void setFormOptions(String formOptions) {
		this.formOptions = formOptions;
	}
}
