/*
 * Opens a JDBC connection to SQL Server for the Database base class and reports the SQL2K type.
 * The params constructor builds a URL from host and port. That URL names the database after the
 * user id and carries the credentials and driver options. The url constructor uses the URL it is
 * given. Auto-commit is left at the driver default.
 */
package com.eltelor.install.util.database.impl.sqlserver;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.install.util.database.Database;

import java.sql.DriverManager;

public class SqlServerDatabase extends Database
{
    //---------------------------------------------------------
    //
    // Constructor.
    //
    //---------------------------------------------------------
    public SqlServerDatabase(DtsServiceClientParams params)
    {

        String uid = params.getDbUid();
        String pwd = params.getDbPwd();
        String host = params.getHost();
        int port = params.getDatabasePort();


        String url = "jdbc:sqlserver://" + host + ":" + port +
                      ";databasename=" + uid +
                      ";user=" + uid +
                      ";password=" + pwd +
                      ";trustServerCertificate=true" +
                      ";forwardReadOnlyMethod=serverCursor";
        try
        {
            this.connection = DriverManager.getConnection(url, uid, pwd);
        }
        catch(Exception exp)
        {
            // A failed connect is wrapped unchecked, so the constructor leaves no half-built
            // instance.
            throw new RuntimeException(exp);
        }
    }


    public SqlServerDatabase(String url, String uid, String pwd)
    {
        try
        {
            this.connection = DriverManager.getConnection(url, uid, pwd);
        }
        catch(Exception exp)
        {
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
        return DatabaseType.SQL2K;
    }
}
