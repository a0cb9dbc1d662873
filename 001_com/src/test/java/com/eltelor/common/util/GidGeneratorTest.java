/*
 * Checks how GidGenerator packs a namespace id and a local id into one long.
 */
package com.eltelor.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GidGeneratorTest {

	@Test
	void gidPutsNamespaceAboveBit31AndRangeCoversAllIds() {
		// Namespace 2 and id 7 give 2 × 2^31 + 7 = 4294967303.
		assertEquals(2L * 2147483648L + 7, GidGenerator.getGID(2, 7));
		assertEquals(GidGenerator.getGID(40000, 5), GidGenerator.getGID(40000, 5, true));
		long[] range = GidGenerator.getNamespaceMaxAndMinGID(3, false);
		// For namespace 3 the range runs from 3 × 2^31 = 6442450944 to one below namespace 4's
		// start, 8589934591.
		assertArrayEquals(new long[] { GidGenerator.getGID(3, 0), GidGenerator.getGID(4, 0) - 1 }, range);
	}
}
