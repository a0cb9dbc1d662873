package com.eltelor.dts.db.dao;

import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.common.util.db.dao.ORACLEGeneralDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Classify DAO functions specific to Oracle. Role ids are not bound here, and namespace locking
 * uses FOR UPDATE.
 */
public class DTSClassifyORACLEGeneralDAO extends ORACLEGeneralDAO implements DTSClassifyGeneralDAO {
    public DTSClassifyORACLEGeneralDAO(DBSystemConfig config) {
        super(config);
    }

    /**
     * @return the error code representing a duplication insert
     */
    @Override
    public int getDuplicationErrorCode(){
        // A fixed vendor code for a duplicate insert, returned for callers to compare against.
        return 1;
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
     * @param seqName               the name of the sequence from which the id should be obtained----not used in oracle.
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
            // statement.
            rs = st.executeQuery("select id from dts_namespace where id= " + namespaceId + " for update ");
        } finally {
            if (rs != null)
                rs.close();
        }
    }
}
