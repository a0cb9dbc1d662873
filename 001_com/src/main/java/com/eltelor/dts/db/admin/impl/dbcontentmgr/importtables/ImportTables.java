package com.eltelor.dts.db.admin.impl.dbcontentmgr.importtables;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.db.BaseTable;
import com.eltelor.dts.db.admin.DTSBaseTable;

/**
 * The content import of DbContentMgr, into the namespace id it is given (whose folder holds the
 * files): checks the checksums of the content files against the
 * import configuration, loads the listed tables in list order, then runs the post-load processes
 * when asked ("yes").
 */
public class ImportTables {

	public void importTables(ImportTablesParameters p) throws Exception {
		DTSBaseTable.setNamespaceId(p.namespaceId);
		p.baseTable.checksumCheck(p.tableList, p.contentType);
		for (int i = 0; i < p.tableList.size(); i++) {
			String tableName = ((String) p.tableList.get(i)).trim();
			Categories.app().info("- importing table [" + tableName + "]");
			DTSBaseTable.importData(tableName, p.prefix, p.namespaceId, p.namespaceName, p.tableList);
		}
		if (p.postLoadProcesses != null && p.postLoadProcesses.equalsIgnoreCase("yes")) {
			BaseTable.postDataLoadProcessing(p.targetConn);
		}
	}
}
