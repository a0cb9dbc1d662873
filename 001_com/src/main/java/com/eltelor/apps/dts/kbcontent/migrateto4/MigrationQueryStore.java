/*
 * Loads migration settings from five XML files into maps and lists, then answers lookups against
 * them. It returns SQL text per table, query type and database, with a "default" fallback, and
 * builds parameterised INSERT statements from ordered import fields. It also provides import,
 * export and archive field lists, table import order, sequence definitions, namespace name
 * translations and the namespace ids migrated by code in source. getInstance builds a fresh store
 * each time and runs every loader in a fixed order, returning null if any step throws. Most names
 * are lowercased at load, so lookups that do not lowercase their argument need lowercase names
 * from callers.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MigrationQueryStore
{
	// stores a field value
	public class Field
	{
		/**
		 * These are instance constants compared ignoring case; the type read by getFields is
		 * already lowercased.
		 */
		public final String TYPE_STRING = "string";
		public final String TYPE_NUMBER = "number";
		public final String TYPE_TIMESTAMP = "timestamp"; 
		public final String TYPE_BLOB = "blob";
		
		public final String SOURCE_VARIABLE = "variable";
		public final String SOURCE_FIELD = "field";
		public final String SOURCE_LITERAL = "literal";
		
		/**
		 * Empty-string defaults keep the is* checks from failing on objects built with the
		 * one-argument constructor, for which every is* check returns false.
		 */
		public String name = "";
		public String type = "";
		public String source = "";
		public String value = "";
		
		// used for object fields, typically could be size of a blob
		public int size = 0;
		
		public Field(String name)
		{
			this.name = name;
		}
		
		/**
		 * getFields passes the field name as value when the value attribute is absent, so value is
		 * never empty for loaded fields unless the name is too.
		 */
		public Field(String name, String type, String source, String value, int size)
		{
			this.name = name;
			this.type = type;
			this.source = source;
			this.value = value;
			this.size = size;
		}
		
		public boolean isString()
		{
			return type.equalsIgnoreCase(TYPE_STRING);
		}
		
		public boolean isNumber()
		{
			return type.equalsIgnoreCase(TYPE_NUMBER);
		}
		
		public boolean isTimestamp()
		{
			return type.equalsIgnoreCase(TYPE_TIMESTAMP);
		}
			
		public boolean isBlob()
		{
			return type.equalsIgnoreCase(TYPE_BLOB);
		}
		
		public boolean isVariable()
		{
			return source.equalsIgnoreCase(SOURCE_VARIABLE);
		}
		
		public boolean isField()
		{
			return source.equalsIgnoreCase(SOURCE_FIELD);
		}
		
		public boolean isLiteral()
		{
			return source.equalsIgnoreCase(SOURCE_LITERAL);
		}
	}
	
	/**
	 * One entry from the sequences file; name, table and field are lowercased, and each decode
	 * flag is true only when its attribute reads "true" ignoring case.
	 */
	public class Sequence
	{
		private String name = "";
		private String tableName = "";
		private String fieldName = "";
		private boolean decodeIid = false;
		private boolean decodeGid = false;
		
		public Sequence(String sequenceName, String tableName, String fieldName, boolean decodeIid, boolean decodeGid)
		{
			this.name = sequenceName;
			this.tableName = tableName;
			this.fieldName = fieldName;
			this.decodeIid = decodeIid;
			this.decodeGid = decodeGid;
		}
		
		/**
		 * The key is the sequence name as read from the file.
		 */
		public String getKey()
		{
			return name;
		}
		
		public String getTableName()
		{
			return tableName;
		}
		
		public String getFieldName()
		{
			return fieldName;
		}
		
		public boolean decodeIid()
		{
			return decodeIid;
		}
		
		public boolean decodeGid()
		{
			return decodeGid;
		}
	}
	
	
	
	/**
	 * Overwritten on every getInstance call, so it never caches an earlier store.
	 */
	private static MigrationQueryStore singleton = null;
	
	/**
	 * Nesting is table name, then query type, then database element name, then SQL text; all three
	 * keys are lowercased when loaded.
	 */
	private HashMap<String, HashMap<String, HashMap<String, String>>> tableQueries = new HashMap<String, HashMap<String, HashMap<String, String>>>();
	
	// list of fields used for importing
	private HashMap<String, ArrayList<Field>> tableImportFields = new HashMap<String, ArrayList<Field>>();
	
	// list of fields used for exporting
	private HashMap<String, ArrayList<Field>> tableExportFields = new HashMap<String, ArrayList<Field>>();
	
	// list of fields used for archiving
	private HashMap<String, ArrayList<Field>> tableArchiveFields = new HashMap<String, ArrayList<Field>>();
	
	// ordered list of tables
	private ArrayList<String> coreTableOrder = new ArrayList<String>();
	/**
	 * Tables not marked core, in file order; allTableOrder holds every table, core or not, in the
	 * same order.
	 */
	private ArrayList<String> otherTableOrder = new ArrayList<String>();
	private ArrayList<String> allTableOrder = new ArrayList<String>();
	private ArrayList<String> populateArchiveTables = new ArrayList<String>();
	/**
	 * Maps a table to its archive table, filled only when the archive_table attribute is
	 * non-empty.
	 */
	private HashMap<String, String> archiveTables = new HashMap<String, String>();
	
	private ArrayList<Sequence> sequences = new ArrayList<Sequence>();
	
	// namespace translation defs
	private Map<String, String> namespaceTranslation = new HashMap<String, String>();
	
	//Migration by Code in Source defs
	private List<Integer> migrateByCisNamespaceIds = new ArrayList<Integer>();
	
	/**
	 * Relative paths, so File resolves them against the process working directory.
	 */
	private final String XML_FILE_SQL = "kb/content/migrate/migration-sql.xml";
	private final String XML_FILE_TABLES = "kb/content/migrate/migration-tables.xml";
	private final String XML_FILE_SEQUENCES = "kb/content/migrate/migration-sequences.xml";
	private final String XML_FILE_NAMESPACE_TRANSLATION = "kb/content/migrate/migration-namespace-translation.xml";
	private final String XML_FILE_MIGRATE_BY_CIS = "kb/content/migrate/migration-by-code-in-source.xml";

	/**
	 * The database key getQuery falls back to when no entry exists for the requested database.
	 */
	public static final String DEFAULT = "default";
	public static final String EXPORT = "export";
	public static final String IMPORT = "import";
	public static final String GENERIC = "generic";
	
	public MigrationQueryStore()
	{
		
	}
	
	/**
	 * Each call parses all files again into a new store. Any exception, such as a missing file or
	 * a non-numeric namespace id, discards the partly built store, prints only the message and
	 * returns null, so callers must check for null.
	 */
	public static MigrationQueryStore getInstance()
	{

		try {
			singleton = new MigrationQueryStore();
			singleton.loadQueries();
			singleton.loadTableOrder();
			singleton.loadSequences();
			singleton.loadNamespaceTranslation();
			singleton.loadMigrateByCodeInSource();
		} 
		catch (Exception e) {
			singleton = null;
			System.out.println(e.getMessage());
		}

		return singleton;
	}
	
	/**
	 * Returns null when there is no translation; keys keep their case, so the name must match
	 * exactly.
	 */
	public String getNamespaceTranslation(String namespaceName)
	{
		return namespaceTranslation.get(namespaceName);
	}
	
	/**
	 * The int is boxed to Integer, so contains compares by value.
	 */
	public boolean migrateByCodeInSource(int namespaceId){
		
		return (migrateByCisNamespaceIds.contains(namespaceId));
		
	}
	
	/**
	 * Returns the live list, so changes by the caller alter this store.
	 */
	public List<Integer> getMigrateByCodeInSourceNamespaceIds(){
		
		return migrateByCisNamespaceIds;
		
	}
	
	
	/**
	 * Lowercases all three arguments before lookup; returns an empty string when the table or
	 * query type is unknown. For example, ("Article","Select","Oracle") tries
	 * article/select/oracle, then article/select/default.
	 */
	public String getQuery(String tableName, String queryName, String dbName)
	{
		String rval = "";
		tableName = tableName.toLowerCase();
		queryName = queryName.toLowerCase();
		dbName = dbName.toLowerCase();
		
		if (tableQueries.containsKey(tableName))
		{
			HashMap<String, HashMap<String, String>> queries = tableQueries.get(tableName);
			if (queries.containsKey(queryName))
			{
				HashMap<String, String> dbQueries = queries.get(queryName);
				if (dbQueries.containsKey(dbName))
				{
					rval = dbQueries.get(dbName);
				}
				else
				{
					// Gives null when neither the database nor a default entry exists.
					rval = dbQueries.get(DEFAULT);
				}
			}
		}
		return rval;
	}
	
	/**
	 * The table name is neither lowercased nor checked before it is used as a map key and placed
	 * into the SQL. For fields id and title it yields INSERT INTO t (id,title) VALUES (?,?), with
	 * one placeholder per field in file order.
	 */
	public String getImportQuery(String tableName)
	{
		StringBuilder fieldList = new StringBuilder();
		StringBuilder varList = new StringBuilder();
		String query = "";
		// Starts empty so the first field gets no leading comma.
		String delim = "";

		ArrayList<Field> importFields = tableImportFields.get(tableName);
		if (importFields != null)
		{
			// build list of fields for table to create query
			for(Field field : importFields)
			{
				fieldList.append(delim).append(field.name);
				varList.append(delim).append("?");
				delim = ",";
			}
			
			// An import-fields element with no field children leaves the query empty rather than
			// producing empty parentheses.
			if (fieldList.length() > 0)
			{
				query = "INSERT INTO " + tableName + " (" + fieldList + ") VALUES (" + varList + ")";
			}
		}
			
		return query;
	}
	
	/**
	 * Returns the stored list itself, or null when the lowercased table name has no import-fields
	 * entry.
	 */
	public ArrayList<Field> getImportFields(String tableName)
	{
		if (tableImportFields.containsKey(tableName))
		{
			return tableImportFields.get(tableName);
		}
		return null;
	}
	
	public ArrayList<Field> getExportFields(String tableName)
	{
		if (tableExportFields.containsKey(tableName))
		{
			return tableExportFields.get(tableName);
		}
		return null;
	}	
	
	public ArrayList<Field> getArchiveFields(String tableName)
	{
		if (tableArchiveFields.containsKey(tableName))
		{
			return tableArchiveFields.get(tableName);
		}
		return null;
	}	
	
	public ArrayList<String> getCoreTableOrder()
	{
		return coreTableOrder;
	}
	
	public ArrayList<String> getOtherTableOrder()
	{
		return otherTableOrder;
	}
	
	public ArrayList<String> getAllTableOrder()
	{
		return allTableOrder;
	}
	
	public ArrayList<Sequence> getSequences()
	{
		return sequences;
	}
	
	/**
	 * Lowercases the argument to match names stored lowercased by loadTableOrder.
	 */
	public boolean populateArchive(String tableName)
	{
		return populateArchiveTables.contains(tableName.toLowerCase());
	}
	
	public String archiveTable(String tableName)
	{
		return archiveTables.get(tableName.toLowerCase());
	}
	
	/**
	 * Reads only direct namespace children of the root and keeps attribute case; a repeated
	 * oldName keeps the last newName.
	 */
	private void loadNamespaceTranslation() throws Exception
	{
		Node root = getDocumentRoot(XML_FILE_NAMESPACE_TRANSLATION);
		NodeList rootNodes = root.getChildNodes();
		
		namespaceTranslation.clear();
		for(int i = 0; i < rootNodes.getLength(); i++)
		{
			Node namespaceNode = rootNodes.item(i);
			if (namespaceNode.getNodeName().equalsIgnoreCase("namespace"))
			{
				String oldName = this.getNodeAttribute(namespaceNode, "oldName", true);
				String newName = this.getNodeAttribute(namespaceNode, "newName", true);
				
				namespaceTranslation.put(oldName,  newName);
			}
		}
	}
	
	/**
	 * A missing id reads as an empty string, which like any non-numeric id makes Integer.parseInt
	 * throw and aborts getInstance.
	 */
	private void loadMigrateByCodeInSource() throws Exception{
		
		Node root = getDocumentRoot(XML_FILE_MIGRATE_BY_CIS);
		NodeList rootNodes = root.getChildNodes();
		
		migrateByCisNamespaceIds.clear();
		for(int i = 0; i < rootNodes.getLength(); i++)
		{
			Node namespaceNode = rootNodes.item(i);
			if (namespaceNode.getNodeName().equalsIgnoreCase("namespace"))
			{
				String id = this.getNodeAttribute(namespaceNode, "id", true);
				
				migrateByCisNamespaceIds.add(Integer.parseInt(id));
			}
		}
		
	}
	
	/**
	 * Appends each table element in document order without clearing the lists, which relies on a
	 * fresh instance. Absent attributes read as empty, so such a table is non-core, not populated
	 * to archive and has no archive table.
	 */
	private void loadTableOrder() throws Exception
	{
		Node root = getDocumentRoot(XML_FILE_TABLES);
		NodeList rootNodes = root.getChildNodes();
		
		for(int i = 0; i < rootNodes.getLength(); i++)
		{
			Node tableNode = rootNodes.item(i);
			if (tableNode.getNodeName().equalsIgnoreCase("table"))
			{
				String tableName = getNodeAttribute(tableNode, "name");
				boolean populateArchive = getNodeAttribute(tableNode, "populate_archive").equalsIgnoreCase("true");
				String archiveTable = getNodeAttribute(tableNode, "archive_table");
				boolean coreTable = getNodeAttribute(tableNode, "core").equalsIgnoreCase("true");
				
				// add to appropriate list
				if (coreTable)
				{
					coreTableOrder.add(tableName);
				}
				else
				{
					otherTableOrder.add(tableName);
				}
				
				// add to list of all tables
				allTableOrder.add(tableName);								

				if (populateArchive)
				{
					populateArchiveTables.add(tableName);
				}
				
				if (!archiveTable.equals(""))
				{
					archiveTables.put(tableName, archiveTable);
				}
			}
		}
		
	}
	
	private void loadSequences() throws Exception
	{
		Node root = getDocumentRoot(XML_FILE_SEQUENCES);
		NodeList rootNodes = root.getChildNodes();
		
		sequences.clear();
		for(int i = 0; i < rootNodes.getLength(); i++)
		{
			Node sequenceNode = rootNodes.item(i);
			if (sequenceNode.getNodeName().equalsIgnoreCase("sequence"))
			{
				String sequenceName = getNodeAttribute(sequenceNode, "name");
				String tableName = getNodeAttribute(sequenceNode, "table");
				String fieldName = getNodeAttribute(sequenceNode, "field");
				boolean decodeIid = getNodeAttribute(sequenceNode, "decode_iid").equalsIgnoreCase("true");
				boolean decodeGid = getNodeAttribute(sequenceNode, "decode_gid").equalsIgnoreCase("true");
				
				sequences.add(new Sequence(sequenceName, tableName, fieldName, decodeIid, decodeGid));
			}
		}
		
	}	
	
	/**
	 * Only table children of the root are handled; each is passed to loadTableQueries.
	 */
	private void loadQueries() throws Exception
	{
		Node root = getDocumentRoot(XML_FILE_SQL);
		NodeList rootNodes = root.getChildNodes();
		
		for(int i = 0; i < rootNodes.getLength(); i++)
		{
			Node tableNode = rootNodes.item(i);
			if (tableNode.getNodeName().equalsIgnoreCase("table"))
			{
				loadTableQueries(tableNode);
			}
		}
	}
	
	/**
	 * Repeated table elements with the same name merge their query types, but a later field list
	 * of the same kind replaces the earlier one.
	 */
	private void loadTableQueries(Node tableNode) throws Exception
	{
		NodeList queryNodes = tableNode.getChildNodes();

		String tableName = getNodeAttribute(tableNode, "name");
		for(int i = 0; i < queryNodes.getLength(); i++)
		{
			Node queryNode = queryNodes.item(i);

			if (queryNode.getNodeName().equalsIgnoreCase("queries"))
			{
				// The per-table query map is created only when a queries child exists, so getQuery
				// returns an empty string for tables without one.
				if (!tableQueries.containsKey(tableName))
				{
					tableQueries.put(tableName, new HashMap<String, HashMap<String, String>>());
				}

				// The type is lowercased to match the lowercased query name in getQuery; a
				// duplicate type replaces the earlier one.
				String queryName = getNodeAttribute(queryNode, "type");
				
				HashMap<String, String> dbQueries = getDbQueries(queryNode.getChildNodes());
				
				tableQueries.get(tableName).put(queryName, dbQueries);
			}
			else if (queryNode.getNodeName().equalsIgnoreCase("import-fields"))
			{
				ArrayList<Field> importFields = getFields(queryNode.getChildNodes());
				
				tableImportFields.put(tableName, importFields);
			}
			else if (queryNode.getNodeName().equalsIgnoreCase("export-fields"))
			{
				ArrayList<Field> exportFields = getFields(queryNode.getChildNodes());
				
				tableExportFields.put(tableName, exportFields);
			}
			else if (queryNode.getNodeName().equalsIgnoreCase("archive-fields"))
			{
				ArrayList<Field> archiveFields = getFields(queryNode.getChildNodes());
				
				tableArchiveFields.put(tableName, archiveFields);
			}
		}
	}
	
	// get node attribute in lower case
	private String getNodeAttribute(Node item, String attrName)
	{
		return getNodeAttribute(item, attrName, false);
	}
	
	/**
	 * Returns an empty string instead of null for an absent attribute. Callers pass only elements
	 * matched by name, since getAttributes is null for non-element DOM nodes.
	 */
	private String getNodeAttribute(Node item, String attrName, boolean saveCase)
	{
		String attr = "";
		Node namedItem = item.getAttributes().getNamedItem(attrName);
		if (namedItem != null)
		{
			if (saveCase)
			{
				attr = namedItem.getNodeValue();
			}
			else
			{
				attr = namedItem.getNodeValue().toLowerCase();
			}
		}

		return attr;
	}
	
	/**
	 * Builds a new parser each call with external entities and external DTD loading turned off,
	 * and returns the root element.
	 */
	private Node getDocumentRoot(String filename) throws Exception
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or external DTDs
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(new File(filename));
		
		return doc.getDocumentElement();
	}
	
	/**
	 * Walks every child node; whitespace text nodes are skipped because their trimmed content is
	 * empty. Each element name, lowercased, becomes the database key, so an empty element leaves
	 * getQuery to fall back to default.
	 */
	private HashMap<String, String> getDbQueries(NodeList dbNodes)
	{
		HashMap<String, String> dbQueries = new HashMap<String, String>();
		for (int j = 0; j < dbNodes.getLength(); j++)
		{
			Node dbNode = dbNodes.item(j);
			if (dbNode != null)
			{
				String db = dbNode.getNodeName().trim().toLowerCase();
				String sql = dbNode.getTextContent().trim();

				if (!sql.equalsIgnoreCase(""))
				{
					dbQueries.put(db, sql);
				}
			}
		}				
		
		return dbQueries;
	}
	
	/**
	 * Keeps only field elements, in file order. A missing or non-numeric size leaves 0. For
	 * example, a field element with name Title and type string gives name "title", type "string"
	 * and value "title".
	 */
	private ArrayList<Field> getFields(NodeList fNodes)
	{
		ArrayList<Field> fields = new ArrayList<Field>();
		for (int j = 0; j < fNodes.getLength(); j++)
		{
			Node fNode = fNodes.item(j);
			if (fNode != null)
			{
				if (fNode.getNodeName().equalsIgnoreCase("field"))
				{
					String fieldName = getNodeAttribute(fNode, "name");
					String source = getNodeAttribute(fNode, "source");
					String type = getNodeAttribute(fNode, "type");
					String value = getNodeAttribute(fNode, "value", true);
					int size = 0;
					try
					{
						size = Integer.parseInt(getNodeAttribute(fNode, "size"));
					}
					catch (Exception ex) {}
					
					// The empty check replaces an absent value attribute with the field name.
					Field field = new Field(fieldName, type, source, (value.equalsIgnoreCase("") ? fieldName : value), size);
					fields.add(field);
				}
			}
		}				
		
		return fields;
	}
	
	// determine if tableName1 is imported after tableName2
	// return false if tableName1 is before tableName2 or if neither is found
	public boolean tableImportsAfter(final String tableName1, final String tableName2)
	{
		boolean rval = false;
		
		// search for table 2 first 
		for (String tableName : allTableOrder)
		{
			if (tableName.equalsIgnoreCase(tableName2))
			{
				rval = true;
				break;
			}
			else if (tableName.equalsIgnoreCase(tableName1))
			{
				rval = false;
				break;
			}
		}
		return rval;
	}
}
