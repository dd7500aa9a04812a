/*
 * Boots the bo context the way a host application would, on a fresh in-memory H2 database, and
 * supplies the sample form options and data that the tests and main() pass to the strategy.
 * start() must come first: it registers the dataSource singleton before bo-context.xml is loaded
 * and the context refreshed, so beans defined there can find it. main() then runs the definition
 * lookups, one strategy execution and one refused execution, and closes the context at the end.
 */
package com.lc.ibps.example;

import com.lc.ibps.api.bo.service.IBoDefService;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.service.impl.BoDefServiceImpl;
import com.lc.ibps.base.bo.strategy.FormDataExecutorStrategy;
import com.lc.ibps.base.bo.strategy.FormDataExecutorStrategyFactory;

import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseBuilder;
import org.springframework.jdbc.datasource.embedded.EmbeddedDatabaseType;

/**
 * 示例：像宿主应用一样在嵌入式数据库上加载 bo-context.xml，再依次调用各项功能
 */
public class BoExample {
	/**
	 * 示例表单：顶层自动编号和自定义日期、两行子表（自动编号列和自定义日期列）、栅格布局内的自定义日期和自动编号
	 */
	public static final String OPTIONS = json("{'fields':["
			+ "{'name':'orderNo','field_type':'autoNumber','field_options':{'init':false,'identity':'orderNo'}},"
			+ "{'name':'orderDate','field_type':'datePicker','field_options':{'datefmt_type':'custom','datefmt':'yyyy/MM/dd'}},"
			+ "{'name':'items','field_type':'table','field_options':{'columns':["
			+ "{'name':'itemNo','field_type':'autoNumber','field_options':{'init':false,'identity':'itemNo'}},"
			+ "{'name':'deliverDate','field_type':'datePicker','field_options':{'datefmt_type':'custom','datefmt':'yyyy/MM/dd'}}]}},"
			+ "{'name':'layout','field_type':'grid','field_options':{'columns':[{'fields':["
			+ "{'name':'signDate','field_type':'datePicker','field_options':{'datefmt_type':'custom','datefmt':'dd.MM.yyyy'}},"
			+ "{'name':'contractNo','field_type':'autoNumber','field_options':{'init':false,'identity':'orderNo'}}]}]}}]}");
	/**
	 * No auto-number values are present, so execute draws all four: orderNo, one itemNo per row,
	 * and contractNo. The dates use the two custom formats from OPTIONS.
	 */
	public static final String DATA = json("{'orderDate':'2026/12/01','signDate':'12.12.2026',"
			+ "'items':[{'deliverDate':'2026/12/05'},{'deliverDate':'2026/12/06'}]}");

	/**
	 * 宿主应用的部分：嵌入式 H2 数据源，执行建表和示例数据脚本，加载 bo-context.xml
	 */
	public static GenericXmlApplicationContext start() {
		GenericXmlApplicationContext context = new GenericXmlApplicationContext();
		// generateUniqueName gives each start its own database, so the two test classes share no
		// rows or counters. The scripts run in order: schema, identifier rows, then example
		// definitions.
		context.getBeanFactory().registerSingleton("dataSource", new EmbeddedDatabaseBuilder()
				.setType(EmbeddedDatabaseType.H2).generateUniqueName(true)
				.addScripts("bo-schema.sql", "identifier.sql", "example.sql").build());
		context.load("classpath:bo-context.xml");
		context.refresh();
		return context;
	}

	/**
	 * 单引号写的 JSON 转为双引号
	 */
	public static String json(String text) {
		// Every single quote becomes a double quote, so values written this way cannot contain an
		// apostrophe.
		return text.replace('\'', '"');
	}

	public static DataObjectModel dataObject(IBoDefService boDefService, String options, String data) {
		DataObjectModel dataObject = new DataObjectModel();
		// Always the newest 'order' definition, whatever the options describe.
		dataObject.setBoDef(boDefService.getByCode("order"));
		dataObject.setFormOptions(options);
		dataObject.setData(data);
		return dataObject;
	}

	public static void main(String[] args) {
		GenericXmlApplicationContext context = start();
		try {
			BoDefServiceImpl boDefService = context.getBean(BoDefServiceImpl.class);
			System.out.println("load(order, null): " + boDefService.load("order", null));
			System.out.println("getByCode(order, 1): " + boDefService.getByCode("order", 1));
			// A null code with an id.
			System.out.println("load(null, orderItem-1): " + boDefService.load(null, "orderItem-1"));
			System.out.println("load(order, no-such-id): " + boDefService.load("order", "no-such-id"));
			System.out.println("findSub(order-2): " + boDefService.findSub("order-2"));
			System.out.println("findParents(orderItem-1): " + boDefService.findParents("orderItem-1"));

			FormDataExecutorStrategy strategy = FormDataExecutorStrategyFactory.get();
			System.out.println("strategy: " + strategy.getClass().getName());
			DataObjectModel dataObject = dataObject(boDefService, OPTIONS, DATA);
			System.out.println("data before: " + dataObject.getData());
			System.out.println("aliases: " + strategy.execute(dataObject));
			System.out.println("data after: " + dataObject.getData());
			System.out.println("isOpenConflict(conflict Y): " + strategy.isOpenConflict(json("{'attrs':{'conflict':'Y'}}")));
			System.out.println("isOpenConflict(no attrs): " + strategy.isOpenConflict(json("{'fields':[]}")));
			// The empty identity makes execute throw; the catch prints the message and lets main
			// go on to close the context.
			try {
				strategy.execute(dataObject(boDefService, json("{'fields':[{'name':'orderNo','field_type':'autoNumber',"
						+ "'field_options':{'init':false,'identity':''}}]}"), "{}"));
			} catch (RuntimeException e) {
				System.out.println("refused: " + e.getMessage());
			}
		} finally {
			context.close();
		}
	}
}
