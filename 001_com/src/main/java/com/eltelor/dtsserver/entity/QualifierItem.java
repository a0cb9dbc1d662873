package com.eltelor.dtsserver.entity;

import java.sql.Timestamp;

/**
 * A qualifier row, current or archived, of a property or an association.
 */
public interface QualifierItem {

	/** Archive rows carry no edit action. */
	default void setAction(String action) {
		throw new UnsupportedOperationException("setAction");
	}

	/** Current rows carry no archive iid. */
	default void setArchiveIid(long archiveIid) {
		throw new UnsupportedOperationException("setArchiveIid");
	}

	int getContentId();

	void setContentId(int contentId);

	long getIid();

	void setIid(long iid);

	long getQualifiedItemIid();

	void setQualifiedItemIid(long qualifiedItemIid);

	Timestamp getRevisionIn();

	void setRevisionIn(Timestamp revisionIn);

	Timestamp getRevisionOut();

	void setRevisionOut(Timestamp revisionOut);

	/** Archive rows carry no loaded type; null. */
	default QualifierTypeItem getType() {
		return null;
	}

	long getTypeGid();

	void setTypeGid(long typeGid);

	String getValue();

	void setValue(String value);
}
