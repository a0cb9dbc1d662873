package com.eltelor.dtsserver.entity;

import java.sql.Timestamp;
import java.util.Collection;

/**
 * A property row, current or archived, of any content item.
 */
public interface PropertyItem {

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

	/** Archive rows carry no loaded qualifiers; null. */
	default Collection<? extends QualifierItem> getQualifiers() {
		return null;
	}

	Timestamp getRevisionIn();

	void setRevisionIn(Timestamp revisionIn);

	Timestamp getRevisionOut();

	void setRevisionOut(Timestamp revisionOut);

	/** Archive rows carry no loaded type; null. */
	default PropertyTypeItem getType() {
		return null;
	}

	long getTypeGid();

	void setTypeGid(long typeGid);

	String getValue();

	void setValue(String value);
}
