package com.eltelor.install.util.database;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.install.util.database.impl.mysql.MySqlDatabase;
import com.eltelor.install.util.database.impl.oracle.OracleDatabase;
import com.eltelor.install.util.database.impl.sqlserver.SqlServerDatabase;

public class DatabaseFactory {

    /**
     * Returns a new instance per call; ORACLE, MYSQL (and MYSQL_DEV, the same server with the dev
     * schema its params name) and SQL2K are mapped, and any other type throws with the params
     * description.
     */
    public static Database getDatabase( DtsServiceClientParams params ) {
        DatabaseType type = params.getDatabaseType();
        if ( type == DatabaseType.ORACLE) {
            return new OracleDatabase( params);
        } else if ( type == DatabaseType.MYSQL || type == DatabaseType.MYSQL_DEV) {
            return new MySqlDatabase( params);
        } else if ( type == DatabaseType.SQL2K) {
            return new SqlServerDatabase( params);
        } else {
            throw new RuntimeException( "Database type not supported: " + params.description());
        }
    }

}
