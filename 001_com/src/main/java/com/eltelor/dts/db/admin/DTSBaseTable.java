package com.eltelor.dts.db.admin;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.GidGenerator;
import com.eltelor.common.util.db.BaseTable;
import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.common.util.db.dao.GeneralDAO;
import com.eltelor.dts.db.admin.data.ContentChangeReporter;
import com.eltelor.dts.db.admin.data.handler.DelimitedFormat;
import com.eltelor.dts.db.admin.data.handler.TableExporter;
import com.eltelor.dts.db.admin.data.handler.TableImporter;
import com.eltelor.dts.db.admin.data.handler.TablePublisher;
import com.eltelor.dts.db.admin.table.TableDTS_CONCEPT_ASSN_ARCHIVE;
import com.eltelor.dts.db.admin.table.TableDTS_TERM_ARCHIVE;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The DTS table engine. Each table is handled by the class named by the table list's prefix and
 * the table name (this class itself when there is none):
 * <ul>
 * <li>build: rebuilds a current table from the archive tables (DbAdmin), through buildTable,
 * copyTable and processResult;</li>
 * <li>export, exportMappings: writes the rows of the table's SELECT statement as a delimited file
 * &lt;extractDirectory&gt;/data/&lt;namespace id&gt;/&lt;table&gt;&lt;fileExtension&gt;
 * (TableExporter), and writeContentConfigFile the import configuration beside them, with the
 * files' checksums;</li>
 * <li>importData: loads such a file through TableImporter with the table's INSERT statement;</li>
 * <li>publishData: writes the table's PUBLISH statement rows as a delimited file through
 * TablePublisher;</li>
 * <li>contentChangeReport: runs ContentChangeReporter.</li>
 * </ul>
 * The state is static, as in BaseTable: the instance made with the connection sets it for the
 * table classes made later through their no-argument constructors.
 */
public class DTSBaseTable extends BaseTable {

	/** Values of the contentType setting. */
	public static final String FULL_CONTENT = "full";
	public static final String FULL_NOT_RETIRED_CONTENT = "fullNotRetired";
	public static final String DIFF_CONTENT = "diff";
	public static final String FULL_MAP_CONTENT = "fullMap";
	public static final String DIFF_MAP_CONTENT = "diffMap";
	/** Import categories, as TableImporter compares them. */
	public static final String CATEGORY_FULL = "full";
	public static final String CATEGORY_NEW = "new";
	public static final String CATEGORY_MAP_FULL = "mapFull";
	/** The setting that names the version number to publish. */
	public static final String VERSION_NUM_STR = "versionNum";
	/** The setting that holds the revision-out date (yyyy-MM-dd) of rows not retired. */
	public static final String NOT_RETIRED_STR = "notRetiredDate";
	/** Statement tags of the content statement files. */
	public static final String RETIRE_ARCHIVE_STATEMENT1 = "RETIRE_ARCHIVE_STATEMENT1";
	public static final String IMPORT_STATEMENT = "INSERT";
	public static final String EXPORT_STATEMENT = "SELECT";
	public static final String PUBLISH_STATEMENT = "PUBLISH";
	/** The tag whose text names the current table that an archive table is published from. */
	public static final String BASE_TABLE = "BASE_TABLE";
	/** Roles of the namespaces of a mapping, the third element of a namespace entry. */
	public static final String SOURCE_TAG = "source";
	public static final String TARGET_TAG = "target";
	public static final String ASSOCIATION_TAG = "association";
	/** Namespace ids below this are not namespaces (lookups give -1). */
	public static final int NAMESPACE_ID_MIN_THRESHOLD = 0;

	private static final String SOURCE_CON_KEY = "sourceConnection";
	private static final String TARGET_CON_KEY = "targetConnection";
	private static final String FS = File.separator;
	private static final String GLOBAL_IID_TABLE = "GLOBAL_INSTANCE_IDENTIFIER_SEQ";
	private static final String CONTENT_CONFIG_FILE = "kbcontent-import-";
	private static final String MAPPING_CONFIG_FILE = "kbmap-import-";

	protected static int TRANSACTION_COMMIT_SIZE = 2500;

	/** The content settings of the run, by name. */
	private static Map properties = new HashMap();
	protected static String extractorFormatClass;
	protected static String allowImportWithoutGraph;
	protected static String extractDelimiter = "\t";
	protected static String extractDirectory = ".";
	protected static String importType;
	protected static String fileExtension = ".txt";
	protected static String versionIn;
	protected static String versionOut;
	protected static int numSourceRecords;
	protected static int numTargetRecords;
	protected static int dropIndexLimit;

	/** The namespace the tables are built or exported for. */
	public static int nameSpaceId = -1;
	public static String namespace;
	public static String version;
	public static long versionGId = -1;
	protected static String namespaceType = "";
	protected static boolean localNamespaceFlag;
	protected static int authorityId;
	protected static String authority;
	protected static String accessMode;
	protected static String hasSemanticTypes;
	protected static String conceptType;

	protected static Connection sourceConn;
	protected static GeneralDAO sourceDAO;
	private static List namespacesList = new ArrayList();
	private static List tableImportList = new ArrayList();

	/** Source id or gid to target gid or iid, filled while the archive tables are copied. */
	protected static HashMap conceptGIDMap = new HashMap();
	protected static HashMap propertyGIDMap = new HashMap();
	protected static HashMap associationGIDMap = new HashMap();
	protected static HashMap qualifierGIDMap = new HashMap();
	protected static HashMap roleGIDMap = new HashMap();
	protected static HashMap completeKindGIDMap = new HashMap();
	protected static HashMap conAssoIIDMap = new HashMap();
	protected static HashMap bigConPropIIDMap = new HashMap();
	protected static HashMap searchConPropIIDMap = new HashMap();
	protected static HashMap indexConPropIIDMap = new HashMap();
	/** Range gid (String) to the property table holding its values, and to its value size. */
	protected static HashMap rangeMap = new HashMap();
	protected static HashMap valueSizeMap = new HashMap();

	protected String tableName;

	public DTSBaseTable(Connection targetConn, String targetType, DBSystemConfig dbSystem, Map map)
			throws SQLException {
		super(targetConn, targetType, dbSystem, map);
		if (map != null) {
			Iterator it = map.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				if (!properties.containsKey(key)) {
					properties.put(key, map.get(key));
				}
			}
			Object src = map.get(SOURCE_CON_KEY);
			sourceConn = src instanceof Connection ? (Connection) src : targetConn;
		} else {
			sourceConn = targetConn;
		}
		sourceDAO = dao;
	}

	public DTSBaseTable() throws SQLException {
		super();
	}

	// ------------------------------------------------------------------ settings

	public static void clearProperties() {
		properties.clear();
	}

	public static String getProperty(String name) {
		Object value = properties.get(name);
		return value == null ? null : value.toString();
	}

	public static void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	/** The key of the source connection in the property map. */
	public static String getSourceConKey() {
		return SOURCE_CON_KEY;
	}

	/** The key of the target connection in the property map. */
	public static String getTargetConKey() {
		return TARGET_CON_KEY;
	}

	public static void setExtractorFormatClass(String value) {
		extractorFormatClass = value;
	}

	public static void setAllowImportWithoutGraph(String value) {
		allowImportWithoutGraph = value;
	}

	public static String getExtractorFormatClass() {
		return extractorFormatClass;
	}

	public static String getExtractDelimiter() {
		return extractDelimiter;
	}

	public static void setExtractDelimiter(String value) {
		extractDelimiter = value;
	}

	public static void setExtractDirectory(String value) {
		extractDirectory = value;
	}

	public static void setImportType(String value) {
		importType = value;
	}

	public static void setFileExtension(String value) {
		fileExtension = value;
	}

	public static void setVersionIn(String value) {
		versionIn = value;
	}

	public static void setVersionOut(String value) {
		versionOut = value;
	}

	public static void setNumSourceRecords(int value) {
		numSourceRecords = value;
	}

	public static void setNumTargetRecords(int value) {
		numTargetRecords = value;
	}

	public static void setDropIndexLimit(int value) {
		dropIndexLimit = value;
	}

	public static void setNamespaceId(int value) {
		nameSpaceId = value;
	}

	public static void setNamespace(String value) {
		namespace = value;
	}

	/** @return the revision-out date of rows that are not retired, from the named setting */
	public static String getRevisionNotRetiredDate(String key) {
		return getProperty(key);
	}

	public void setNamespacesList(List list) {
		namespacesList = list == null ? new ArrayList() : list;
	}

	public List getNamespacesList() {
		return namespacesList;
	}

	public void setTableImportList(List list) {
		tableImportList = list == null ? new ArrayList() : list;
	}

	public GeneralDAO getDao() {
		return dao;
	}

	/** Clears the gid maps before the next namespace is built. */
	public void reset() {
		conceptGIDMap.clear();
		propertyGIDMap.clear();
		associationGIDMap.clear();
		qualifierGIDMap.clear();
		roleGIDMap.clear();
		completeKindGIDMap.clear();
		conAssoIIDMap.clear();
		bigConPropIIDMap.clear();
		searchConPropIIDMap.clear();
		indexConPropIIDMap.clear();
	}

	// ------------------------------------------------------------------ namespaces

	/**
	 * Reads the namespace row named by the namespace setting into nameSpaceId and the namespace
	 * fields; nameSpaceId stays -1 when there is none.
	 */
	public void checkIfNamepsaceExists() throws SQLException {
		getNamespaceParams(namespace);
	}

	public void getNamespaceParams() throws SQLException {
		getNamespaceParams(namespace);
	}

	public void getNamespaceParams(String name) throws SQLException {
		nameSpaceId = -1;
		PreparedStatement ps = targetConn.prepareStatement(
				"select id, namespace_type, authority_id, is_local, is_writable, has_semantic_types from dts_namespace where name = ?");
		try {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				nameSpaceId = rs.getInt(1);
				namespaceType = rs.getString(2) == null ? "" : rs.getString(2);
				authorityId = rs.getInt(3);
				localNamespaceFlag = "T".equalsIgnoreCase(rs.getString(4));
				accessMode = rs.getString(5);
				hasSemanticTypes = rs.getString(6);
			}
			rs.close();
		} finally {
			ps.close();
		}
		namespace = name;
	}

	/** Sets the namespace fields to the association namespace of a mapping import. */
	public void resetNspRelated(String nspName) throws SQLException {
		getNamespaceParams(nspName);
	}

	public boolean isLocalNS(String nspName) throws SQLException {
		return "T".equalsIgnoreCase(getSingleString(targetConn, "dts_namespace", "is_local", "name", literal(nspName)));
	}

	/** @return whether the database holds a local namespace */
	public boolean localNSExist() throws SQLException {
		return getSingleString(targetConn, "dts_namespace", "id", "is_local", "'T'") != null;
	}

	/** Throws IllegalArgumentException naming the first namespace of the list that is not there. */
	public static void validateNamespaces(List list, Connection conn) throws SQLException {
		validateNames(list, conn, "dts_namespace", "namespace");
	}

	/** Throws IllegalArgumentException naming the first subset of the list that is not there. */
	public static void validateSubsets(List list, Connection conn) throws SQLException {
		validateNames(list, conn, "dts_subset", "subset");
	}

	private static void validateNames(List list, Connection conn, String table, String what) throws SQLException {
		for (int i = 0; i < list.size(); i++) {
			String name = (String) ((List) list.get(i)).get(0);
			PreparedStatement ps = conn.prepareStatement("select count(*) from " + table + " where name = ?");
			try {
				ps.setString(1, name);
				ResultSet rs = ps.executeQuery();
				rs.next();
				int count = rs.getInt(1);
				rs.close();
				if (count == 0) {
					throw new IllegalArgumentException("Could NOT find " + what + " [" + name + "]");
				}
			} finally {
				ps.close();
			}
		}
	}

	/** After the connection is made: reads the namespace fields of the first listed namespace. */
	public void postConnectionValidation() throws SQLException {
		if (!namespacesList.isEmpty()) {
			String name = (String) ((List) namespacesList.get(0)).get(0);
			getNamespaceParams(name);
		}
	}

	/** Hands the synonym entries to DTS_TERM_ARCHIVE, which checks them and keeps them. */
	public void validateSynoymProperties(List list) throws SQLException {
		if (list != null && !list.isEmpty()) {
			new TableDTS_TERM_ARCHIVE().validateSynonym(list);
		}
	}

	/** Hands the mapping entries to DTS_CONCEPT_ASSN_ARCHIVE, which checks them and keeps them. */
	public void validateMapProperties(List list) throws SQLException {
		if (list != null && !list.isEmpty()) {
			new TableDTS_CONCEPT_ASSN_ARCHIVE().validateMapping(list);
		}
	}

	// ------------------------------------------------------------------ the actions

	private static DTSBaseTable tableFor(String tableName, String prefix) throws SQLException {
		try {
			Class cl = Class.forName(prefix + tableName);
			return (DTSBaseTable) cl.getDeclaredConstructor().newInstance();
		} catch (ClassNotFoundException e) {
			return new DTSBaseTable();
		} catch (Exception e) {
			throw new SQLException("Cannot make the table class of " + tableName + ": " + e.getMessage(), e);
		}
	}

	/** Rebuilds the table through its table class: createTable empties it, buildTable fills it. */
	public static void build(String tableName, String prefix) throws SQLException {
		DTSBaseTable table = tableFor(tableName, prefix);
		if (!table.isOKToBuild(tableName)) {
			Categories.dataDb().info("Skipping table " + tableName);
			return;
		}
		Categories.dataDb().info("Building table " + tableName);
		table.tableName = tableName;
		table.createTable(tableName);
		table.buildTable(tableName);
		commitTarget();
	}

	public static void export(String tableName, String prefix) throws Exception {
		DTSBaseTable table = tableFor(tableName, prefix);
		table.tableName = tableName;
		table.exportTable(tableName, table.getExportStatement(tableName));
	}

	public static void exportMappings(String tableName, String prefix) throws Exception {
		export(tableName, prefix);
	}

	/** Loads the table's export file through TableImporter. */
	public static void importData(String tableName, String prefix, int namespaceId, String namespaceName,
			List tableList) throws Exception {
		DTSBaseTable table = tableFor(tableName, prefix);
		table.tableName = tableName;
		String fileName = dataFileName(tableName);
		if (!new File(fileName).exists()) {
			Categories.dataDb().info("No data file for " + tableName + " [" + fileName + "]");
			return;
		}
		String contentType = getProperty("contentType");
		String category = FULL_MAP_CONTENT.equalsIgnoreCase(contentType) ? CATEGORY_MAP_FULL
				: (DIFF_CONTENT.equalsIgnoreCase(contentType) || DIFF_MAP_CONTENT.equalsIgnoreCase(contentType))
						? CATEGORY_NEW : CATEGORY_FULL;
		String[] versionInfo = versionIn == null ? null : new String[] { versionIn, versionIn };
		ResumeController rc = new ResumeController(targetConn, dao, tableName, category, fileName, namespaceId,
				versionInfo, 0, namespaceName, namespaceName, false, tableList);
		BufferedReader reader = new BufferedReader(new FileReader(fileName));
		TableImporter importer = new TableImporter(reader);
		try {
			importer.setFileName(fileName);
			importer.setDelimiter(extractDelimiter);
			importer.setDao(dao);
			importer.init();
			long rows = importer.importTable(targetConn, tableName, getImportStatement(tableName, IMPORT_STATEMENT),
					tableName, null, true, table, category, fileName, namespaceId, rc);
			rc.updateStatus(rows);
			rc.finishImportStatus();
			Categories.dataDb().info("Imported " + rows + " rows into " + tableName);
		} finally {
			importer.cleanup();
			rc.cleanup();
		}
	}

	/**
	 * Writes the table's PUBLISH statement rows, between versionIn and versionOut, as a file; with
	 * a BASE_TABLE (the current table of an archive table) the rows also go into the archive table.
	 */
	public static void publishData(String tableName, String prefix) throws Exception {
		DTSBaseTable table = tableFor(tableName, prefix);
		table.tableName = tableName;
		String stmt = getImportStatement(tableName, PUBLISH_STATEMENT);
		if (stmt == null) {
			return;
		}
		String baseTable = getImportStatement(tableName, BASE_TABLE);
		TablePublisher publisher = new TablePublisher();
		new File(dataFolder()).mkdirs();
		publisher.setWriter(new PrintWriter(new BufferedWriter(new FileWriter(dataFileName(tableName)))));
		try {
			publisher.init();
			long in = versionIn == null ? -1 : Long.parseLong(versionIn);
			long out = versionOut == null ? -1 : Long.parseLong(versionOut);
			int type = DIFF_CONTENT.equalsIgnoreCase(getProperty("contentType")) ? TablePublisher.NEW_CONTENT
					: TablePublisher.FULL_CONTENT;
			publisher.publishTable(targetConn, tableName, baseTable == null ? tableName : baseTable,
					replaceVarHolders(stmt), in, out, type, table,
					nameSpaceId);
		} finally {
			publisher.cleanup();
		}
	}

	public static void contentChangeReport(String tableName, String prefix) throws Exception {
		new ContentChangeReporter(targetConn, namespace, getProperty(VERSION_NUM_STR), getProperty("localNamespace"), false).run();
	}

	/** The folder of the namespace's content files and import configuration: &lt;extractDirectory&gt;/data/&lt;namespace id&gt;. */
	private static String dataFolder() {
		return extractDirectory + FS + "data" + FS + nameSpaceId;
	}

	private static String dataFileName(String tableName) {
		return dataFolder() + FS + tableName + (fileExtension == null ? "" : fileExtension);
	}

	/** @return the table's statement under the tag, or null */
	public static String getImportStatement(String tableName, String tag) {
		return dao.getStatement(tableName, tag);
	}

	/** @return the position of the column in the header, or -1 */
	public static int getHeaderIndex(String column, Vector header) {
		for (int i = 0; i < header.size(); i++) {
			if (column.equalsIgnoreCase(((String) header.elementAt(i)).trim())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Replaces the place holders {namespaceId}, {versionIn}, {versionOut} and {setting name} of a
	 * statement by their values.
	 */
	public static String replaceVarHolders(String stmt) {
		if (stmt == null) {
			return null;
		}
		String s = stmt.replace("{namespaceId}", String.valueOf(nameSpaceId));
		if (versionIn != null) {
			s = s.replace("{versionIn}", versionIn);
		}
		if (versionOut != null) {
			s = s.replace("{versionOut}", versionOut);
		}
		Iterator it = properties.keySet().iterator();
		while (it.hasNext()) {
			Object key = it.next();
			Object value = properties.get(key);
			if (value instanceof String) {
				s = s.replace("{" + key + "}", (String) value);
			}
		}
		return s;
	}

	/** Replaces the table's place holders in a value read back by a publish query. */
	public String replaceVarPostQuery(String value, String tableName) {
		return replaceVarHolders(value);
	}

	// ------------------------------------------------------------------ hooks

	protected boolean isOKToBuild(String tableName) throws SQLException {
		return true;
	}

	/** @return the statement whose rows are exported; by default the table's SELECT */
	protected String getExportStatement(String tableName) {
		return replaceVarHolders(dao.getStatement(tableName, EXPORT_STATEMENT));
	}

	/** Runs the table's CREATE_TABLE statements, their place holders replaced. */
	public void createTable(String tableName) throws SQLException {
		createTableStatements(tableName);
	}

	private void createTableStatements(String tableName) throws SQLException {
		List list = dao.getStatements(tableName, "CREATE_TABLE");
		for (int i = 0; i < list.size(); i++) {
			dao.executeUpdate(targetConn, replaceVarHolders((String) list.get(i)));
		}
	}

	protected void createIndex(boolean drop) throws SQLException {
		processStatements("CREATE_INDEX", tableName);
	}

	protected void dropIndex(String tableName) throws SQLException {
		List list = dao.getStatements(tableName, "DROP_INDEX");
		for (int i = 0; i < list.size(); i++) {
			dao.dropIndex(targetConn, (String) list.get(i));
		}
	}

	/** Creates or drops (drop true) the indexes of the table. */
	protected void createIndexes(String tableName, Connection conn, boolean drop) throws SQLException {
		this.tableName = tableName;
		if (drop) {
			dropIndex(tableName);
		} else {
			createIndex(false);
		}
	}

	/** Runs the table's ADD_CONSTRAINT (enable) or DROP_CONSTRAINT statements. */
	protected void enableConstraints(String tableName, Connection conn, boolean enable) throws SQLException {
		if (!enable && skipConstraints()) {
			return;
		}
		List list = dao.getStatements(tableName, enable ? "ADD_CONSTRAINT" : "DROP_CONSTRAINT");
		for (int i = 0; i < list.size(); i++) {
			Statement st = conn.createStatement();
			try {
				st.execute((String) list.get(i));
			} catch (SQLException e) {
				Categories.dataDb().debug("Constraint statement [" + list.get(i) + "]: " + e.getMessage());
			} finally {
				st.close();
			}
		}
	}

	/** @return true when the run keeps constraints (-constraints yes) */
	protected boolean skipConstraints() {
		return "yes".equalsIgnoreCase(getProperty(CONSTRAINTS_TAG));
	}

	/**
	 * @return whether constraints and indexes should be dropped before the copy: when the source
	 *         has more rows than dropIndexLimit (not every archive table has a namespace_id)
	 */
	protected boolean getDropConstraintsIndexes(String sourceTable, String targetTable, Connection sConn,
			Connection tConn) throws SQLException {
		Statement st = sConn.createStatement();
		try {
			ResultSet rs = st.executeQuery("select count(*) from " + sourceTable);
			rs.next();
			int count = rs.getInt(1);
			rs.close();
			return count > dropIndexLimit;
		} finally {
			st.close();
		}
	}

	/** For the tables whose createTable comes here (their sequence is the global one). */
	protected void createTableWithSequence(String tableName) throws SQLException {
		createTableStatements(tableName);
	}

	// ------------------------------------------------------------------ copying

	/**
	 * Runs the select on the source, hands each row to processResult with the prepared insert
	 * on the target, and commits every TRANSACTION_COMMIT_SIZE rows.
	 */
	protected void copyTable(String tableName, Connection sConn, String selectStat, Connection tConn,
			String insertStat) throws SQLException {
		Categories.dataDb().debug("Executing [" + selectStat + "]");
		Statement st = sConn.createStatement();
		PreparedStatement ps = tConn.prepareStatement(insertStat);
		long rows = 0;
		try {
			ResultSet rs = st.executeQuery(selectStat);
			while (rs.next()) {
				processResult(rs, ps);
				if (++rows % TRANSACTION_COMMIT_SIZE == 0) {
					commitTarget();
				}
			}
			rs.close();
		} finally {
			ps.close();
			st.close();
		}
		commitTarget();
		Categories.dataDb().info(tableName + ": " + rows + " rows copied");
	}

	/** Copies the named columns of the source table into the target table. */
	protected void copyTable(String sourceTable, String targetTable, String[] sourceColumns, String[] targetColumns,
			String[] sourceTypes, String[] targetTypes, Map naturalKeys) throws SQLException {
		StringBuffer select = new StringBuffer("select ");
		for (int i = 0; i < sourceColumns.length; i++) {
			select.append(i == 0 ? "" : ", ").append(sourceColumns[i]);
		}
		select.append(" from ").append(sourceTable);
		StringBuffer insert = new StringBuffer("insert into ").append(targetTable).append(" (");
		StringBuffer values = new StringBuffer();
		for (int i = 0; i < targetColumns.length; i++) {
			insert.append(i == 0 ? "" : ", ").append(targetColumns[i]);
			values.append(i == 0 ? "?" : ", ?");
		}
		insert.append(") values (").append(values).append(")");
		Statement st = sourceConn.createStatement();
		PreparedStatement ps = targetConn.prepareStatement(insert.toString());
		long rows = 0;
		try {
			ResultSet rs = st.executeQuery(select.toString());
			while (rs.next()) {
				processResult(sourceTypes, targetTypes, rs, ps, sourceTable);
				if (++rows % TRANSACTION_COMMIT_SIZE == 0) {
					commitTarget();
				}
			}
			rs.close();
		} finally {
			ps.close();
			st.close();
		}
		commitTarget();
		Categories.dataDb().info(targetTable + ": " + rows + " rows copied");
	}

	/** By default, copies the row's columns in order. */
	protected void processResult(ResultSet sourceRs, PreparedStatement targetSt) throws SQLException {
		int n = sourceRs.getMetaData().getColumnCount();
		for (int i = 1; i <= n; i++) {
			targetSt.setObject(i, sourceRs.getObject(i));
		}
		targetSt.executeUpdate();
	}

	protected void processResult(String[] sourceTypes, String[] targetTypes, ResultSet sourceRs,
			PreparedStatement targetSt, String sourceTableName) throws SQLException {
		processResult(sourceRs, targetSt);
	}

	// ------------------------------------------------------------------ export

	/** Writes the rows of the statement as a content file (TableExporter). */
	protected void exportTable(String tableName, String selectStat) throws Exception {
		if (selectStat == null) {
			Categories.dataDb().info("No export statement for " + tableName);
			return;
		}
		new File(dataFolder()).mkdirs();
		TableExporter exporter = new TableExporter();
		Writer writer = new BufferedWriter(new FileWriter(dataFileName(tableName)));
		exporter.setWriter(writer);
		exporter.setGraphFolder(new File(dataFolder()));
		try {
			exporter.exportTable(targetConn, tableName, selectStat);
		} finally {
			writer.close();
		}
	}

	/**
	 * Writes the import configuration of the namespace's export into the extract directory:
	 * the content settings and, for each table, its data file and checksum.
	 */
	public void writeContentConfigFile(String contentType, String nspName, ArrayList tableList, String action)
			throws Exception {
		StringBuffer sb = configHeader(contentType);
		sb.append("  <namespace name=\"").append(nspName).append("\">\n");
		sb.append("    <property name=\"import\" value=\"true\"/>\n");
		sb.append("  </namespace>\n");
		appendChecksums(sb, tableList);
		writeConfig(CONTENT_CONFIG_FILE + contentType + ".xml", sb);
	}

	public void writeMappingConfigFile(String contentType, String sourceNspName, String targetNspName,
			String assocNspName, ArrayList tableList) throws Exception {
		StringBuffer sb = configHeader(contentType);
		String[][] nsps = { { sourceNspName, SOURCE_TAG }, { targetNspName, TARGET_TAG },
				{ assocNspName, ASSOCIATION_TAG } };
		for (int i = 0; i < nsps.length; i++) {
			sb.append("  <namespace name=\"").append(nsps[i][0]).append("\">\n");
			sb.append("    <property name=\"type\" value=\"").append(nsps[i][1]).append("\"/>\n");
			sb.append("  </namespace>\n");
		}
		appendChecksums(sb, tableList);
		writeConfig(MAPPING_CONFIG_FILE + contentType + ".xml", sb);
	}

	private StringBuffer configHeader(String contentType) {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<!DOCTYPE DBConfig SYSTEM \"http://eltelor.com/dtd/util/db/dbconfig.dtd\">\n");
		sb.append("<DBConfig>\n");
		sb.append(property("contentType", contentType));
		sb.append(property("extractorFormatClass", extractorFormatClass == null ? DelimitedFormat.class.getName()
				: extractorFormatClass));
		sb.append(property("extractDelimiter", "\t".equals(extractDelimiter) ? "TAB" : extractDelimiter));
		sb.append(property("fileExtension", fileExtension));
		sb.append(property("importType", importType == null ? contentType : importType));
		if (versionIn != null) {
			sb.append(property("versionIn", versionIn));
		}
		if (versionOut != null) {
			sb.append(property("versionOut", versionOut));
		}
		return sb;
	}

	private static String property(String name, String value) {
		return "  <property name=\"" + name + "\" value=\"" + (value == null ? "" : value) + "\"/>\n";
	}

	private void appendChecksums(StringBuffer sb, List tableList) throws IOException {
		for (int i = 0; i < tableList.size(); i++) {
			String table = ((String) tableList.get(i)).trim();
			String file = dataFileName(table);
			if (new File(file).exists()) {
				sb.append(property(ChecksumUtil.getChecksumKey(file), String.valueOf(ChecksumUtil.getFileChecksum(file))));
			}
		}
		sb.append("</DBConfig>\n");
	}

	private void writeConfig(String name, StringBuffer sb) throws IOException {
		Writer w = new FileWriter(dataFolder() + FS + name);
		try {
			w.write(sb.toString());
		} finally {
			w.close();
		}
	}

	/**
	 * Checks the data file of each listed table against the checksum the import configuration
	 * holds for it (ChecksumUtil.getChecksumKey); a file whose checksum differs stops the import.
	 * Configurations written without checksums (ConfigFileGenerator's prompts, the import
	 * wizard) name none, so their files are not checked.
	 */
	public void checksumCheck(List tableList, String contentType) throws Exception {
		for (int i = 0; i < tableList.size(); i++) {
			String table = ((String) tableList.get(i)).trim();
			String file = dataFileName(table);
			if (!new File(file).exists()) {
				continue;
			}
			String expected = getProperty(ChecksumUtil.getChecksumKey(file));
			if (expected != null && !expected.equals(String.valueOf(ChecksumUtil.getFileChecksum(file)))) {
				throw new SecurityException("Checksum check failed for [" + file
						+ "]: the file is not the one the import configuration was written for.");
			}
		}
	}

	// ------------------------------------------------------------------ local content (diff)

	/** Saves the rows a local namespace holds on the concepts of the namespace. */
	public void backupLocalContent(String nspName) throws SQLException {
		processStatements("BACKUP_LOCAL_CONTENT", nspName);
	}

	/** Logs the local rows that were restored after the namespace was refreshed. */
	public void getRestoredReport(String nspName) throws SQLException {
		processStatements("RESTORED_REPORT", nspName);
	}

	// ------------------------------------------------------------------ identifiers

	/**
	 * @return the next value of the global instance identifier sequence: the statements of
	 *         GLOBAL_INSTANCE_IDENTIFIER_SEQ / NEXT_VALUE, the last one a query of the value
	 */
	public long getGlobalUniqueInstanceIdentifier(int namespaceId, String tableName) throws SQLException {
		List list = dao.getStatements(GLOBAL_IID_TABLE, "NEXT_VALUE");
		Statement st = targetConn.createStatement();
		try {
			for (int i = 0; i < list.size() - 1; i++) {
				st.executeUpdate((String) list.get(i));
			}
			ResultSet rs = st.executeQuery((String) list.get(list.size() - 1));
			rs.next();
			long value = rs.getLong(1);
			rs.close();
			return value;
		} finally {
			st.close();
		}
	}

	/** @return the gid of the namespace's latest version */
	protected long getNotRetiredVersionGID() throws SQLException {
		return getNotRetiredVersionGID(nameSpaceId);
	}

	protected long getNotRetiredVersionGID(int namespaceId) throws SQLException {
		return getLastestVersionIn(targetConn, namespaceId);
	}

	/** @return the id of the latest version of the namespace, or -1 */
	protected long getLastestVersionIn(Connection conn, int namespaceId) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("select max(id) from dts_version where namespace_id = ?");
		try {
			ps.setInt(1, namespaceId);
			ResultSet rs = ps.executeQuery();
			long id = rs.next() && rs.getObject(1) != null ? rs.getLong(1) : -1;
			rs.close();
			return id;
		} finally {
			ps.close();
		}
	}

	protected long getMaxColValue(String table, String column) throws SQLException {
		Statement st = targetConn.createStatement();
		try {
			ResultSet rs = st.executeQuery("select max(" + column + ") from " + table);
			long max = rs.next() ? rs.getLong(1) : 0;
			rs.close();
			return max;
		} finally {
			st.close();
		}
	}

	/** Raises every sequence below the global instance identifier to it. */
	protected void synchAllSequences() throws SQLException {
		synchWithGlobalIdentifier();
	}

	// ------------------------------------------------------------------ helpers

	/** @return the column of the first row where whereColumn = whereValue (a SQL literal), or null */
	protected static String getSingleString(Connection conn, String table, String column, String whereColumn,
			String whereValue) throws SQLException {
		Statement st = conn.createStatement();
		try {
			ResultSet rs = st.executeQuery("select " + column + " from " + table + " where " + whereColumn + " = " + whereValue);
			String value = rs.next() ? rs.getString(1) : null;
			rs.close();
			return value;
		} finally {
			st.close();
		}
	}

	/** @return as getSingleString, as an int; -1 when there is no row */
	protected static int getSingleInt(Connection conn, String table, String column, String whereColumn, String whereValue)
			throws SQLException {
		String value = getSingleString(conn, table, column, whereColumn, whereValue);
		return value == null ? -1 : Integer.parseInt(value.trim());
	}

	private static String literal(String value) {
		return "'" + value.replace("'", "''") + "'";
	}

	/** @return the insert statement prepared on the connection */
	protected PreparedStatement getInsertStatement(Connection conn, String insertStat) throws SQLException {
		return conn.prepareStatement(insertStat);
	}

	protected boolean checkColumnExists(Connection conn, String table, String column) throws SQLException {
		DatabaseMetaData md = conn.getMetaData();
		ResultSet rs = md.getColumns(null, null, table, column);
		try {
			if (rs.next()) {
				return true;
			}
		} finally {
			rs.close();
		}
		rs = md.getColumns(null, null, table.toUpperCase(), column.toUpperCase());
		try {
			return rs.next();
		} finally {
			rs.close();
		}
	}

	protected void logDuplicateInfo(String message) {
		Categories.dataDb().info(message);
	}

	protected void logDuplicateDebug(String message) {
		Categories.dataDb().debug(message);
	}

	/**
	 * Opens a transaction of its own on the connection.
	 * 
	 * @return the isolation level to give back to endTransaction
	 */
	protected int beginTransaction(Connection conn) throws SQLException {
		conn.commit();
		return conn.getTransactionIsolation();
	}

	/** Closes the transaction opened by beginTransaction, restoring its isolation level. */
	protected void endTransaction(Connection conn, int isolationLevel) throws SQLException {
		conn.setTransactionIsolation(isolationLevel);
	}

	/** @return the id of the namespace of that name, or -1 */
	protected int getNamespaceId(String name) throws SQLException {
		return getSingleInt(targetConn, "dts_namespace", "id", "name", literal(name));
	}

	/** @return the id of the namespace's version of that name, or -1 */
	protected long getVersionGid(String versionName, int namespaceId) throws SQLException {
		String value = getSingleString(targetConn, "dts_version", "id", "namespace_id = " + namespaceId + " and name",
				literal(versionName));
		return value == null ? -1 : Long.parseLong(value.trim());
	}

	/** Fills the map with the namespace's kinds: id (Integer) to gid (Long). */
	protected void translateCompelteKindGID(HashMap map) throws SQLException {
		PreparedStatement ps = targetConn.prepareStatement("select id, gid from dts_kind where namespace_id = ?");
		try {
			ps.setInt(1, nameSpaceId);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				map.put(Integer.valueOf(rs.getInt(1)), Long.valueOf(rs.getLong(2)));
			}
			rs.close();
		} finally {
			ps.close();
		}
	}

	/**
	 * Deletes the rows of the table whose gid column lies in the namespace's gid range; with
	 * commit, commits after.
	 */
	protected void deleteNamespaceObjects(String table, String gidColumn, int namespaceId, boolean local,
			boolean commit) throws SQLException {
		long[] range = GidGenerator.getNamespaceMaxAndMinGID(namespaceId, local);
		PreparedStatement ps = targetConn.prepareStatement("delete from " + table + " where " + gidColumn
				+ " between ? and ?");
		try {
			ps.setLong(1, range[0]);
			ps.setLong(2, range[1]);
			int count = ps.executeUpdate();
			Categories.dataDb().info("Deleted " + count + " rows of " + table);
		} finally {
			ps.close();
		}
		if (commit) {
			targetConn.commit();
		}
	}

	private static void commitTarget() throws SQLException {
		if (!targetConn.getAutoCommit()) {
			targetConn.commit();
		}
	}

	/**
	 * The arguments of one synonym or mapping entry of a DbAdmin configuration.
	 */
	public static class DBAdminArg {
		public String sourceNameSpace;
		public int sourceNameSpaceId;
		public String targetNameSpace;
		public int targetNameSpaceId;
		public long versionId;
		public long sourcePropertyId;
		public String sourceProperty;
		public long targetPropertyId;
		public String targetProperty;
		public String preferredFlag;
		public String termPropertyName;
		public String termPropertyValue;
		public String associationNameSpace;
		public String associationName;
		public int associationNameSpaceId;
		public String qualifierName;
		public String qualifierValue;
		public String qualifierNameSpace;
		public int qualifierNameSpaceId;
		public String sourceCode;
		public String targetCode;
		public String associationCode;
		public List properties;

		public DBAdminArg(String sourceNameSpace, int sourceNameSpaceId, String targetNameSpace, int targetNameSpaceId,
				long versionId, long sourcePropertyId, String sourceProperty, long targetPropertyId,
				String targetProperty, String preferredFlag, String termPropertyName, String termPropertyValue,
				String associationNameSpace, String associationName, int associationNameSpaceId,
				String qualifierName, String qualifierValue, String qualifierNameSpace, int qualifierNameSpaceId,
				String sourceCode, String targetCode, String associationCode, List properties) {
			this.sourceNameSpace = sourceNameSpace;
			this.sourceNameSpaceId = sourceNameSpaceId;
			this.targetNameSpace = targetNameSpace;
			this.targetNameSpaceId = targetNameSpaceId;
			this.versionId = versionId;
			this.sourcePropertyId = sourcePropertyId;
			this.sourceProperty = sourceProperty;
			this.targetPropertyId = targetPropertyId;
			this.targetProperty = targetProperty;
			this.preferredFlag = preferredFlag;
			this.termPropertyName = termPropertyName;
			this.termPropertyValue = termPropertyValue;
			this.associationNameSpace = associationNameSpace;
			this.associationName = associationName;
			this.associationNameSpaceId = associationNameSpaceId;
			this.qualifierName = qualifierName;
			this.qualifierValue = qualifierValue;
			this.qualifierNameSpace = qualifierNameSpace;
			this.qualifierNameSpaceId = qualifierNameSpaceId;
			this.sourceCode = sourceCode;
			this.targetCode = targetCode;
			this.associationCode = associationCode;
			this.properties = properties;
		}
	}

	/**
	 * One property value of a concept, as the term build reads it.
	 */
	public static class DTSProperty {
		public long conceptGID;
		public long propertyGID;
		public String value;
		public String table;

		public DTSProperty(long conceptGID, long propertyGID, String value, String table) {
			this.conceptGID = conceptGID;
			this.propertyGID = propertyGID;
			this.value = value;
			this.table = table;
		}
	}
}
