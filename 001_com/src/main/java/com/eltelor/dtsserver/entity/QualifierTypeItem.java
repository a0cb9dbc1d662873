package com.eltelor.dtsserver.entity;

import java.sql.Timestamp;

/**
 * A qualifier type row, current or archived, of a namespace, subset or authority.
 */
public interface QualifierTypeItem {

	/** Archive rows carry no edit action. */
	default void setAction(String action) {
		throw new UnsupportedOperationException("setAction");
	}

	int getContentId();

	void setContentId(int contentId);

	void setGid(long gid);

	String getName();

	void setName(String name);

	String getQualifies();

	void setQualifies(String qualifies);

	Timestamp getRevisionIn();

	void setRevisionIn(Timestamp revisionIn);

	Timestamp getRevisionOut();

	int getTypeId();

	void setTypeId(int typeId);
}
