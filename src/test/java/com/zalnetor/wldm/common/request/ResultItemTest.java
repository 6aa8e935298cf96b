/*
 * Parses one JSON body with HttpRequestHelper.processJson and checks how ResultItem reads it.
 * Typed getters convert strings and numbers, nested objects come back either as a ResultItem or as
 * JSON text, and a missing key reads the same as a JSON null: null, 0 or false. Lists and values
 * written into the item stay there until clear empties it. Bodies that are not a JSON object make
 * processJson throw a RuntimeException.
 */
package com.zalnetor.wldm.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnetor.wldm.common.request.http.HttpRequestHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 返回JSON解析成的ResultItem */
@RunWith(RobolectricTestRunner.class)
public class ResultItemTest {

	/**
	 * JUnit creates a new test instance for each test method, so the edits in changesStayInTheItem
	 * never reach readsValuesAndMissingKeys.
	 */
	private final ResultItem item = HttpRequestHelper.processJson(
			"{\"flag\":1,\"price\":12.5,\"num\":\"3\",\"gone\":null,"
					+ "\"data\":{\"phead\":\"u.png\",\"id\":7},\"list\":[{\"x\":1}]}");

	@Test
	public void readsValuesAndMissingKeys() throws Exception {
		assertEquals("1", item.getString("flag"));
		assertEquals("12.5", item.getString("price"));
		// "num" is the string "3" in the JSON, so getIntValue parses text as well as reading
		// numbers.
		assertEquals(3, item.getIntValue("num"));
		assertEquals(12.5, item.getDoubleValue("price"), 0);
		assertEquals(7, new JSONObject(item.getString("data")).getInt("id"));
		assertEquals("u.png", item.getItem("data").getString("phead"));
		// "none" is absent from the JSON and "gone" is present as null; both must give the same
		// empty answers.
		for (String key : new String[] { "none", "gone" }) {
			assertNull(item.getString(key));
			assertNull(item.getItem(key));
			assertNull(item.getItems(key));
			assertEquals(0, item.getIntValue(key));
			assertEquals(0, item.getDoubleValue(key), 0);
			assertFalse(item.getBooleanValue(key));
		}
	}

	@Test
	public void changesStayInTheItem() {
		// getItems returns the stored list itself, so adding to it grows the item's list from 1 to
		// 2 entries.
		item.getItems("list").add(new ResultItem());
		assertSame(item.getItems("list"), item.getItems("list"));
		assertEquals(2, item.getItems("list").size());
		item.addValue("isCheck", true);
		assertTrue(item.getBooleanValue("isCheck"));
		item.addValue("isCheck", false);
		assertFalse(item.getBooleanValue("isCheck"));
		assertFalse(item.isEmpty());
		item.clear();
		assertTrue(item.isEmpty());
		assertNull(item.getString("flag"));
	}

	@Test
	public void badJsonThrows() {
		// An HTML page, an empty body and a top-level array all fail, because none of them parses
		// into a JSON object.
		for (String body : new String[] { "<html>", "", "[1]" }) {
			try {
				HttpRequestHelper.processJson(body);
				fail(body);
			} catch (RuntimeException expected) {
			}
		}
	}
}
