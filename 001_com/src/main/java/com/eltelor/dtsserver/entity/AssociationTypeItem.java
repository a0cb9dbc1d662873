package com.eltelor.dtsserver.entity;

import java.sql.Timestamp;

/**
 * An association type row, current or archived.
 */
public interface AssociationTypeItem {

	String getConnects();

	String getInverseName();

	String getName();

	Integer getNamespaceId();

	String getPurpose();

	Timestamp getRevisionIn();

	Timestamp getRevisionOut();

	int getTypeId();
}
