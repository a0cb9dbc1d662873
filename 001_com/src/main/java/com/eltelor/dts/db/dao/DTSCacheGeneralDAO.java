package com.eltelor.dts.db.dao;

import com.eltelor.common.log4j.Categories;
import com.eltelor.common.sql.SQL;
import com.eltelor.common.util.GidGenerator;
import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.common.util.db.dao.CacheGeneralDAO;
import com.eltelor.dts.common.DTSValidationException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

/**
 * DTSCacheGeneralDAO contains DAO functions that are used in DTS functions specific to the CACHE database.
 * This includes parsing the CACHE and 2K configuration properties.
 *
 */
public class DTSCacheGeneralDAO extends CacheGeneralDAO implements DTSGeneralDAO  {
    /**
     * Constructor.  Parses the config properties.
     */
    public DTSCacheGeneralDAO(DBSystemConfig daoConfig) {
        super(daoConfig);
        // The 2K properties are parsed before the CACHE ones. Any failure aborts construction with
        // an unchecked exception that wraps the cause.
        try {
            /* retrieve and parse config properties. */
            parse(daoConfig.getDaoConfig(SQL.SQL2K));
            parse(daoConfig.getDaoConfig(SQL.CACHE));

        } catch (Exception e) {
            throw new RuntimeException("Unable to parse DAO configuration.", e);
        }
    }

    /**
     * no need to escape in CACHE.
     */
    @Override
    public String sqlLeftBracketEscape(String source){
        // Returns the input unchanged, so left brackets reach the SQL text exactly as written.
        return source;
    }
    /**
     * Splits a string into tokens, keeping the delimiters as tokens.
     * @param words - the string to split.
     * @param delim - the delimiter characters
     * @return - array of strings.
     */
    protected String[] split(String words, String delim)
    {
        // With returnDelims set to true, each delimiter character is its own token and countTokens
        // counts it, so the array is sized exactly. Example: split("a,,b", ",") gives ["a", ",",
        // ",", "b"]. No empty tokens appear, and an empty string gives an empty array.
        StringTokenizer st = new StringTokenizer(words, delim, true);
        String[] res=new String[st.countTokens()];
        int i=0;
        while (st.hasMoreTokens()) {res[i++]=st.nextToken();}
        return res;
    }


    @Override
    public void setAddLinDefStatement(PreparedStatement preStat, PreparedStatement preStat2, String name_value, String namespaceId_value) throws SQLException {

        // The next link id is read from preStat2 before anything is bound, because the id feeds
        // the code, the GID and parameter 2.
        int next_link_id = getNextLinkId(preStat2);

        // The code is "L" followed by the id, so id 42 gives "L42".
        String next_link_code = "L" +  next_link_id;
        // Throws NumberFormatException if the namespace id is not a decimal integer.
        int namespaceId = Integer.parseInt(namespaceId_value);
        long next_type_gid = GidGenerator.getGID(namespaceId, next_link_id);

        // The order is 1 GID, 2 id, 3 code, 4 name, 5 namespace id, and it must match the
        // placeholders of the insert held in preStat.
        preStat.setLong(1,next_type_gid);
        preStat.setInt(2,next_link_id);
        preStat.setString(3,next_link_code);
        preStat.setString(4,name_value);
        preStat.setInt(5,namespaceId);
    }
    @Override
    public void setAddLocPropDefStatement(PreparedStatement preStat, PreparedStatement preStat2, String value, String namespaceId_value) throws SQLException {

        int next_loc_prop_id = getNextLocalPropertyId(preStat2);

        // The code is "LP" followed by the id, so id 7 gives "LP7". Unlike for links, getGID is
        // called with the extra true argument.
        String next_loc_prop_code = "LP" +  next_loc_prop_id;
           int namespaceId = Integer.parseInt(namespaceId_value);
        long next_type_gid = GidGenerator.getGID(namespaceId, next_loc_prop_id, true);

        // Uses the same five-parameter order as link definitions.
        preStat.setLong(1,next_type_gid);
        preStat.setInt(2,next_loc_prop_id);
        preStat.setString(3,next_loc_prop_code);
        preStat.setString(4,value);
        preStat.setInt(5,namespaceId);
    }

    /**
     * Checks whether the SQLException was triggered as a result of a serialization error
     * @param e the SQLException
     * @return true if  this was a serialization error
     */
    @Override
    public boolean isSerializationError(SQLException e){
        // Always false, so no Cache error is ever treated as a serialization failure.
        return false;
    }

    /**
     * Handles the SQLException and throws a DTSValidationException for unique and
     * foreign key constraint violations.
     * @param sqle   the SQLException
     * @throws DTSValidationException rethrows a DTSValidationException
     */
    @Override
    public void handleSQLException(SQLException sqle) throws DTSValidationException{

        // Only 2627 and 547 are translated. Any other code returns normally, and the caller still
        // holds the original exception.
        int errorCode = sqle.getErrorCode();
        if(errorCode==2627){//can't set pk
            String msg = SQLMessageHandler.handleUniqueConstraint(parseUniqueConstaint(sqle.getMessage()));
            Categories.dataDb().debug("Unique constraint error message: OLD ["+sqle.getMessage()+"] NEW ["+msg+"]");
            DTSValidationException ve = new DTSValidationException(msg);
            // Keeps the original stack trace so the log points at the failing SQL call.
            ve.setStackTrace(sqle.getStackTrace());
            throw ve;
        }
        if(errorCode==547){//can't set fk
            String msg = SQLMessageHandler.handleForeignKeyConstraint(parseForeignKeyConstaint(sqle.getMessage()));
            Categories.dataDb().debug("Foreign key constraint error message: OLD ["+sqle.getMessage()+"] NEW ["+msg+"]");
            DTSValidationException ve = new DTSValidationException(msg);
            ve.setStackTrace(sqle.getStackTrace());
            throw ve;
        }
    }

    /**
     * Adds Property (describes byte[])
     * @param insertPropPStmt   the PreparedStatement to fill
     * @param indextoSet        the parameter index for the bytes
     * @param bytes             the bytes array
     * @param iid               not used here
     * @param st                  the statement
     * @return result            the result of the PreparedStatement execution
     * @throws java.sql.SQLException    if SQL operation failed.
     */
    @Override
    public int addBigProperty(PreparedStatement insertPropPStmt, int indextoSet, byte[] bytes, long iid, Statement st) throws SQLException {
        // A null array inserts nothing and reports 0 rows. The iid and st arguments are ignored
        // here.
        if (bytes == null) return 0;
        insertPropPStmt.setBytes(indextoSet,bytes);
        int count = insertPropPStmt.executeUpdate();
        return count;
    }


    private String parseUniqueConstaint(String sqlMsg){
        //Violation of UNIQUE KEY constraint 'name'. Cannot insert duplicate key in object 'table'.
        String constraint=null;
        // In MessageFormat two single quotes match one literal quote, and the leading {2} absorbs
        // any text before "Violation". Example: "Violation of UNIQUE KEY constraint 'uk_a'. Cannot
        // insert duplicate key in object 't'." yields "uk_a".
        String pattern = "{2}Violation of UNIQUE KEY constraint ''{0}''. Cannot insert duplicate key in object ''{1}''.";
        //Violation of PRIMARY KEY constraint 'name'. Cannot insert duplicate key in object 'table'.
        if(sqlMsg.indexOf("PRIMARY KEY")>-1){
            pattern = "{2}Violation of PRIMARY KEY constraint ''{0}''. Cannot insert duplicate key in object ''{1}''.";
        }
        // A message that does not match returns null, and that null is passed on to
        // SQLMessageHandler.
        try{
            MessageFormat mf = new MessageFormat(pattern);
            constraint = (String)mf.parse(sqlMsg)[0];
        } catch(ParseException e){
            Categories.dataDb().warn("Unable to parse SQL Error Message:" + sqlMsg + "\nUsing generic error message.");
        }
        return constraint;
    }

    private String parseForeignKeyConstaint(String sqlMsg){
        //The INSERT statement conflicted with COLUMN FOREIGN KEY constraint 'name'. The conflict occurred in database 'db', table 'table', column 'column'.
        String constraint=null;
        // The leading {4} absorbs the statement kind, so INSERT, UPDATE and DELETE messages all
        // match.
        String pattern = "{4}conflicted with COLUMN FOREIGN KEY constraint ''{0}''. The conflict occurred in database ''{1}'', table ''{2}'', column ''{3}''.";
        try{
            MessageFormat mf = new MessageFormat(pattern);
            constraint = (String)mf.parse(sqlMsg)[0];
        } catch(ParseException e){
            Categories.dataDb().warn("Unable to parse SQL Error Message:" + sqlMsg + "\nUsing generic error message.");
        }
        return constraint;
    }

    /**
     * Returns column 1 of the first row, or -1 when the query yields no row. The result set is
     * closed on both paths.
     */
    private int getNextLinkId(PreparedStatement preStat) throws SQLException {
        int nextLinkId =-1;
        Categories.dataDb().debug("asking for next link id");
        ResultSet res = preStat.executeQuery();
        if(res.next()){
            nextLinkId = res.getInt(1);
            res.close();
            return nextLinkId;
        }
        res.close();
        return -1;
    }

    /**
     * Same contract as getNextLinkId, applied to local property ids.
     */
    private int getNextLocalPropertyId(PreparedStatement preStat) throws SQLException{
        int nextLocPropId=-1;
        Categories.dataDb().debug("asking for next local property id");
        ResultSet res = preStat.executeQuery();
        if(res.next()){
            nextLocPropId = res.getInt(1);
            res.close();
            return nextLocPropId;
        }
        res.close();
        return -1;
    }
}
