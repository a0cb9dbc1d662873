package com.eltelor.dts.db.dao;

import com.eltelor.dts.common.DTSValidationException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DAO functions of the DTS functions that differ between databases.
 */
public interface DTSGeneralDAO {

    /**
     * @return the source with each left bracket escaped as the database needs it in a LIKE
     */
    public String sqlLeftBracketEscape(String source);

    /**
     * Fills the insert of a new link definition; preStat2 gives the next link id.
     */
    public void setAddLinDefStatement(PreparedStatement preStat, PreparedStatement preStat2, String name_value, String namespaceId_value) throws SQLException;

    /**
     * Fills the insert of a new local property definition; preStat2 gives the next id.
     */
    public void setAddLocPropDefStatement(PreparedStatement preStat, PreparedStatement preStat2, String value, String namespaceId_value) throws SQLException;

    /**
     * @return true if the exception comes from a serialization failure
     */
    public boolean isSerializationError(SQLException e);

    /**
     * Throws a DTSValidationException for a unique or foreign key constraint violation.
     */
    public void handleSQLException(SQLException sqle) throws DTSValidationException;

    /**
     * Sets the bytes of a big property at the index and runs the insert.
     * @return the number of rows inserted
     */
    public int addBigProperty(PreparedStatement insertPropPStmt, int indextoSet, byte[] bytes, long iid, Statement st) throws SQLException;
}
