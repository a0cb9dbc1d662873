package com.eltelor.dts.db.dao;

import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.common.util.db.dao.DB2GeneralDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This class contains DAO functions specific to DB2 that are used in classify operations.
 *
 */
public class DTSClassifyDB2GeneralDAO extends DB2GeneralDAO implements DTSClassifyGeneralDAO {
    public DTSClassifyDB2GeneralDAO(DBSystemConfig config) {
        super(config);
    }

    /**
     * @return the error code representing a duplication insert
     */
    @Override
    public int getDuplicationErrorCode(){
        // A fixed vendor code for a duplicate insert. It is negative because DB2 reports errors as
        // negative SQLCODEs.
        return -803;
    }

    /**
     * Sets the parameters to insert into the dts_concept_role table. The role id is not set here.
     * @param conceptGID            concept gid.
     * @param name                  the role name
     * @param namespaceId           the namespace id
     * @param valueGID              the role value concept
     * @param modifier              the role modifier
     * @param group                 the role group id
     * @param preStat               the prepared statement to fill
     * @param seqName               the name of the sequence from which the id should be obtained----not used in db2.
     * @param conn                  the connection.
     * @throws java.sql.SQLException    if SQL operation failed.
     */
    @Override
    public void setRoleParameters(long conceptGID, String name, int namespaceId, long valueGID, int modifier, int group, PreparedStatement preStat, String seqName, Connection conn) throws SQLException {
        // No instance id is bound, so parameter 1 is the concept GID and the value GID comes
        // fourth, before modifier and group. seqName and conn are ignored.
        preStat.setLong(1,conceptGID);
        preStat.setString(2,name);
        preStat.setInt(3,namespaceId);
        preStat.setLong(4,valueGID);
        preStat.setInt(5,modifier);
        preStat.setInt(6,group);
    }

    /**
     * obtain lock on namespace record.
     * @param namespaceId   namespace id
     * @param st            the statement
     * @throws java.sql.SQLException if SQL operation fails.
     */
    @Override
    public void getNamespaceLock(int namespaceId, Statement st) throws SQLException {
        ResultSet rs=null;
        try {
            // FOR UPDATE holds a row lock on the namespace until the transaction ends, so other
            // callers locking the same namespace wait. With auto-commit on, the lock ends with the
            // statement. An id that has no row locks nothing.
            rs = st.executeQuery("select id from dts_namespace where id= " + namespaceId + " for update ");
        } finally {
            if (rs != null)
                rs.close();
        }
    }
}
