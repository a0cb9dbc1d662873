/*
 * Checks XmlTranslator in both directions: a service request and thrown exceptions are written to
 * XML and read back, with the expected type chosen by the reader.
 */
package com.eltelor.common.rest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.eltelor.apelonserver.client.EltelorException;
import com.eltelor.common.rest.data.DtsRestServiceRequest;
import com.eltelor.dts.client.DTSException;

class XmlTranslatorTest {

	@Test
	void requestRoundTrip() {
		DtsRestServiceRequest request = new DtsRestServiceRequest();
		request.setRequestClassName("namespaceDao");
		request.setRequestMethodName("findNamespaceById");
		// The signature mixes a primitive and a reference type and the arguments include a null;
		// both must come back exactly, int.class and not its wrapper.
		request.setRequestMethodSignature(new Class<?>[] { int.class, String.class });
		request.setRequestMethodArgs(new Object[] { 7, null });

		DtsRestServiceRequest back = XmlTranslator.toJava(XmlTranslator.toXml(request), DtsRestServiceRequest.class);
		assertEquals("namespaceDao", back.getRequestClassName());
		assertEquals("findNamespaceById", back.getRequestMethodName());
		assertArrayEquals(new Class<?>[] { int.class, String.class }, back.getRequestMethodSignature());
		assertArrayEquals(new Object[] { 7, null }, back.getRequestMethodArgs());
	}

	@Test
	void exceptionCrossesWithTypeMessageAndCause() {
		// Three levels: the reflective wrapper, the DTSException and an EltelorException with its
		// own cause; every level must survive the trip.
		Exception thrown = new InvocationTargetException(
				new DTSException("Classify Error.", new EltelorException("CYCLE", new Exception("CYCLE"))));
		String xml = XmlTranslator.toXml(thrown);

		// the client first tries the expected type, then reads the reply as a Throwable
		assertThrows(ClassCastException.class, () -> XmlTranslator.toJava(xml, List.class));
		// Read as Throwable, the wrapper keeps its own type, and the chain is walked through
		// getCause and then through DTSException's own cause().
		Throwable back = XmlTranslator.toJava(xml, Throwable.class);
		assertTrue(back instanceof InvocationTargetException);
		DTSException dts = (DTSException) back.getCause();
		assertEquals("Classify Error.", dts.getMessage());
		assertTrue(dts.cause() instanceof EltelorException);
		assertEquals("CYCLE", dts.cause().getCause().getMessage());
	}

	@Test
	void unknownExceptionTypeBecomesRuntimeExceptionNamingIt() {
		// Renaming the class in the XML to one that is not on the class path gives the reader a
		// type it cannot load.
		String xml = XmlTranslator.toXml(new IllegalStateException("x")).replace("java.lang.IllegalStateException",
				"com.example.Gone");
		// Confirms the rename replaced every occurrence, so nothing in the XML still names the
		// real type.
		assertFalse(xml.contains("IllegalStateException"));
		Throwable back = XmlTranslator.toJava(xml, Throwable.class);
		// The reader falls back to a plain RuntimeException whose message begins with the unknown
		// class name.
		assertEquals(RuntimeException.class, back.getClass());
		assertFalse(back.getMessage().isEmpty());
		assertTrue(back.getMessage().startsWith("com.example.Gone"));
	}
}
