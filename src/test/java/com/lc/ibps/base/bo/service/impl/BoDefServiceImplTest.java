/*
 * Runs BoDefServiceImpl against the example H2 database started once per class by
 * BoExample.start(). It checks lookups and parent/sub relations by the ids they return.
 */
package com.lc.ibps.base.bo.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lc.ibps.api.bo.model.IBoDef;
import com.lc.ibps.base.bo.persistence.entity.BoAttrPo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.example.BoExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;

public class BoDefServiceImplTest {
	private static GenericXmlApplicationContext context;
	private static BoDefServiceImpl service;

	@BeforeClass
	public static void start() {
		context = BoExample.start();
		service = context.getBean(BoDefServiceImpl.class);
	}

	@AfterClass
	public static void stop() {
		context.close();
	}

	@Test
	public void loadsDefinitions() {
		// With a code and a null id, load is expected to give the newest version (2), with its
		// attributes in order.
		BoDefPo newest = service.load("order", null);
		assertEquals(Integer.valueOf(2), newest.getVersion());
		List<String> attrs = new ArrayList<String>();
		for (BoAttrPo attr : newest.getAttrs()) {
			attrs.add(attr.getCode());
		}
		assertEquals(Arrays.asList("orderNo", "orderDate"), attrs);
		assertEquals("order-1", service.getByCode("order", 1).getId());
		assertEquals("orderItem", service.getById("orderItem-1").getCode());
		// An id that matches nothing is still expected to resolve through the code, to the newest
		// row order-2.
		assertEquals("order-2", service.load("order", "no-such-id").getId());
		// With neither a code nor an id, the result is null.
		assertNull(service.load(null, null));
	}

	@Test
	public void findsRelatedDefinitionsInTheirNewestVersion() {
		// Relations come back in their newest versions: the parent of orderItem-1 is order-2, and
		// the sub of order-1 is orderItem-1.
		assertEquals(Arrays.asList("order-2"), ids(service.findParents("orderItem-1")));
		assertEquals(Arrays.asList("orderItem-1"), ids(service.findSub("order-1")));
		// Empty and unknown ids are expected to give empty lists, not null or an exception.
		assertEquals(Arrays.asList(), ids(service.findParents("")));
		assertEquals(Arrays.asList(), ids(service.findSub("no-such-id")));
	}

	private List<String> ids(List<IBoDef> defs) {
		List<String> ids = new ArrayList<String>();
		for (IBoDef def : defs) {
			// The cast needs each returned IBoDef to be a BoDefPo.
			ids.add(((BoDefPo) def).getId());
		}
		return ids;
	}
}
