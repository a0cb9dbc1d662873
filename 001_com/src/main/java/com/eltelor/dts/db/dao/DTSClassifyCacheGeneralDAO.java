package com.eltelor.dts.db.dao;

import com.eltelor.common.util.db.DBSystemConfig;
import com.eltelor.common.util.db.dao.CacheGeneralDAO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Contains DAO functions used in DTS classify functions specific to the Cache database.
 *
 */
public class DTSClassifyCacheGeneralDAO extends CacheGeneralDAO implements DTSClassifyGeneralDAO {
    public DTSClassifyCacheGeneralDAO(DBSystemConfig daoConfig) {
        super(daoConfig);
    }

    /**
     * @return the error code representing a duplication insert
     */
    @Override
    public int getDuplicationErrorCode(){
        // This is a fixed vendor code for a duplicate insert. It differs per DAO, so callers must
        // ask the DAO rather than hard-code it.
        return 119;
    }

    /**
     * Sets the parameters to insert into the dts_concept_role table.  The first parameter is an instance id
     * obtained from the stored procedure "dts_nextval".
     * @param conceptGID            concept gid.
     * @param name                  the role name
     * @param namespaceId           the namespaceId
     * @param valueGID              the role value concept
     * @param modifier              the role modifier
     * @param group                 the role group number
     * @param preStat               the prepared statement to fill
     * @param seqName               the name of the sequence from which the id should be obtained.
     * @param conn                  the connection.
     * @throws java.sql.SQLException if a SQL operation failed.
     */
    @Override
    public void setRoleParameters(long conceptGID, String name, int namespaceId, long valueGID, int modifier, int group, PreparedStatement preStat, String seqName, Connection conn) throws SQLException {
        // The instance id comes first, so seven parameters are bound and the value GID is last.
        // The DB2 and Oracle DAOs bind six, with the value GID fourth.
        long roleIID = getInstanceId(seqName, conn);
        preStat.setLong(1,roleIID);
        preStat.setLong(2,conceptGID);
        preStat.setString(3,name);
        preStat.setInt(4,namespaceId);
        preStat.setInt(5,modifier);
        preStat.setInt(6,group);
        preStat.setLong(7,valueGID);
    }


    /**
     * Gets the latest value of the sequence  <i>sequencename</i> and increments that value for the next call.
     *
     * @param sequenceName    name of sequence.
     * @param conn            the connection.
     * @return the current id.
     * @throws SQLException   if underlying query failed.
     */
    private long getInstanceId(String sequenceName, Connection conn) throws SQLException {

        // An empty sequence name yields id 0 without calling the procedure. A null name throws
        // NullPointerException.
        if(sequenceName.length() == 0)
            return 0;
        CallableStatement cs = null;
        long sequenceId=0;

        try {

            // dts_nextval returns the sequence value through its second, OUT parameter.
            cs = conn.prepareCall("{call dts_nextval(?,?)}");
            cs.setString(1, sequenceName);
            cs.registerOutParameter(2,Types.NUMERIC);
            cs.executeUpdate();
            sequenceId = cs.getLong(2);
            return sequenceId;
        }
        catch (Exception e) {
            // Any failure, including one from getLong, becomes a new SQLException that carries
            // only the message text, not the cause or the vendor error code.
            throw  new SQLException("cannot get the instance Id in " + sequenceName + " " + e.getMessage());
        } finally {
              // Closed on every path, whether the call succeeds or fails.
              if(cs!=null) cs.close();
        }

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
            // A plain select whose rows are never read. The result set is closed as soon as the
            // query returns.
            rs = st.executeQuery("select id from dts_namespace where id= " + namespaceId);
        } finally {
            if (rs != null)
                rs.close();
        }

    }
}
