package com.eltelor.dtsserver.entity;

import java.sql.Timestamp;

/**
 * An association row, current or archived, between concepts or terms.
 */
public interface AssociationItem {

	/** Archive rows carry no edit action. */
	default void setAction(String action) {
		throw new UnsupportedOperationException("setAction");
	}

	long getIid();

	void setIid(long iid);

	Integer getNamespaceId();

	void setNamespaceId(Integer namespaceId);

	Timestamp getRevisionIn();

	void setRevisionIn(Timestamp revisionIn);

	void setRevisionOut(Timestamp revisionOut);

	long getSourceGid();

	void setSourceGid(long sourceGid);

	long getTargetGid();

	void setTargetGid(long targetGid);

	long getTypeGid();

	void setTypeGid(long typeGid);
}
