/*
 * Checks that RedirEntityRes serves DTDs from class-path copies registered in its catalog.
 */
package com.eltelor.common.xml;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXException;

class RedirEntityResTest {

	@Test
	void systemIdsResolveToClassPathCopiesAndNeverToTheNetwork() throws Exception {
		RedirEntityRes resolver = new RedirEntityRes();
		resolver.addToCatalog("http://eltelor.com/dtd/util/db/dtd/connectionconfig.dtd",
				com.eltelor.common.util.db.dtd.DTD.class, "connectionconfig.dtd");
		// The public id is null, so the system id alone selects the copy.
		assertNotNull(resolver.resolveEntity(null, "http://eltelor.com/dtd/util/db/dtd/connectionconfig.dtd").getByteStream());
		// another URL naming the same file is served from the same copy
		assertNotNull(resolver.resolveEntity(null, "http://vendor.example/dtd/connectionconfig.dtd").getByteStream());
		// A file name with no registered copy is refused with SAXException rather than resolved in
		// some other way.
		assertThrows(SAXException.class, () -> resolver.resolveEntity(null, "http://eltelor.com/dtd/other.dtd"));
	}
}
