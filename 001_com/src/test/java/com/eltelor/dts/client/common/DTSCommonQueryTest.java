/*
 * Builds a DTSCommonQuery over a ServerConnectionEJB whose service client hands out an in-memory
 * CommonDao made with a dynamic proxy. Licence text, user context properties and the schema check
 * must go through that dao, while request ids and their status stay on the client. The proxy
 * answers by method name and throws UnsupportedOperationException for anything else, so any
 * unexpected server call fails the test.
 */
package com.eltelor.dts.client.common;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.dtsserver.dao.remote.CommonDao;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The calls of the editor's content-licence gate (licence text, the user context property that
 * records acceptance, the schema check) reach the server's CommonDao, here an in-memory one.
 */
class DTSCommonQueryTest {

	/**
	 * JUnit makes a new test instance per method, so each test starts with an empty map and schema
	 * 4.7.1.
	 */
	private final Map<String, String> userContext = new HashMap<String, String>();
	private String schemaVersion = "4.7.1";

	private final CommonDao commonDao = (CommonDao) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {CommonDao.class}, (proxy, method, args) -> {
				switch (method.getName()) {
					case "getLicense":
						return "SNOMED".equals(args[0]) ? "licence text" : null;
					case "getSchemaVersion":
						// The handler reads the field at each call, so a test can change
						// schemaVersion between checks; any schema name other than dts gets the
						// empty string.
						return "dts".equals(args[0]) ? schemaVersion : "";
					case "getUserContextProperty":
						// An unsaved key returns the caller's default, so the first read of
						// connect.SNOMED gives 0.
						return userContext.getOrDefault((String) args[0], (String) args[1]);
					case "saveUserContextProperty":
						userContext.put((String) args[0], (String) args[1]);
						return null;
					default:
						throw new UnsupportedOperationException(method.getName());
				}
			});

	/**
	 * An EJB connection whose client is the in-memory one; made without running the constructor,
	 * which would connect to a server.
	 */
	private DTSCommonQuery query() throws Exception {
		DtsServiceClient client = (DtsServiceClient) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {DtsServiceClient.class}, (proxy, method, args) -> {
					if (method.getName().equals("createCommonDao")) {
						return commonDao;
					}
					throw new UnsupportedOperationException(method.getName());
				});
		// Unsafe is reached by reflection on its theUnsafe field; allocateInstance leaves every
		// field of the connection at its default, which is why client is set by hand below.
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		ServerConnectionEJB sc = (ServerConnectionEJB) unsafe.getClass()
				.getMethod("allocateInstance", Class.class).invoke(unsafe, ServerConnectionEJB.class);
		Field clientField = ServerConnectionEJB.class.getDeclaredField("client");
		clientField.setAccessible(true);
		clientField.set(sc, client);
		return DTSCommonQuery.createInstance(sc, false);
	}

	@Test
	void licenceAndItsAcceptanceComeFromTheServer() throws Exception {
		DTSCommonQuery q = query();
		assertEquals("licence text", q.getLicense("SNOMED"));
		assertNull(q.getLicense("LOINC"));
		assertEquals("0", q.getUserContextProperty("connect.SNOMED", "0"));
		q.setUserContextProperty("connect.SNOMED", "2000");
		// A fresh query over the same dao reads 2000, which shows the value was saved through the
		// dao and not only held in q.
		assertEquals("2000", query().getUserContextProperty("connect.SNOMED", "0"));
	}

	@Test
	void schemaMustNotBeOlderThanTheCompatibleOne() throws Exception {
		DTSCommonQuery q = query();
		assertDoesNotThrow(q::checkDTSSchema);
		schemaVersion = "4.0";
		assertDoesNotThrow(q::checkDTSSchema);
		schemaVersion = "3.9.9";
		// The passing 4.0 and the failing 3.9.9 place the compatible version above 3.9.9 and at or
		// below 4.0; an empty version is refused as well.
		assertThrows(DTSValidationException.class, q::checkDTSSchema);
		schemaVersion = "";
		assertThrows(DTSValidationException.class, q::checkDTSSchema);
	}

	@Test
	void requestStatusIsKeptOnTheClient() throws Exception {
		DTSCommonQuery q = query();
		long first = q.generateRequestId();
		assertNotEquals(first, q.generateRequestId());
		// Neither proxy answers any request-status method, so these calls can only succeed because
		// ids and status are kept in the query object.
		assertEquals("Running", q.fetchStatus(first));
		q.cancelRequest(first);
		assertEquals("Cancelled", q.fetchStatus(first));
		assertNull(q.fetchStatus(-1));
	}
}
