/*
 * Tests the form-data strategy from FormDataExecutorStrategyFactory.get() on the example context.
 * The tests cover filling auto numbers, rewriting custom-format dates into the default pattern,
 * keeping values that are already filled, refusing bad input with fixed messages, and reading the
 * conflict switch from the options. The context starts once per class and all tests share it, so
 * identifier rows in its database are not reset between tests.
 */
package com.lc.ibps.base.bo.strategy;

import static com.lc.ibps.example.BoExample.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lc.ibps.api.bo.service.IBoDefService;
import com.lc.ibps.base.bo.exception.BoBaseException;
import com.lc.ibps.base.bo.exception.NoMatchStrategyFoundException;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.strategy.impl.JacksonFormDataExecutorStrategy;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.example.BoExample;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

public class FormDataExecutorStrategyTest {
	private static GenericXmlApplicationContext context;
	private static FormDataExecutorStrategy strategy;

	@BeforeClass
	public static void start() {
		context = BoExample.start();
		strategy = FormDataExecutorStrategyFactory.get();
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	/**
	 * Builds a model on the newest 'order' definition, with the single-quoted data turned into
	 * JSON.
	 */
	private DataObjectModel dataObject(String options, String data) {
		return BoExample.dataObject(context.getBean(IBoDefService.class), options, json(data));
	}

	/**
	 * Wraps one field in a fields array, e.g. field("d","datePicker","{}") gives
	 * {"fields":[{"name":"d","field_type":"datePicker","field_options":{}}]}.
	 */
	private static String field(String name, String type, String options) {
		return json("{'fields':[{'name':'" + name + "','field_type':'" + type + "','field_options':" + options + "}]}");
	}

	@Test
	public void factoryReturnsTheJacksonStrategyUnderTheJsonName() {
		// get() with no name must give the Jackson implementation. An unknown name must throw
		// NoMatchStrategyFoundException with the name in its message.
		assertTrue(strategy instanceof JacksonFormDataExecutorStrategy);
		try {
			FormDataExecutorStrategyFactory.get("nope");
			fail();
		} catch (NoMatchStrategyFoundException e) {
			assertTrue(e.getMessage().contains("nope"));
		}
	}

	@Test
	public void executeFillsAutoNumbersAndRewritesCustomDates() {
		DataObjectModel dataObject = BoExample.dataObject(context.getBean(IBoDefService.class), BoExample.OPTIONS,
				BoExample.DATA);
		// execute returns one alias per number it draws, in walk order: the top-level orderNo, one
		// itemNo per table row, then contractNo inside the grid, which uses the orderNo alias.
		assertEquals(Arrays.asList("orderNo", "itemNo", "itemNo", "orderNo"), strategy.execute(dataObject));
		String orderNo = (String) dataObject.get("order.orderNo");
		String item0 = (String) dataObject.get("$.items[0].itemNo");
		// Each number is a prefix plus four digits, and every draw differs, even for the same
		// alias.
		assertTrue(orderNo.matches("ORD\\d{4}") && item0.matches("ITEM\\d{4}"));
		assertNotEquals(item0, dataObject.get("$.items[1].itemNo"));
		assertNotEquals(orderNo, dataObject.get("order.contractNo"));
		// Custom datefmt values are expected back in the default pattern with a zero time. This
		// covers a top-level field, the second table row and a field nested in a grid layout.
		assertEquals("2026-12-01 00:00:00", dataObject.get("order.orderDate"));
		assertEquals("2026-12-06 00:00:00", dataObject.get("$.items[1].deliverDate"));
		assertEquals("2026-12-12 00:00:00", dataObject.get("order.signDate"));
	}

	@Test
	public void existingNumbersAreKeptAndInitFieldsSkipped() {
		// no and items[0].itemNo already hold values; initNo has init set to true.
		String table = json("{'fields':[{'name':'no','field_type':'autoNumber','field_options':{'init':false,'identity':'orderNo'}},"
				+ "{'name':'initNo','field_type':'autoNumber','field_options':{'init':true,'identity':'orderNo'}},"
				+ "{'name':'items','field_type':'table','field_options':{'columns':["
				+ "{'name':'itemNo','field_type':'autoNumber','field_options':{'init':false,'identity':'itemNo'}}]}}]}");
		DataObjectModel dataObject = dataObject(table, "{'no':'A1','items':[{'itemNo':'B1'}]}");
		// Expects no draws and an unchanged data string: filled numbers are kept, and init fields
		// are skipped even when empty.
		assertEquals(Collections.emptyList(), strategy.execute(dataObject));
		assertEquals(json("{'no':'A1','items':[{'itemNo':'B1'}]}"), dataObject.getData());
	}

	@Test
	public void datesWithoutCustomFormatStayAsTheyAre() {
		// datefmt_type 'date' is not custom, so the value keeps its own format.
		DataObjectModel dataObject = dataObject(field("d", "datePicker", "{'datefmt_type':'date','datefmt':'yyyy/MM/dd'}"),
				"{'d':'2026/12/01'}");
		strategy.execute(dataObject);
		assertEquals("2026/12/01", dataObject.get("order.d"));
	}

	@Test
	public void singleRowTableStaysAnObject() {
		// Table data given as an object instead of an array is handled as one row and is still an
		// object after its date is rewritten.
		DataObjectModel dataObject = dataObject(field("items", "table", "{'columns':["
				+ "{'name':'deliverDate','field_type':'datePicker','field_options':{'datefmt_type':'custom','datefmt':'yyyy/MM/dd'}}]}"),
				"{'items':{'deliverDate':'2026/12/05'}}");
		strategy.execute(dataObject);
		Map<?, ?> row = (Map<?, ?>) dataObject.get("$.items");
		assertEquals("2026-12-05 00:00:00", row.get("deliverDate"));
	}

	@Test
	public void refusedInputs() {
		// With fields present, a missing definition is refused; compare the last test, where
		// options that are not an object and no definition give no error.
		DataObjectModel noBoDef = dataObject(field("d", "datePicker", "{}"), "{}");
		noBoDef.setBoDef(null);
		assertRefused(noBoDef, BoBaseException.class, "业务对象数据丢失！");
		// An empty identity is refused before any draw. An unknown alias fails as a plain
		// BaseException carrying the service's cause.
		assertRefused(dataObject(field("no", "autoNumber", "{'init':false,'identity':''}"), "{}"),
				BoBaseException.class, "未获取流水号参数！");
		assertRefused(dataObject(field("no", "autoNumber", "{'init':false,'identity':'nope'}"), "{}"),
				BaseException.class, "流水号别名不存在：nope");
	}

	private void assertRefused(DataObjectModel dataObject, Class<? extends BaseException> type, String message) {
		try {
			strategy.execute(dataObject);
			fail();
		} catch (BaseException e) {
			// The exact class is compared, so a BoBaseException does not pass where BaseException
			// is expected.
			assertEquals(type, e.getClass());
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void optionsThatAreNotAnObjectReturnNoAliases() {
		// Null, empty and array options each give an empty alias list, even with no definition
		// set.
		for (String options : new String[] { null, "", "[]" }) {
			DataObjectModel dataObject = dataObject(options, "{}");
			dataObject.setBoDef(null);
			assertEquals(Collections.emptyList(), strategy.execute(dataObject));
		}
	}

	@Test
	public void conflictIsOpenOnlyForYInAnyCase() {
		// Only 'y', in either case, opens conflict; 'N', missing attrs and options that are not an
		// object all give false.
		assertTrue(strategy.isOpenConflict(json("{'attrs':{'conflict':'y'}}")));
		assertFalse(strategy.isOpenConflict(json("{'attrs':{'conflict':'N'}}")));
		assertFalse(strategy.isOpenConflict(json("{'fields':[]}")));
		assertFalse(strategy.isOpenConflict("[]"));
	}
}
