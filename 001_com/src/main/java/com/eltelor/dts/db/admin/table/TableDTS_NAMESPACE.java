package com.eltelor.dts.db.admin.table;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *<code>TableDTS_NAMESPACE</code> is used to convert the DL_NAMESPACE
 * table's source row to the target DTS_NAMESPACE table.
 *<p>
 * It creates and moves the row from the source to the target.
 *
 */

public class TableDTS_NAMESPACE extends DTSBaseTable
{


   public TableDTS_NAMESPACE()
        throws SQLException
   {
   }


   /**
    * Get the source namespace
    *
    * @param sourceConn db connection of source database.
    * @param tableName name of table TABLE_DL_NAMESPACE
    * @param codeBuffer
    * @param idTypeBuffer
    * @return String source namespace
    */
   public static String getSourceNameSpace(Connection sourceConn, String tableName,
                                           StringBuffer codeBuffer,
                                           StringBuffer idTypeBuffer)
	throws SQLException
   {
	// Every row is read. Code and id type from each row are appended to the buffers, so several
	// rows are concatenated, while the name keeps only the last row's value. With no rows it
	// returns null and leaves the buffers empty.
	Statement st = sourceConn.createStatement();
	String query = "select * from " +  tableName;
	ResultSet rs = st.executeQuery(query);
	String nameSpace = null;
	while (rs.next())
	{
	    codeBuffer.append(rs.getString(3));
	    nameSpace = rs.getString(4);
	    idTypeBuffer.append(rs.getString(5));
	}
	rs.close();
	st.close();
	return nameSpace;
    }



    /**
     * Get the target namespace name
     *
     * @param targetConn db connection of target database.
     * @param tableName name of table TABLE_DTS_NAMESPACE
     * @param codeBuffer
     * @param idTypeBuffer
     * @param sourceNameSpace name of the source database.
     *
     * @return the last matching namespace name, or null if none matched.
     */
    public static String getTargetNameSpace(Connection targetConn, String tableName,
					    StringBuffer codeBuffer, StringBuffer idTypeBuffer,
					    String sourceNameSpace)
	throws SQLException
    {
	String query = "select name, code, referenced_by from " + tableName;
	query = query + " where name = ?";
	PreparedStatement st = targetConn.prepareStatement(query);
	st.setString(1, sourceNameSpace);
	ResultSet rs = st.executeQuery();
	String nameSpace = null;
	String trimedNameSpace;
	while (rs.next())
	{
	    nameSpace = rs.getString (1);

	    //Ploblem with same nameaspace name.
	    trimedNameSpace = nameSpace.trim();
	    if (!trimedNameSpace.equals(sourceNameSpace)) continue;
	    else
	    {
		Categories.dataDb().error("*** Duplicate namespace name!!!");
		Categories.dataDb().error(sourceNameSpace +" exists in DTS_NAMESPACE");
		rs.close();
		st.close();
		throw new SQLException (sourceNameSpace +" exists in DTS_NAMESPACE");
	    }
	}

	rs.close();
	st.close();
	return nameSpace;
    }


   /**
    * Check that the source that we are porting can fit in the target namespace
    *
    * @param sourceConn db connection of source database.
    * @param targetConn db connection of target database.
    */

   public static void checkNameSpace (Connection sourceConn, Connection targetConn)
	throws java.sql.SQLException
    {

     // A source without DL_NAMESPACE skips the check entirely, without an error.
     if(!SQL.checkTableExists (sourceConn, "DL_NAMESPACE")) return;

     StringBuffer sourceCodeBuffer = new StringBuffer();
     StringBuffer sourceIdTypeBuffer = new StringBuffer();
     String sourceNameSpace = getSourceNameSpace(sourceConn, "DL_NAMESPACE",
						   sourceCodeBuffer,sourceIdTypeBuffer );
     
	if (sourceNameSpace ==null ||  sourceNameSpace.equals(""))
	{
	    Categories.dataDb().error("source NameSpace does not exisit or no namespace found"
				       +" in DL_NAMESPACE! ");
	    throw new SQLException ("source NameSpace does not exisit or no namespace found"
				       +" in DL_NAMESPACE! ");
	}
	StringBuffer targetCode = new StringBuffer();
	StringBuffer targetIdType = new StringBuffer();
	// This is called only for its duplicate-name exception. The returned name and the buffers are
	// not used.
	getTargetNameSpace (targetConn, "DTS_NAMESPACE",
				 targetCode, targetIdType,
				 sourceNameSpace.trim() );

    }


   /**
    * Build DTS_NAMESPACE table
    *
    * @param  tableName : Name of table to copy.
    */

   protected void buildTable (String tableName)
	throws java.sql.SQLException
    {

        StringBuffer sourceCodeBuffer = new StringBuffer();
        StringBuffer sourceIdTypeBuffer = new StringBuffer();
 	// A null name from here makes the trim below throw NullPointerException. checkNameSpace is
 	// where an empty or missing name is reported.
 	String sourceNameSpace = getSourceNameSpace(sourceConn, "DL_NAMESPACE", sourceCodeBuffer,sourceIdTypeBuffer );

        //Set globals from the DL_NAMESPACE table
	//Should only be one namespace name in DL_NAMESPACE table
	//Or it will duplicate namespace name
	namespace =  sourceNameSpace.trim();
	nameSpaceId = getNamespaceId (namespace);
	
	if (nameSpaceId < NAMESPACE_ID_MIN_THRESHOLD) {
		throw new IllegalArgumentException("Could NOT find namespace [" + namespace + "]");
	}
        String sourceCode =  sourceCodeBuffer.toString();
	PreparedStatement codeCheckSt = targetConn.prepareStatement("select code from dts_namespace where code = ?");
	codeCheckSt.setString(1, sourceCode);
	ResultSet rs = codeCheckSt.executeQuery();
	// Each matching row appends "-" plus the namespace id once. With code "ABC" and id 12, one
	// match gives "ABC-12" and two matches give "ABC-12-12". A result longer than 32 characters is
	// an error.
	if (rs != null) {
	    // an existing code gets the namespace id appended, limited to 32 characters
	    while (rs.next()) {
		rs.getString(1);
		sourceCode = sourceCode + "-" + nameSpaceId;
		if (sourceCode.length() > 32) {
		    Categories.dataDb().error("NameSpace code already exisits in the target DTS database! ");
		    rs.close();
		    codeCheckSt.close();
		    throw new SQLException ("NameSpace code already exisits in the target DTS database!");
		}
	    }
	    rs.close();
	}
	codeCheckSt.close();
	String sourceIdType = sourceIdTypeBuffer.toString();
	
	// Nine placeholders, filled below in the order id, name, code, id type, authority, local flag,
	// access mode, semantic types flag, concept type.
	String insertSt= "insert into DTS_NAMESPACE values (?, ?, ? ,?, ?, ?, ?, ?, ?)";
	PreparedStatement targetSt = getInsertStatement (targetConn, insertSt);
	try {
        
       	String local = "F";
	// The local flag is "T" only when namespaceType equals "local", ignoring case. Any other type
	// gives "F".
	if ((this.namespaceType).equalsIgnoreCase("local")) local = "T";
        targetSt.setInt(1, this.nameSpaceId);
	targetSt.setString(2, this.namespace);
	targetSt.setString(3, sourceCode.trim());
	targetSt.setString(4, sourceIdType);
	targetSt.setInt(5, this.authorityId);
	targetSt.setString(6, local);
	targetSt.setString(7, this.accessMode);
	targetSt.setString(8, this.hasSemanticTypes);
	targetSt.setString(9,this.conceptType);

	targetSt.executeUpdate();
	// The namespace row is committed here, on its own, before later tables are copied.
	targetConn.commit();
	} finally {
	targetSt.close();
	}
    }
}
