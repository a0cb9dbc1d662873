package com.eltelor.dts.db.admin.data.handler;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.DTSBaseTable;
import com.eltelor.dts.db.admin.data.DataConversion;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

/**
 * Writes the rows of a query as a content file: a header line of NAME[type] entries, then one
 * line per row, the values escaped (DataConversion) and joined by the format's delimiter, a SQL
 * NULL (or empty string) written as &lt;&lt;[NULL]&gt;&gt;. TableImporter reads the same form back.
 * The graph of DTS_CLASSIFIER_GRAPH goes into its own file, &lt;the column before it&gt;.graph in
 * the graph folder, its column typed file.
 */
public class TableExporter {

	protected static final String NULL_STR = "<<[NULL]>>";

	protected Writer writer;
	protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
	protected DelimitedFormat ef;
	protected File graphFolder;

	public TableExporter() {
		try {
			ef = (DelimitedFormat) Class.forName(DTSBaseTable.getExtractorFormatClass()).getDeclaredConstructor(String.class)
					.newInstance(DTSBaseTable.getExtractDelimiter());
		} catch (Exception e) {
			ef = new DelimitedFormat(DTSBaseTable.getExtractDelimiter());
		}
	}

	public void setWriter(Writer writer) {
		this.writer = writer;
	}

	public void setGraphFolder(File graphFolder) {
		this.graphFolder = graphFolder;
	}

	/**
	 * Writes the rows of the select statement.
	 * 
	 * @return the number of rows written
	 */
	public long exportTable(Connection con, String tableName, String selectStmt) throws SQLException, IOException {
		Statement st = con.createStatement();
		long rows = 0;
		try {
			ResultSet rs = st.executeQuery(selectStmt);
			ResultSetMetaData md = rs.getMetaData();
			int n = md.getColumnCount();
			String[] names = new String[n];
			int[] types = new int[n];
			for (int i = 0; i < n; i++) {
				names[i] = md.getColumnLabel(i + 1).toUpperCase();
				types[i] = md.getColumnType(i + 1);
				if (tableName.equalsIgnoreCase("DTS_CLASSIFIER_GRAPH") && typeName(types[i]).equals("blob"))
					types[i] = Types.DATALINK;
			}
			printHeader(names, types);
			writer.write(DataConversion.LINE_SEPERATOR);
			String[] row = new String[n];
			while (rs.next()) {
				for (int i = 0; i < n; i++) {
					if (types[i] == Types.DATE || types[i] == Types.TIMESTAMP) {
						Timestamp ts = rs.getTimestamp(i + 1);
						row[i] = ts == null ? NULL_STR : sdf.format(new java.sql.Date(ts.getTime()));
					} else if (types[i] == Types.DATALINK) {
						Files.write(new File(graphFolder, row[i - 1] + ".graph").toPath(), rs.getBytes(i + 1));
						row[i] = row[i - 1];
					} else {
						// TableImporter's tokenizer passes over empty fields, so "" is written as NULL
						String s = rs.getString(i + 1);
						row[i] = s == null || s.length() == 0 ? NULL_STR : DataConversion.escape(s);
					}
				}
				writer.write(ef.getFormattedOutput(row, types));
				writer.write(DataConversion.LINE_SEPERATOR);
				rows++;
			}
			rs.close();
		} finally {
			st.close();
			writer.flush();
		}
		Categories.dataDb().info("Exported " + rows + " rows of " + tableName);
		return rows;
	}

	/** Writes the header line: NAME[type] for each column, types as TableImporter reads them. */
	protected void printHeader(String[] names, int[] types) throws IOException {
		String[] head = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			head[i] = names[i] + "[" + typeName(types[i]) + "]";
		}
		writer.write(ef.getFormattedOutput(head, null));
	}

	private static String typeName(int type) {
		switch (type) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.BIT:
		case Types.BOOLEAN:
			return "number";
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			return "double";
		case Types.DATE:
			return "date";
		case Types.TIMESTAMP:
			return "timestamp";
		case Types.CLOB:
		case Types.LONGVARCHAR:
			return "clob";
		case Types.BLOB:
		case Types.LONGVARBINARY:
		case Types.VARBINARY:
		case Types.BINARY:
			return "blob";
		case Types.DATALINK:
			return "file";
		default:
			return "string";
		}
	}
}
