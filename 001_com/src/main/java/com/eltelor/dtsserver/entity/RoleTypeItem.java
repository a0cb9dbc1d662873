package com.eltelor.dtsserver.entity;

import java.sql.Timestamp;

/**
 * A role type row, current or archived.
 */
public interface RoleTypeItem {

	String getName();

	Integer getNamespaceId();

	Timestamp getRevisionIn();

	Timestamp getRevisionOut();

	int getTypeId();
}
