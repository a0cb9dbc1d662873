package com.eltelor.common.util;

import com.eltelor.dtsserver.common.DtsDataUtil;

/**
 * Global identifiers (GIDs): the namespace id in the bits above bit 31, the id below.
 * Local namespaces use the same arithmetic; their ids lie above the local threshold.
 */
public final class GidGenerator {

	private static final long IDS_PER_NAMESPACE = 2147483648L;

	private GidGenerator() {
	}

	public static long getGID(int namespaceId, int id) {
		return DtsDataUtil.toGid(namespaceId, id);
	}

	public static long getGID(int namespaceId, int id, boolean localNamespace) {
		return getGID(namespaceId, id);
	}

	/**
	 * @return {lowest, highest} GID of the namespace, both inclusive
	 */
	public static long[] getNamespaceMaxAndMinGID(int namespaceId, boolean localNamespace) {
		long min = getGID(namespaceId, 0);
		return new long[] { min, min + IDS_PER_NAMESPACE - 1 };
	}
}
