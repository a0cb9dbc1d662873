package com.eltelor.dts.db.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Contains DAO functions that are specific to classify operations and to each database.
 *
 */
public interface DTSClassifyGeneralDAO {
    /**
     * @return the error code representing a duplication insert
     */
    public int getDuplicationErrorCode();

    /**
     * Sets the parameters for inserting into the dts_concept_role table.
     * @param conceptGID            concept gid.
     * @param name                  the role name
     * @param namespaceId           the namespaceid
     * @param valueGID              the role value concept
     * @param modifier              the role modifier
     * @param group                 the role group number
     * @param preStat               the prepared statement to fill
     * @param seqName               the name of the sequence from which the id should be obtained----not used in DB2 or Oracle.
     * @param conn                  the connection.
     * @throws java.sql.SQLException  if SQL operation failed.
     */
    public void setRoleParameters(long conceptGID, String name, int namespaceId, long valueGID, int modifier, int group, PreparedStatement preStat, String seqName, Connection conn) throws SQLException ;


    /**
     * obtain lock on namespace record.
     * @param namespaceId   namespace id
     * @param st            the statement
     * @throws java.sql.SQLException if SQL operation fails.
     */
    public void getNamespaceLock(int namespaceId, Statement st) throws SQLException ;
}
