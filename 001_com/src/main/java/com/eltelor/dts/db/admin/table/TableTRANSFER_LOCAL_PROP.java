/*
 * Copies local properties from the source tables `dl_local_property_def` and `dl_*local_prop*_str`
 * into the target DTS tables, under a proxy namespace built for them. `buildTable` runs
 * `migrateLocalProperties` for the short-string table and then the long-string table. The first
 * pass that finds definitions creates the proxy namespace, one property type per definition and
 * one proxy association type, and later passes reuse them. Each pass then loads the raw values and
 * creates one proxy concept per target concept. It writes values into the indexable property
 * tables and links each concept to its proxy. The namespace must be added first, because the type,
 * concept and association GIDs are all derived from `proxyNamespaceId`.
 */
package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.GidGenerator;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * Table migration access
 *
 */
public class TableTRANSFER_LOCAL_PROP extends DTSBaseTable {

	/**
	 * Holds one row of `dl_local_property_def`, filled from columns 1 to 7 in their order.
	 * Instances are stored in `localPropTypes` under the row's id.
	 */
	class LocalPropertyType{
			
		private int id = -1;
		private long gid = -1;
		private String code = "";
		private String name = "";
		private int namespaceId = -1;
		private int rngGid = -1;
		private String contains = "";
		
		public LocalPropertyType(int id, long gid, String code,String name, int namespaceId, int rngGid, String contains)
		{
		this.id = id;
		this.gid = gid;
		this.code = code;
		this.name = name;
		this.namespaceId = namespaceId;
		this.rngGid = rngGid;
		this.contains = contains;	
		}
		public int getId() {
			return id;
		}
		public long getGid() {
			return gid;
		}
		public String getCode() {
			return code;
		}
		public String getName() {
			return name;
		}
		public int getNamespaceId() {
			return namespaceId;
		}
		public int getRngGid() {
			return rngGid;
		}
		public String getContains() {
			return contains;
		}
		
	}
	/**
	 * Holds one row of a local property string table: the source concept gid, the id of its
	 * property definition, and the raw value bytes.
	 */
	class LocalProperty{
			
		private int conGid = -1;
		private int propGid = -1;
		private byte[] value;
		
		public LocalProperty(int conGid, int propGid, byte[] value)
		{
		this.conGid = conGid;
		this.propGid = propGid;
		this.value = value;
		}
		public int getConGId() {
			return conGid;
		}
		public int getPropGid() {
			return propGid;
		}
		public byte[] getValue() {
			return value;
		}
		
	}
	
	/**
	 * Maps a proxy concept GID to the GID of the target concept it stands for. Entries persist
	 * across passes, so each concept gets at most one proxy.
	 */
	private Hashtable proxyConceptHash = new Hashtable();
	/**
	 * Caches a property type GID by property name, so the target lookup runs once per name once it
	 * succeeds.
	 */
	private HashMap propertyDefs = new HashMap();
	/**
	 * Keyed by `Long` of the definition id. Value rows find their definition here through their
	 * `prop_gid`.
	 */
	private Hashtable localPropTypes = new Hashtable();
	/**
	 * Value rows of the current pass only; cleared at the start of each pass.
	 */
	private Vector localProps = new Vector();
	/**
	 * Concept/proxy key strings already written as associations, kept across passes to avoid
	 * writing the same pair twice.
	 */
	private Vector conAssocKeys = new Vector();
	private int  proxyNamespaceId = -1;
	private boolean proxyNspLocalFlag = true; 
	private long proxyAssocGid = -1;
	/**
	 * These codes match the `case` labels in `migrateLocalProperties`.
	 */
	private int LOCAL_PROP = 1;
	private int LONG_LOCAL_PROP = 2;
	private int REAL_LONG_LOCAL_PROP = 3;
	
	/**
	 * These three hold the source table and the target table names chosen by the current pass; the
	 * write methods read them.
	 */
	private String localPropStrTable = "";
	private String propTable = "";
	private String propArchTable = "";
	/**
	 * Becomes true once definitions, namespace, property types and association type exist, so
	 * later passes skip that setup.
	 */
	private boolean retreiveLocalPropType = false; 
	
  public TableTRANSFER_LOCAL_PROP() throws SQLException
  {
	  super();
  }
  protected void buildTable(String tableName) throws SQLException
  {
		
	// With no definition table, neither pass can resolve property names, so the whole migration is
	// skipped.
	if (!SQL.checkTableExists(sourceConn,"dl_local_property_def"))
	{
		//there is nothing to transfer
		return;
	}
	migrateLocalProperties(LOCAL_PROP);
	migrateLocalProperties(LONG_LOCAL_PROP);
	
  }
  protected void processResult(ResultSet sourceRs,
                               PreparedStatement targetSt) throws SQLException{}
  
  /**
   * Runs one migration pass for the given kind of local property; the kind picks the source table
   * and the target tables.
   */
  private void migrateLocalProperties(int lptype) throws SQLException
  {
	  
	// 1 selects the indexable tables, 2 the searchable tables and 3 the big property tables. Any
	// other value keeps the names from the previous pass.
	switch (lptype)
	{
	case 1: localPropStrTable = "dl_local_property_str";
	propTable = "DTS_INDEXABLE_CONCEPT_PROPERTY";
	propArchTable = "DTS_INDEXABLE_CON_PROP_ARCHIVE";
		break;
	case 2: localPropStrTable = "dl_long_local_property_str";
	propTable = "DTS_SEARCHABLE_CON_PROP";
	propArchTable ="DTS_SEARCHABLE_CON_PROP_ARCH"; 
	break;
	
	//we need to keep real long strings in DTS_BIG_CONCEPT_PROPERTY table

	case 3: localPropStrTable = "dl_real_long_local_prop_str";   
	propTable = "DTS_BIG_CONCEPT_PROPERTY";
	propArchTable ="DTS_BIG_CON_PROP_ARCH";
	
	
	}
	if (!SQL.checkTableExists(sourceConn,localPropStrTable))
	{
		//there is nothing to transfer
		return;
	}
	// Without this, the second pass would migrate the first pass's values again.
	localProps.clear();
	
	if (!retreiveLocalPropType)
	{
	getLocalPropertyTypes();
	if (localPropTypes.size() == 0)
		return; //there is nothing to transfer
	
	addNamespace();
	addPropertyTypes();	
	addAssociationType();
	// Set only after setup succeeds. A pass that finds no definitions returns before this point,
	// so the next pass tries the setup again.
	retreiveLocalPropType = true;
	}
	
	// Values are read only after setup, because each value is resolved through `localPropTypes`
	// and written under `proxyNamespaceId`.
	getLocalProperty();
	if (localProps.size() == 0)
		return; //there is nothing to transfer
	
	addProxyConceptsAndProperties();
	addConceptsAssociations();
	
  }

  private void getLocalPropertyTypes() throws SQLException
  {
	  //collect local property types from the source
	  Statement stmt = sourceConn.createStatement();
	  // Columns are read by position below, so the column order of `dl_local_property_def` must
	  // stay id, gid, code, name, namespace id, range gid, contains.
	  ResultSet rs = stmt.executeQuery("select * from dl_local_property_def");
	  if(rs != null)
        {
            while(rs.next())
            {
            	int id = rs.getInt(1);
                long gid = rs.getLong(2);
                String code  = rs.getString(3);
                String name = rs.getString(4);
                int namespaceId = rs.getInt(5);
                int rngGid = rs.getInt(6);
                String contains = rs.getString(7);
            	LocalPropertyType lp = new LocalPropertyType(id,gid,code,name,namespaceId,rngGid,contains);
                // A repeated id overwrites the earlier definition.
                localPropTypes.put(new Long(id),lp);
                Categories.dataDb().debug("Found local_property_type in source ["+
        				name + "]");
                
                
            }
            rs.close();
        }
        stmt.close();
  }
  
  private void getLocalProperty() throws SQLException
  {
	  //collect local properties from the source
	  Statement stmt = sourceConn.createStatement();
	  // Reads every row of the table chosen for this pass; columns 1 to 3 must be concept gid,
	  // definition id and value.
	  ResultSet rs = stmt.executeQuery("select * from "+localPropStrTable);
	  if(rs != null)
        {
            while(rs.next())
            {
            	int con_gid  = rs.getInt(1);
            	
            	int prop_gid = rs.getInt(2);
            	byte[] value  = rs.getBytes(3);
          	
            	LocalProperty lp = new LocalProperty(con_gid,prop_gid,value);
                localProps.addElement(lp);
                Categories.dataDb().debug("Found local_property in source ["+
        				"con_gid="+con_gid+", prop_gid="+prop_gid+",value="+value + "]");
                	
                
            }
            rs.close();
        }
        stmt.close();
  }
  
  private void addNamespace() throws SQLException 
  {
	  Categories.dataDb().info("Adding local namespace for local properties.. ");
	  getNamespaceParams(); //get all the values for namespace table

	  // For example, namespace `X` gives the name `X-LocalProperty` and the code
	  // `X-LocalProperty1`.
	  String name = namespace + "-LocalProperty";
	  String code = name + "1";
	  String refBy = "N";
	  int auth = authorityId;
	  String accessMode = "T";
	  String local = "T";
	  String semType = "F";
	  String conceptType = "T"; 
	 
	String insertStat = "insert into DTS_NAMESPACE values (?, ?, ? ,?, ?, ?, ?, ?, ?, ?)";

      PreparedStatement targetSt = targetConn.prepareStatement(insertStat);
      
      Categories.dataDb().debug("Executing statement : ["+insertStat+"]");
      Categories.dataDb().debug("\t with values [ "+ name +  ","+ code+ ","+ refBy + "," +
    		  auth+ "," + local + "," + accessMode+  ","+conceptType + "," +
              semType + " ]");
      	// The proxy namespace takes the next id after the standard namespace. For example,
      	// `nameSpaceId` 10 gives proxy namespace 11.
      	proxyNamespaceId = nameSpaceId + 1;
		targetSt.setLong(1,     proxyNamespaceId);		
        targetSt.setString(2, name);
        targetSt.setString(3, code);
		targetSt.setString(4, refBy);	
		targetSt.setInt(5, auth);
       	targetSt.setString(6, local);
       	targetSt.setString(7, accessMode);	
		targetSt.setString(8, semType);
		targetSt.setString(9, conceptType);
		// The tenth column is always written as NULL.
		targetSt.setNull(10, java.sql.Types.NUMERIC);

        targetSt.executeUpdate();
        targetSt.close();
        
        String updateStandardNamespace = "UPDATE dts_namespace SET local_proxy_namespace_id = ? "+
        "WHERE id = ? ";
        
        // Points the standard namespace row at its proxy namespace through
        // `local_proxy_namespace_id`.
        targetSt = targetConn.prepareStatement(updateStandardNamespace);
        targetSt.setLong(1, proxyNamespaceId);
        targetSt.setLong(2, nameSpaceId);
        targetSt.executeUpdate();
        targetSt.close();
        
        Categories.dataDb().info("Added Namespace = "+ name);
		Categories.dataDb().info("ProxyNameSpaceId = "+ proxyNamespaceId);

  }
  private void addPropertyTypes() throws SQLException 
  {
	  Categories.dataDb().info("Adding property definitions for local properties.. ");
	  String insertStat = dao.getStatement("DTS_PROPERTY_TYPE_ARCHIVE","INSERT");
	  PreparedStatement targetSt = targetConn.prepareStatement(insertStat);
	  PreparedStatement targetSt2 = targetConn.prepareStatement("insert into DTS_PROPERTY_TYPE values (?,?,?,?,?,?,?,?,?)");
	  // `Hashtable` enumeration order is unspecified, so property types are inserted in no fixed
	  // order.
	  Enumeration e = localPropTypes.elements(); 
	  
	  while (e.hasMoreElements())
      {
		  LocalPropertyType  lp = (LocalPropertyType)e.nextElement();
		  String name = lp.getName();
		  int id = lp.getId();
		  int rngGid = lp.getRngGid();
		  String code = lp.getCode();
		  // Value size is looked up by the range gid in string form (range gid 7 looks up "7"). A
		  // missing entry stores a null value size.
		  String value_size = (String)valueSizeMap.get(String.valueOf(
				 rngGid));
		  String attaches_to = "C";
		  String contains_index = "F";
		  
		    // One instance id is shared by the archive row and the live row, so the live row
		    // refers back to its archive row.
		    long iid = getGlobalUniqueInstanceIdentifier(nameSpaceId,tableName);
		    
		    // The type GID is built from the proxy namespace and the source definition id.
		    long targetGID = GidGenerator.getGID(proxyNamespaceId,id,proxyNspLocalFlag);
		   
		    storePropertyArchive(targetSt,iid,targetGID,id,name,code,value_size,contains_index,attaches_to);
		    storeProperty(targetSt2,iid,targetGID,id,name,code,value_size,contains_index,attaches_to);
		    Categories.dataDb().info("Added to DTS_PROPERTY_TYPE ["+
            			name + "]");
	  }
	  // All property types are committed together, after every definition is written.
	  targetConn.commit();
	  targetSt.close();
	  targetSt2.close();
  }
    
  /**
   * Binds the 11 archive columns: instance id, the two version GIDs, type GID, id, code, name,
   * proxy namespace, value size, attaches-to, contains-index.
   */
  private void storePropertyArchive(PreparedStatement targetSt,long iid, long targetGID, int id, String name,
		  String  code, String value_size, String contains_index, String attaches_to) throws SQLException 
  {
        targetSt.setLong(1, iid);
        targetSt.setLong(2, versionGId);
        targetSt.setLong(3, getNotRetiredVersionGID());
        targetSt.setLong(4, targetGID);
        targetSt.setInt(5, id);
        targetSt.setString(6, code);
        targetSt.setString(7, name);
        targetSt.setInt(8,proxyNamespaceId);
        targetSt.setString(9,value_size);
        targetSt.setString(10,attaches_to);
        targetSt.setString(11,contains_index);
        targetSt.executeUpdate();
  }
  /**
   * Binds the 9 live columns in a different order from the archive. The archive instance id goes
   * last.
   */
  private void storeProperty(PreparedStatement targetSt,long iid, long targetGID, int id, String name,
		  String  code, String value_size, String contains_index,String attaches_to) throws SQLException 
  { 
    
		targetSt.setLong(1, targetGID);
        targetSt.setInt(2, id);
        targetSt.setString(3, code);
        targetSt.setString(4, name);
        targetSt.setInt(5,proxyNamespaceId);
        targetSt.setString(6,value_size);
        targetSt.setString(7,attaches_to);
        targetSt.setString(8,contains_index);
        targetSt.setLong(9, iid);
        
        targetSt.executeUpdate();
  }
  
	
	/**
	 * Creates the proxy concepts for this pass's values and, for the indexable tables only, writes
	 * the values themselves. It commits in batches of `TRANSACTION_COMMIT_SIZE` rows.
	 */
	private void addProxyConceptsAndProperties() throws SQLException 
	{
		
		String statement = dao.getStatement("DTS_CONCEPT_ARCHIVE","INSERT");

		PreparedStatement conArchSt  = getInsertStatement(targetConn,statement);
		PreparedStatement  conSt = targetConn.prepareStatement("insert into DTS_CONCEPT values (?,?,?,?,?,?,?,?,?)");
			
		PreparedStatement ps = targetConn.prepareStatement("select id, code, name from dts_concept where concept_gid = ?");
		
		// The eighth value goes through `upper()`, so that column stores an upper-case copy of the
		// value.
		PreparedStatement indexArchSt = targetConn.prepareStatement("insert into "+propArchTable+" values (?,?,?,?,?,?,?, upper(?))");
		PreparedStatement indexSt = targetConn.prepareStatement("insert into "+propTable+" values (?,?,?,?,?,?)");
		
		String primitive = "F";
		int c = 0;
		long beg = System.currentTimeMillis();
		
		
		for (int i =0;i<localProps.size();i++)
		{
			
			LocalProperty lp = (LocalProperty)localProps.elementAt(i);
			if(lp != null)
		     {
			int gid = lp.getConGId();
			int pgid = lp.getPropGid();
			// The type name is found by the value row's `prop_gid`. A `prop_gid` with no
			// definition makes `get` return null, and `getName` then throws.
			String prop_type = ((LocalPropertyType)localPropTypes.get(new Long(pgid))).getName();
			byte[] prop_value = lp.getValue();
			// `conceptGIDMap` maps a source concept gid to the target concept GID. Values for
			// concepts with no entry are skipped.
			Long lc =(Long) conceptGIDMap.get(new Integer(gid));
			
			
			long cGID = -1;
			if (lc != null)
					cGID = lc.longValue();			
			else 
				continue;
			
			ps.setLong(1,cGID);
			ResultSet rs =  ps.executeQuery();
			int id = -1;
			String name = "";
			String code = "";
			if(rs != null)
	        {
	            // Only the last matching row is kept. With no row, `id` stays -1 and `code` and
	            // `name` stay empty.
	            while(rs.next())
	            {
	            	id  = rs.getInt(1);
	            	code = rs.getString(2);
	                name = rs.getString(3);
	               
	            }
	            rs.close();
	        }
	
			 
			long iid = getGlobalUniqueInstanceIdentifier(nameSpaceId,tableName);
		    // The proxy concept GID comes from the proxy namespace and the target concept's id.
		    // Every property of one concept therefore maps to the same proxy.
		    long proxyCGID = GidGenerator.getGID(proxyNamespaceId,id, proxyNspLocalFlag);
		   
			//because it's a proxy concept
			if(!proxyConceptHash.containsKey(new Long(proxyCGID))) 
			{
				// Recorded before the inserts, so later values of the same concept skip creation
				// and `addConceptsAssociations` can link the pair.
				proxyConceptHash.put(new Long(proxyCGID), new Long(cGID));
				conArchSt.setLong(1, iid);
				conArchSt.setLong(2, versionGId);
				conArchSt.setLong(3, getNotRetiredVersionGID());
				conArchSt.setLong(4, proxyCGID);
				// The fifth column receives the source concept gid, while code and name are copied
				// from the target concept.
				conArchSt.setInt(5, gid);
				conArchSt.setString(6, code);
	    		conArchSt.setString(7,name);
	    		conArchSt.setInt(8,proxyNamespaceId);
	    		conArchSt.setNull(9,Types.NUMERIC);
	    		conArchSt.setString(10,primitive);
	    		conArchSt.setString(11,name);
				conArchSt.executeUpdate();
				// `c` counts rows written: two per new proxy concept.
				c++;
				
				conSt.setLong(1, proxyCGID);
				conSt.setLong(2, gid);
				conSt.setString(3, code);
	    		conSt.setString(4,name);
	    		conSt.setInt(5,proxyNamespaceId);
	    		conSt.setNull(6,Types.NUMERIC);
	    		conSt.setString(7,primitive);
	    		conSt.setString(8,name);
	    		conSt.setNull(9,Types.NUMERIC);
	    		conSt.executeUpdate();
				c++;
			}
			//property values are only written here for the
			//DTS_INDEXABLE_CONCEPT_PROPERTY table
			
			if (!propTable.equals("DTS_BIG_CONCEPT_PROPERTY") && (!propTable.equals("DTS_SEARCHABLE_CON_PROP"))) 
			{
				addIndexableProperty(indexArchSt,  indexSt,prop_type,prop_value,  proxyCGID);
				// Two more rows are counted per value, even when `addIndexableProperty` writes
				// nothing.
				c+=2;
			}
				
			// `c` grows by 2 or 4 per value, so a commit happens only when it lands exactly on a
			// multiple. For example, with a size of 1000, going from 998 to 1002 does not commit
			// here. The commit after the loop covers the remainder.
			if (c % TRANSACTION_COMMIT_SIZE == 0) {
				Categories.dataDb().info("created DTS_CONCEPT and "+propTable+" (+archive) in local namespace: # " + c + " in  " +
						(System.currentTimeMillis() - beg) / 1000 + " secs");
				targetConn.commit();
			}
		  }
		}
		Categories.dataDb().info("created DTS_CONCEPT and "+propTable+" (+archive) in local namespace: # " +
				c + " in " + (System.currentTimeMillis() - beg) / 1000
				+ " secs");
		targetConn.commit();	
		//clean up:			
		
		ps.close();
		conArchSt.close();
		conSt.close();
		indexArchSt.close();
		indexSt.close();
	}
	/**
	 * Writes one value as an archive row and a live row for the given proxy concept. The type GID
	 * is resolved from the property name.
	 */
	private void addIndexableProperty(PreparedStatement indexArchSt, PreparedStatement indexSt, String propertyDef,byte[] propertyValue,
			long concept_gid) throws SQLException
			{
			
				long def_gid = -1;
				
				// The target is queried only when the name is not cached yet.
				if (!propertyDefs.containsKey(propertyDef)) 
				{
					PreparedStatement stmt = targetConn.prepareStatement("select TYPE_GID from DTS_PROPERTY_TYPE where name = ?");
					// The lookup runs only on an Oracle connection. Elsewhere `def_gid` stays -1,
					// nothing is cached, and no rows are written.
					if (SQL.getConnType(targetConn).equals(SQL.ORACLE))
					{
						stmt.setString(1, propertyDef);
						ResultSet rs = stmt.executeQuery();
						if(rs != null)
				        {
				            while(rs.next())
				            {
				            	def_gid  = rs.getLong(1);
				                // If several types share the name, the last row wins. A name with
				                // no match is not cached, so it is looked up again on the next
				                // value.
				                propertyDefs.put(propertyDef, new Long(def_gid));
				            }
				            rs.close();
				        }
					}
					stmt.close();
					
	
				} 
				else
				{
					def_gid = ((Long)propertyDefs.get(propertyDef)).longValue();
				}
				
				
				// Only a positive gid from the lookup and a non-null value lead to writing.
				if (def_gid > 0 && propertyValue != null) {
						
						// `ciid` identifies the archive row and `con_prop_iid` the live row. The
						// archive stores `con_prop_iid` too, so the two rows reference each other.
						long ciid = getGlobalUniqueInstanceIdentifier(nameSpaceId,tableName);
						long con_prop_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId,tableName);
						// Add Concept Property Archive and Concept Property 
						indexArchSt.setLong(1, ciid);
						indexArchSt.setLong(2, versionGId);
				        indexArchSt.setLong(3, getNotRetiredVersionGID());	
						indexArchSt.setLong(4,con_prop_iid);
						indexArchSt.setLong(5,concept_gid);
						indexArchSt.setLong(6,def_gid);
						if (propTable.equals("DTS_BIG_CONCEPT_PROPERTY")) 
						{
							// The big table takes the bytes as a binary stream of their full
							// length. The other tables take them as text.
							indexArchSt.setBinaryStream(7,new ByteArrayInputStream(propertyValue),
																		propertyValue.length);
						}
						else
						{
						// `new String(byte[])` decodes with the platform default charset.
						indexArchSt.setString(7,new String(propertyValue));
						}
						// This parameter is wrapped in `upper()` by the statement, giving the
						// upper-case copy.
						indexArchSt.setString(8, new String(propertyValue));
						indexArchSt.executeUpdate();
						
						indexSt.setLong(1,con_prop_iid);
						indexSt.setLong(2,concept_gid);
						indexSt.setLong(3,def_gid);
						if (propTable.equals("DTS_BIG_CONCEPT_PROPERTY")) 
						{
							indexSt.setBinaryStream(4,new ByteArrayInputStream(propertyValue),
																		propertyValue.length);
						}
						else
						{
						indexSt.setString(4,new String(propertyValue));
						}
						indexSt.setString(5,new String(propertyValue));
						// The live row refers back to its archive row through `ciid`.
						indexSt.setLong(6, ciid);
						indexSt.executeUpdate();
						
					
				} 
				
			}
	
	/**
	 * Creates the single association type that links a concept to its proxy. It must run after
	 * `addNamespace`, because the GID uses `proxyNamespaceId`.
	 */
	private void addAssociationType() throws SQLException 
	{
		Categories.dataDb().info("Adding association type.. ");
		String insertStat = dao.getStatement("DTS_ASSOCIATION_TYPE_ARCHIVE","INSERT");
		PreparedStatement targetSt = targetConn.prepareStatement(insertStat);
		PreparedStatement targetSt2 = targetConn.prepareStatement("insert into DTS_ASSOCIATION_TYPE values (?,?,?,?,?,?,?,?,?)");
				
		// For example, namespace `X` gives the name "Local Proxy For X" and the code "proxy-X".
		String name = "Local Proxy" + " For "
				+ namespace;
		int id = 1;
		String code = "proxy-"+namespace;
		String connects = "C";
		String purpose = "M";
		String inverseName = "Has Local Proxy";
		
		long  iid = getGlobalUniqueInstanceIdentifier(nameSpaceId,tableName);
		// Kept in a field, because every association written by `addConceptsAssociations` uses
		// this type GID.
		proxyAssocGid = GidGenerator.getGID(proxyNamespaceId,id, proxyNspLocalFlag);
		
		targetSt.setLong(1, iid);
		targetSt.setLong(2, versionGId);
        targetSt.setLong(3, getNotRetiredVersionGID());		
		targetSt.setLong(4, proxyAssocGid);
		targetSt.setInt(5, id);
		targetSt.setString(6, code);
		targetSt.setString(7, name);
		targetSt.setInt(8,proxyNamespaceId);
		targetSt.setString(9, connects);
		targetSt.setString(10,purpose);
		targetSt.setString(11,inverseName);
        targetSt.executeUpdate();
        
        targetSt2.setLong(1, proxyAssocGid);
        targetSt2.setInt(2, id);
        targetSt2.setString(3, code);
        targetSt2.setString(4, name);
        targetSt2.setInt(5,proxyNamespaceId);
        targetSt2.setString(6, connects);
        targetSt2.setString(7,purpose);
        targetSt2.setString(8,inverseName);
        targetSt2.setLong(9, iid);
        targetSt2.executeUpdate();
        
		Categories.dataDb().info("Added to DTS_ASSOCIATION_TYPE ["+
        			name + "]");
		// The association type is committed on its own, before any values are read.
		targetConn.commit();	

		//clean up:			
		targetSt.close();
		targetSt2.close();
			
	}
	
	/**
	 * Links every target concept to its proxy concept with the proxy association type, writing an
	 * archive row and a live row per pair.
	 */
	private void addConceptsAssociations() throws SQLException 
	{
		PreparedStatement conSt = targetConn.prepareStatement("insert into " +
				"DTS_CONCEPT_ASSN_ARCHIVE values (?,?,?,?,?,?,?)");
			PreparedStatement conSt2 = targetConn.prepareStatement("insert into DTS_CONCEPT_ASSOCIATION values (?,?,?,?,?)");
			int c = 0;
	        long beg = System.currentTimeMillis();			 			
	        Enumeration e = proxyConceptHash.keys();
	        
	        while (e.hasMoreElements())
	        {
	        	Long pgid = (Long)e.nextElement();
	        	long  cGid = ((Long)proxyConceptHash.get(pgid)).longValue();
	        	long proxyCGid = pgid.longValue();		 
	        	// The key is the two GIDs' decimal strings joined together. For example, 12 and
	        	// 345 give "12345".
	        	String uniquekey = String.valueOf(cGid)+String.valueOf(proxyCGid);
	        	// Pairs written in an earlier pass are found here and skipped, since
	        	// `proxyConceptHash` still holds them.
	        	if (!conAssocKeys.contains(uniquekey))
		    	{
	        	
				
		    		// Two ids are drawn: one for the archive row and one for the live association.
		    		// Each row stores the other's id.
		    		long archive_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId,tableName);
		    		long association_iid = getGlobalUniqueInstanceIdentifier(nameSpaceId,tableName); 
		    		conSt.setLong(1, archive_iid);
		    		conSt.setLong(2, versionGId);
			        conSt.setLong(3, getNotRetiredVersionGID());
					conSt.setLong(4, association_iid);
	        		conSt.setLong(5, cGid);
					conSt.setLong(6, proxyAssocGid);
	        		// Direction runs from the target concept to its proxy.
	        		conSt.setLong(7, proxyCGid);
					conSt.executeUpdate();
					c++;
				
	        		conSt2.setLong(1, association_iid);
					conSt2.setLong(2,cGid);
					conSt2.setLong(3, proxyAssocGid);
					conSt2.setLong(4, proxyCGid);
					conSt2.setLong(5, archive_iid);
					conSt2.executeUpdate();
					c++;
	        		
					
					conAssocKeys.addElement(uniquekey);
					// `c` rises by 2 per pair, so commits happen only when it hits a multiple of
					// `TRANSACTION_COMMIT_SIZE`. The final commit covers the rest.
					if (c % TRANSACTION_COMMIT_SIZE == 0) {
						Categories.dataDb().info("created DTS_CONCEPT_ASSOCIATION (+archive) in proxy namespace: # " + c + " in "
								+ (System.currentTimeMillis() - beg) / 1000
								+ " secs");
							targetConn.commit();
						}
					}
			}
		Categories.dataDb().info("created DTS_CONCEPT_ASSOCIATION (+archive) in proxy namespace: # " + c + " in "
							+ (System.currentTimeMillis() - beg) / 1000
										+ " secs");
		targetConn.commit();
		conSt.close();
		conSt2.close();
	}
	
}
