/*
 * Prepares submitted form data before saving by walking the field definitions in formOptions and
 * rewriting values in the data object in place. Auto-number fields with no value get a serial
 * number from the identifier service, and date fields with a custom format are parsed with that
 * format and rewritten by DateFormatUtil.format. Sub-table fields and layout containers (grid,
 * tabs, steps, collapse, fieldset, card) are descended into, with layouts recursing through their
 * columns. Each serial alias used is appended to one shared list per generated number, and execute
 * returns that list. isOpenConflict separately reads the conflict flag from the attrs of
 * formOptions.
 */
package com.lc.ibps.base.bo.strategy.impl;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.api.bo.constants.FieldTypeNonInput;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.strategy.AbstractFormDataExecutorStrategy;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.ConvertUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 *
 * 表单数据保存策略执行类：主要处理特殊字段（流水号、日期）自动生成和时间格式化
 *
 * 使用 Jackson 处理
 */
@Service
public class JacksonFormDataExecutorStrategy extends AbstractFormDataExecutorStrategy {
	private final static Logger logger = LoggerFactory.getLogger(JacksonFormDataExecutorStrategy.class);

	/**
	 * 是否开启并发控制
	 */
	@Override
	public boolean isOpenConflict(String formOptions) {
		// Blank or non-object options mean no concurrency control; only attrs.conflict equal to
		// "Y", in any case, turns it on.
		if (JacksonUtil.isEmpty(formOptions) || !JacksonUtil.isJsonObject(formOptions)) {
			return false;
		}
		Map<String, Object> formOptionsMap = JacksonUtil.toMap(formOptions);
		Object attrs = formOptionsMap.get("attrs");
		if (BeanUtils.isEmpty(attrs)) {
			return false;
		}
		Map<String, Object> attrsMap = ConvertUtil.convertToMap(attrs);
		String conflict = (String) attrsMap.get("conflict");
		if (StringUtil.isNotBlank(conflict) && "Y".equalsIgnoreCase(conflict)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 保存表单数据相关前置处理，返回表单中的自动编号
	 */
	@Override
	public List<String> execute(DataObjectModel dataObject) {
		return formatFormDataByMap(dataObject);
	}

	/**
	 * 表单前置处理
	 */
	private List<String> formatFormDataByMap(DataObjectModel dataObject) {
		String options = dataObject.getFormOptions();
		List<String> list = new ArrayList<String>();
		// Empty or non-object options leave the data untouched and return an empty list; the BoDef
		// check runs only after this, when there is something to process.
		if (JacksonUtil.isEmpty(options) || !JacksonUtil.isJsonObject(options)) {
			return list;
		}
		if (BeanUtils.isEmpty(dataObject.getBoDef())) {
			throw new BoBaseException("业务对象数据丢失！");
		}

		Map<String, Object> formOptionsMap = JacksonUtil.toMap(options);
		List<Map> fields = ConvertUtil.convertToMapList(formOptionsMap.get("fields"));
		if (BeanUtils.isEmpty(fields)) {
			return list;
		}
		// The BoDef code is the root of every key: code "root" and field "title" give
		// "root.title".
		String code = dataObject.getBoDef().getCode();
		for (Map<String, Object> field : fields) {
			String name = (String) field.get("name");
			String fieldType = (String) field.get("field_type");
			Object fieldOptionsObj = field.get("field_options");
			Map<String, Object> fieldOptions = ConvertUtil.convertToMap(fieldOptionsObj);
			// Fields without field_options are skipped whatever their type, layouts and tables
			// included.
			if (BeanUtils.isEmpty(fieldOptions)) {
				continue;
			}
			String key = code + "." + name;
			// Leaf fields are handled by key; tables and layouts recurse with the same root code
			// so nested keys stay relative to it.
			if (FieldType.AUTO_NUMBER.key().equalsIgnoreCase(fieldType)
					|| FieldType.DATE_PICKER.key().equalsIgnoreCase(fieldType)) {
				formatFormDataByMap(dataObject, fieldType, fieldOptions, key, list);
			} else if (FieldType.TABLE.key().equalsIgnoreCase(fieldType)) {
				subFormatFormDataByMap(dataObject, fieldOptions, code, name, list);
			} else if (FieldTypeNonInput.GRID.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.TABS.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.STEPS.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.COLLAPSE.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.FIELDSET.key().equalsIgnoreCase(fieldType)
					|| FieldTypeNonInput.CARD.key().equalsIgnoreCase(fieldType)) {
				layoutFormatFormDataByMap(dataObject, fieldOptions, code, list);
			}
		}
		return list;
	}

	/**
	 * 根据字段控件类型格式化表单数据（非子表和非布局）
	 */
	private void formatFormDataByMap(DataObjectModel dataObject, String fieldType, Map<String, Object> fieldOptions,
									 String key, List<String> list) {
		//自动编号
		if (FieldType.AUTO_NUMBER.key().equalsIgnoreCase(fieldType)) {
			setAutoNumberByMap(dataObject, fieldOptions, key, list);
		}
		//时间类型格式化处理
		else if (FieldType.DATE_PICKER.key().equalsIgnoreCase(fieldType)) {
			setDatePickerByMap(dataObject, fieldOptions, key);
		}
	}

	/**
	 * 设置时间格式(Date和String转换)，处理数组类型字段数据处理
	 */
	private void setDatePickerByMap(DataObjectModel dataObject, Map<String, Object> fieldOptions, String key) {
		if (key.split("\\.").length > 2) {//判断是否复杂jsonpath,如：root.children.birthDay
			String path = handlerPath(key); //首节点替换为 $
			// For key "root.children.birthDay" the path is "$.children.birthDay", so parentPath is
			// "$.children" and keyName is "birthDay".
			int lastIndex = path.lastIndexOf(".");
			String parentPath = path.substring(0, lastIndex);
			Object val = dataObject.get(parentPath);
			//判断数组类型的控件
			if (BeanUtils.isNotEmpty(val) && JacksonUtil.isJsonArray(val.toString())) {
				String keyName = path.substring(lastIndex + 1);
				String data = dataObject.getData();
				// items is used only for its size; each row is then addressed by index.
				List<Object> items = JsonPath.parse(data).read(parentPath + "[*]");
				// With these options the context suppresses path exceptions rather than throwing
				// while indexed values are written.
				Configuration conf = Configuration.defaultConfiguration().addOptions(Option.SUPPRESS_EXCEPTIONS)
						.addOptions(Option.DEFAULT_PATH_LEAF_TO_NULL);
				DocumentContext context = JsonPath.using(conf).parse(data);
				//根据字段类型：自定义或默认
				String datefmtType = (String) fieldOptions.get("datefmt_type");
				String value = "";
				// Only a custom datefmt_type rewrites rows; with any other type the data is still
				// re-serialized from the unchanged context below.
				if ("custom".equalsIgnoreCase(datefmtType)) {
					String datefmt = (String) fieldOptions.get("datefmt");
					for (int i = 0; i < items.size(); i++) {
						String tmpPath = parentPath + "[" + i + "]." + keyName;
						// Each value is read from the original data string and written into the
						// context, so earlier writes never affect later reads.
						value = JsonPath.parse(data).read(tmpPath);
						try {
							// If parsing fails the error is logged and the original text is
							// written back.
							Date date = DateFormatUtil.parse(value, datefmt);
							value = DateFormatUtil.format(date);
						} catch (ParseException e) {
							logger.error(e.getMessage(), e);
						}
						dataObject.set(key, value);
						context.set(tmpPath, value);
					}
				}
				// The context's JSON, with all indexed writes, replaces the data object's data.
				dataObject.setData(context.jsonString());
			} else {
				// A nested path whose parent is not an array is formatted like a flat key.
				formatDateByKeyMap(dataObject, fieldOptions, key);
			}
		} else {
			formatDateByKeyMap(dataObject, fieldOptions, key);
		}
	}

	/**
	 * 格式化时间并赋值
	 */
	private void formatDateByKeyMap(DataObjectModel dataObject, Map<String, Object> fieldOptions, String key) {
		Object value = dataObject.get(key);
		// Empty values, and values whose datefmt_type is not custom, are left unchanged.
		if (BeanUtils.isEmpty(value)) {
			return;
		}
		String datefmtType = (String) fieldOptions.get("datefmt_type");
		if ("custom".equalsIgnoreCase(datefmtType)) {
			String datefmt = (String) fieldOptions.get("datefmt");
			try {
				Date date = DateFormatUtil.parse(value.toString(), datefmt);
				// On a parse failure the error is logged and the original value is set back.
				value = DateFormatUtil.format(date);
			} catch (ParseException e) {
				logger.error(e.getMessage(), e);
			}
			dataObject.set(key, value);
		}
	}

	/**
	 * 设置自动编号，数组类型字段数据处理
	 */
	private void setAutoNumberByMap(DataObjectModel dataObject, Map<String, Object> fieldOptions, String key,
									List<String> list) {
		// The cast needs init present as a Boolean in field_options; when it is true the field is
		// not numbered here.
		boolean init = (boolean) fieldOptions.get("init");
		//自动生成数据，过滤
		if (init) {
			return;
		}
		Object value = dataObject.get(key);
		//组织自动编号时，保留原有值
		if (BeanUtils.isNotEmpty(value)) {
			return;
		}
		// The alias goes into the list before every generation, so the list holds one entry per
		// number drawn, repeats included.
		String identity = (String) fieldOptions.get("identity");
		if (key.split("\\.").length > 2) {
			String path = handlerPath(key); //首节点替换为 $
			int lastIndex = path.lastIndexOf(".");
			String parentPath = path.substring(0, lastIndex);
			Object val = dataObject.get(parentPath);
			//判断数组类型的控件
			if (BeanUtils.isNotEmpty(val) && JacksonUtil.isJsonArray(val.toString())) {
				String keyName = path.substring(lastIndex + 1);
				String data = dataObject.getData();
				List<Object> items = JsonPath.parse(data).read(parentPath + "[*]");
				Configuration conf = Configuration.defaultConfiguration().addOptions(Option.SUPPRESS_EXCEPTIONS)
						.addOptions(Option.DEFAULT_PATH_LEAF_TO_NULL);
				DocumentContext context = JsonPath.using(conf).parse(data);
				// Three rows under $.children with keyName "no" give three list entries, three
				// serial numbers and writes to $.children[0].no through $.children[2].no.
				for (int i = 0; i < items.size(); i++) {
					list.add(identity);
					value = genAutoNumber(identity);
					String tmpPath = parentPath + "[" + i + "]." + keyName;

					context.set(tmpPath, value);
				}
				dataObject.setData(context.jsonString());
			} else {
				// A nested path whose parent is not an array gets one number set by key, as a flat
				// key does.
				list.add(identity);
				value = genAutoNumber(identity);
				dataObject.set(key, value);
			}
		} else {
			list.add(identity);
			value = genAutoNumber(identity);
			dataObject.set(key, value);
		}
	}

	/**
	 * 根据布局类型，判断是否存在子表和布局的情况
	 */
	private void layoutFormatFormDataByMap(DataObjectModel dataObject, Map<String, Object> options, String code,
										   List<String> list) {
		// Each column's fields are dispatched like top-level fields with the caller's code, so
		// layouts nested in layouts recurse through this method; columns without fields are
		// skipped.
		List<Map<String, Object>> columns = (List<Map<String, Object>>) options.get("columns");
		for (int i = 0; i < columns.size(); i++) {
			Map<String, Object> column = columns.get(i);
			List<Map<String, Object>> fields = (List<Map<String, Object>>) column.get("fields");
			if (BeanUtils.isEmpty(fields)) {
				continue;
			}
			for (int j = 0; j < fields.size(); j++) {
				Map<String, Object> field = fields.get(j);
				String name = (String) field.get("name");
				String fieldType = (String) field.get("field_type");
				String key = code + "." + name;
				// field_options is cast directly here, with no skip for empty options as at the
				// top level.
				Map<String, Object> fieldOptions = (Map<String, Object>) field.get("field_options");
				if (FieldType.AUTO_NUMBER.key().equalsIgnoreCase(fieldType)
						|| FieldType.DATE_PICKER.key().equalsIgnoreCase(fieldType)) {
					formatFormDataByMap(dataObject, fieldType, fieldOptions, key, list);
				} else if (FieldType.TABLE.key().equalsIgnoreCase(fieldType)) {
					subFormatFormDataByMap(dataObject, fieldOptions, code, name, list);
				} else if (FieldTypeNonInput.GRID.key().equalsIgnoreCase(fieldType)
						|| FieldTypeNonInput.TABS.key().equalsIgnoreCase(fieldType)
						|| FieldTypeNonInput.STEPS.key().equalsIgnoreCase(fieldType)
						|| FieldTypeNonInput.COLLAPSE.key().equalsIgnoreCase(fieldType)
						|| FieldTypeNonInput.FIELDSET.key().equalsIgnoreCase(fieldType)
						|| FieldTypeNonInput.CARD.key().equalsIgnoreCase(fieldType)) {
					layoutFormatFormDataByMap(dataObject, fieldOptions, code, list);
				}

			}
		}

	}


	/**
	 * 表单子表字段处理，包括子表字段时间格式化、自动编号处理
	 */
	private void subFormatFormDataByMap(DataObjectModel dataObject, Map<String, Object> sub, String code, String name,
			List<String> list) {

		// columns lists the table's own field definitions, each with name, field_type and
		// field_options.
		List<Map<String, Object>> columns = (List<Map<String, Object>>) sub.get("columns");

		// Used for the write-back and as the code of layouts in the table: "root" and "items" give
		// "root.items".
		String subCode = code + "." + name;
		//子表数据：单行数据使用对象存储，多行使用数组类型存储
		Map<String, Object> data = JacksonUtil.toMap(dataObject.getData());
		// Table rows are found by the bare field name at the top of the data, not under the code;
		// a table with no data is skipped.
		if (data.containsKey(name)) {
			Object subObj = data.get(name);
			// A non-null list is used as multiple rows; subdataObj is used only when the list is
			// null, for a single-row object.
			List<Map> subdatas = ConvertUtil.convertToMapList(subObj);
			Map<String,Object> subdataObj = ConvertUtil.convertToMap(subObj);
			for (Map<String, Object> column : columns) {
				String subName = (String) column.get("name");
				String subFieldType = (String) column.get("field_type");
				Object subFieldOptionsObj = column.get("field_options");
				Map<String, Object> subFieldOptions = ConvertUtil.convertToMap(subFieldOptionsObj);
				if (BeanUtils.isEmpty(subFieldOptions)) {
					continue;
				}
				//时间格式化处理
				if (FieldType.DATE_PICKER.key().equalsIgnoreCase(subFieldType)) {
					// Rows are changed in place, then the whole table value is set back under
					// subCode, once for each date column.
					if (subdatas != null) {
						for (Map<String, Object> subdata : subdatas) {
							mapFormatData(subdata, subFieldOptions, subName);
						}
					} else if (subdataObj != null) {
						mapFormatData(subdataObj, subFieldOptions, subName);
					}
					updateDataObjectByMap(dataObject, subCode, subdatas, subdataObj);
				}
				//子表自定义编号处理
				else if (FieldType.AUTO_NUMBER.key().equalsIgnoreCase(subFieldType)) {
					// Each empty cell in each row draws its own number, and the table is then set
					// back under subCode.
					if (subdatas != null) {
						for (Map<String, Object> subdata : subdatas) {
							mapFormatDataForAutoNumber(subdata, subFieldOptions, subName, list);
						}
					} else if (subdataObj != null) {
						mapFormatDataForAutoNumber(subdataObj, subFieldOptions, subName, list);
					}
					updateDataObjectByMap(dataObject, subCode, subdatas, subdataObj);
				} else if (FieldTypeNonInput.GRID.key().equalsIgnoreCase(subFieldType)
						|| FieldTypeNonInput.TABS.key().equalsIgnoreCase(subFieldType)
						|| FieldTypeNonInput.STEPS.key().equalsIgnoreCase(subFieldType)
						|| FieldTypeNonInput.COLLAPSE.key().equalsIgnoreCase(subFieldType)
						|| FieldTypeNonInput.FIELDSET.key().equalsIgnoreCase(subFieldType)
						|| FieldTypeNonInput.CARD.key().equalsIgnoreCase(subFieldType)) {
					// Layouts inside a table use subCode as their code, so their keys read like
					// "root.items.field".
					layoutFormatFormDataByMap(dataObject, subFieldOptions, subCode, list);
				}
			}
		}
	}

	/**
	 * 修改子表数据
	 */
	private void updateDataObjectByMap(DataObjectModel dataObject, String subCode,List<Map> subdatas, Map<String,Object> subdataObj) {
		// A list wins over a single object; when both are null nothing is written.
		if (subdatas != null) {
			dataObject.set(subCode, subdatas);
		} else if (subdataObj != null) {
			dataObject.set(subCode, subdataObj);
		}
	}

	/**
	 * 里面单个时间格式化赋值
	 */
	private void  mapFormatData(Map<String, Object> subData, Map<String, Object> subFieldOptions, String subName){
		// Only a non-empty value with a custom format is rewritten; a parse failure is logged and
		// the original string is put back.
		String value = (String) subData.get(subName);
		if (StringUtil.isNotEmpty(value)) {
			String datefmtType = (String) subFieldOptions.get("datefmt_type");
			if ("custom".equalsIgnoreCase(datefmtType)) {
				String datefmt = (String) subFieldOptions.get("datefmt");
				try {
					Date date = DateFormatUtil.parse(value, datefmt);
					value = DateFormatUtil.format(date);
				} catch (ParseException e) {
					logger.error(e.getMessage(), e);
				}
				subData.put(subName,value);
			}
		}
	}

	/**
	 * 子表自定义编号处理
	 */
	private void mapFormatDataForAutoNumber(Map<String, Object> subData, Map<String, Object> subFieldOptions, String subName, List<String> list) {
		// As at top level, init must be a Boolean in the options, and true skips the cell.
		boolean init = (boolean) subFieldOptions.get("init");
		//自动生成数据，过滤
		if (init) {
			return;
		}
		String value = (String) subData.get(subName);
		//组织自动编号时，保留原有值
		if (BeanUtils.isNotEmpty(value)) {
			return;
		}
		// Each empty cell adds its alias to the list and stores one new number in the row map.
		String identity = (String) subFieldOptions.get("identity");
		list.add(identity);
		value = genAutoNumber(identity);

		subData.put(subName,value);

	}

}
