/*
 * Bundles the ten inputs of a content import into package-private final fields that ImportTables
 * reads directly; the constructor checks and copies nothing, so the lists stay shared with the
 * caller.
 */
package com.eltelor.dts.db.admin.impl.dbcontentmgr.importtables;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.util.List;

/**
 * What a DbContentMgr content import works on.
 */
public class ImportTablesParameters {

	final String contentType;
	final List nspList;
	final boolean hasLocalNS;
	final int namespaceId;
	final String namespaceName;
	final DTSBaseTable baseTable;
	/**
	 * Table names in load order; ImportTables casts each to String and trims it.
	 */
	final List tableList;
	final Connection targetConn;
	final String prefix;
	/**
	 * Post-load processing runs only when this equals "yes", in any case; null skips it.
	 */
	final String postLoadProcesses;

	public ImportTablesParameters(String contentType, List nspList, boolean hasLocalNS, int namespaceId,
			String namespaceName, DTSBaseTable baseTable, List tableList, Connection targetConn, String prefix,
			String postLoadProcesses) {
		this.contentType = contentType;
		this.nspList = nspList;
		this.hasLocalNS = hasLocalNS;
		this.namespaceId = namespaceId;
		this.namespaceName = namespaceName;
		this.baseTable = baseTable;
		this.tableList = tableList;
		this.targetConn = targetConn;
		this.prefix = prefix;
		this.postLoadProcesses = postLoadProcesses;
	}
}
