package com.eltelor.common.util.db.namespace;

import com.eltelor.dtsserver.common.DtsDataUtil;

/**
 * The range of global ids (gid) and instance ids (iid) a namespace owns, both bounds inclusive.
 */
public class NamespaceIds {

	private int namespaceId;

	public NamespaceIds(int namespaceId) {
		this.namespaceId = namespaceId;
	}

	public int getNamespaceId() {
		return namespaceId;
	}

	public long getMinGid() {
		return DtsDataUtil.toGid(namespaceId, 0);
	}

	public long getMaxGid() {
		return DtsDataUtil.toGid(namespaceId + 1, 0) - 1;
	}

	public long getMinIid() {
		return DtsDataUtil.toIid(namespaceId, 0);
	}

	public long getMaxIid() {
		return DtsDataUtil.toIid(namespaceId + 1, 0) - 1;
	}
}
