/*
 * Opens a JDBC connection through the Oracle thin driver for the Database base class and reports
 * the ORACLE type. The params constructor builds the URL from host and port with the SID fixed to
 * orcl. The url constructor uses the URL as given, and the two-argument constructor uses
 * DEFAULT_URL. None of them changes auto-commit, so the driver's default applies.
 */
package com.eltelor.install.util.database.impl.oracle;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.install.util.database.Database;

import java.sql.DriverManager;

public class OracleDatabase extends Database
{
    //---------------------------------------------------------
    //
    // Public constants.
    //
    //---------------------------------------------------------
    public static final String DEFAULT_URL =
        "jdbc:oracle:thin:@localhost:1521:orcl";



    public static final String DEFAULT_UID = "system";
    public static final String DEFAULT_PWD = "PASSWORD_PLACEHOLDER";



    //---------------------------------------------------------
    //
    // Constructor.
    //
    //---------------------------------------------------------

    public OracleDatabase(DtsServiceClientParams params)
    {
        try
        {
            String uid = params.getDbUid();
            String pwd = params.getDbPwd();


            String host = params.getHost();
            int port = params.getDatabasePort();


            //
            // url format:
            // jdbc:oracle:thin:@[HOST][:PORT]:SID
            //
            String url = "jdbc:oracle:thin:@" + host + ":" + port + ":orcl";


            // For host "dbhost" and port 1521, the URL is "jdbc:oracle:thin:@dbhost:1521:orcl".
            // The params file cannot choose another SID.
            this.connection = DriverManager.getConnection(url, uid, pwd);
        }
        catch(Exception exp)
        {
            // Any failure, including building the URL or reading params, is wrapped unchecked and
            // aborts construction.
            throw new RuntimeException(exp);
        }
    }


    public OracleDatabase(String url, String uid, String pwd)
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

    public OracleDatabase(String uid, String pwd)
    {
        // This always targets localhost port 1521 with SID orcl. Only the credentials vary.
        this(DEFAULT_URL, uid, pwd);
    }



    //---------------------------------------------------------
    //
    // Abstract methods from Database.
    //
    //---------------------------------------------------------
    public DatabaseType getDatabaseType()
    {
        return DatabaseType.ORACLE;
    }

}
