/*
 * Drives ResponseBean.setResponse with raw JSON bodies through a small subclass, and checks which
 * bodies reach initData and which fail with which APIServerError code. codeOf turns a failing body
 * into its code and fails the test when no error is raised, so each bad envelope takes one
 * assertion.
 */
package com.test.conf.api.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.test.conf.api.exception.APIServerError;

import org.json.JSONObject;
import org.junit.Test;

/** The envelope rules: which answers reach initData and which give which APIServerError code. */
public class ResponseBeanTest {
	/** Takes the data object once in initData, as the beans do. */
	static class ObjectBean extends ResponseBean {
		/**
		 * Filled in initData, so after a successful setResponse it holds the body's data object.
		 */
		JSONObject data;

		@Override
		public void initData() throws Exception {
			data = getDataObject();
		}
	}

	/**
	 * Returns the code of the APIServerError that setResponse throws for the body. Any other
	 * exception becomes an AssertionError, so it cannot be taken for a code.
	 */
	private static int codeOf(String response) {
		try {
			new ObjectBean().setResponse(response);
		} catch (APIServerError e) {
			return e.code;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("no APIServerError for " + response);
		// This line is never reached because fail throws. It is here only because the method must
		// return a value.
		return 0;
	}

	@Test
	public void badEnvelopesGiveTheirCodes() {
		try {
			// With a nonzero status, the error code and message come straight from errcode and
			// errmsg.
			new ObjectBean().setResponse("{\"status\":1,\"errcode\":103,\"errmsg\":\"unknown nid\"}");
			fail();
		} catch (APIServerError e) {
			assertEquals(103, e.code);
			assertEquals("unknown nid", e.getMessage());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// A status of 1 without an errcode gives -1, the same code as a body with no status at
		// all.
		assertEquals(-1, codeOf("{\"status\":1}"));
		assertEquals(-1, codeOf("{\"data\":{}}"));          // no status
		assertEquals(1, codeOf(""));                         // empty body
		assertEquals(3, codeOf("{\"status\":0}"));           // no data
		assertEquals(3, codeOf("{\"status\":0,\"data\":5}")); // data neither object nor array
		assertEquals(3, codeOf("{\"status\":0,\"data\":[1]}")); // an array asked for as an object
	}

	@Test
	public void dataCanBeTakenOnlyOnce() throws Exception {
		ObjectBean bean = new ObjectBean();
		// The data object is taken inside setResponse, which is why bean.data is already set on
		// the next line.
		bean.setResponse("{\"status\":0,\"version\":1,\"data\":{\"count\":2}}");
		assertNotNull(bean.data);
		assertEquals(2, bean.data.getInt("count"));
		try {
			// A second getDataObject fails with code 3, the same code as a body with no data.
			bean.getDataObject();
			fail("data taken twice");
		} catch (APIServerError e) {
			assertEquals(3, e.code);
		}
	}
}
