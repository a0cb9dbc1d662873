/*
 * Checks the id rules of Namespace: the local threshold and the maximum, how getRelativeId treats
 * local and base ids, and which namespaces carry a linked namespace id. It also checks how
 * ContentVersion recognises the working version by its date.
 */
package com.eltelor.dts.client.namespace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelor.dtsserver.common.DtsConstants;

import java.util.Date;

import org.junit.jupiter.api.Test;

class NamespaceTest {

	private static final int T = Namespace.LOCAL_NAMESPACE_ID_THRESHOLD;

	@Test
	void limitsComeFromServerConstants() {
		assertEquals(32768, T);
		assertEquals(65535, Namespace.MAXIMUM_NAMESPACE_ID);
	}

	@Test
	void localNamespaceIdIsRelativeToThreshold() {
		// A local namespace with id T + 42 gives back 42, the same number that a base namespace
		// with id 42 reports.
		assertEquals(42, new Namespace("local", T + 42, "L", null, NamespaceType.THESAURUS, true, true).getRelativeId());
		assertEquals(42, new Namespace("base", 42, "B", null, NamespaceType.THESAURUS, false, false).getRelativeId());
		// A local namespace below the threshold keeps its id.
		assertEquals(5, new Namespace("odd", 5, "O", null, NamespaceType.THESAURUS, true, true).getRelativeId());
	}

	@Test
	void onlyExtensionsCarryALinkedNamespace() {
		Namespace base = new Namespace("base", 10, "B", null, NamespaceType.ONTYLOG, false, false);
		// The extra argument 10 becomes the linked id; the base namespace, built without it,
		// reports -1.
		Namespace ext = new Namespace("ext", T + 1, "E", null, NamespaceType.ONTYLOG_EXTENSION, 10, true, true);

		assertEquals(-1, base.getLinkedNamespaceId());
		assertEquals(10, ext.getLinkedNamespaceId());
		assertEquals(T + 1, ext.getNamespaceId());
	}

	@Test
	void workingVersionHasNoReleaseDateOrTheWorkingMarker() {
		assertTrue(ContentVersion.isWorkingDate(null));
		assertTrue(ContentVersion.isWorkingDate(new Date(DtsConstants.WORKING_REVISION.getTime())));
		// A null date or the WORKING_REVISION time marks the working version; the epoch and a
		// version dated now do not.
		assertFalse(ContentVersion.isWorkingDate(new Date(0)));
		assertFalse(new ContentVersion("2024", 3, "", 10, new Date()).isWorkingVersion());
	}
}
