/*
 * Opens a JDBC connection for the Database base class, using a MariaDB driver URL, and reports
 * itself as the MYSQL type. The params constructor builds the URL from host and port and uses the
 * user id as the database name. Both constructors go through initConnection, which also turns
 * auto-commit off.
 */
package com.eltelor.install.util.database.impl.mysql;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.install.util.database.Database;

import java.sql.DriverManager;

public class MySqlDatabase extends Database
{
    //---------------------------------------------------------
    //
    // Constructor.
    //
    //---------------------------------------------------------
    public MySqlDatabase(DtsServiceClientParams params)
    {

        String uid = params.getDbUid();
        String pwd = params.getDbPwd();
        String host = params.getHost();
        int port = params.getDatabasePort();
        String url = "jdbc:mariadb://" + host + ":" + port + "/" + uid;

        this.initConnection(url, uid, pwd);

    }


    public MySqlDatabase(String url, String uid, String pwd)
    {
        this.initConnection(url, uid, pwd);
    }


    private void initConnection(String url, String uid, String pwd)
    {
        try
        {
            // connection is the field inherited from Database. With auto-commit off, no statement
            // run on it persists until commit is called.
            this.connection = DriverManager.getConnection(url, uid, pwd);
            this.connection.setAutoCommit(false);
        }
        catch(Exception exp)
        {
            // Wrapping the checked SQLException spares the constructors a throws clause. A failed
            // connect aborts construction, so no instance exists without a connection.
            throw new RuntimeException(exp);
        }
    }



    //---------------------------------------------------------
    //
    // Abstract methods from Database.
    //
    //---------------------------------------------------------
    public DatabaseType getDatabaseType()
    {
        return DatabaseType.MYSQL;
    }
}
