package com.eltelor.dtsserver.config.sql;

import java.sql.Types;

import org.hibernate.dialect.SQLServer2012Dialect;
import org.hibernate.dialect.function.NoArgSQLFunction;
import org.hibernate.type.StandardBasicTypes;

/**
 * SQL Server 2012 dialect with nvarchar, date and time mappings matching SQLServerFixedDialect.
 */
public class SQLServer2012FixedDialect extends SQLServer2012Dialect {
    /**
     * Sized columns up to 8000 use nvarchar(n), and longer ones use nvarchar(MAX); length 255
     * gives nvarchar(255), length 9000 gives nvarchar(MAX).
     */
    private static final int MAX_LENGTH = 8000;

    public SQLServer2012FixedDialect() {
        // NVARCHAR results map to the same Hibernate type as VARCHAR, so they read as strings.
        registerHibernateType(Types.NVARCHAR, getHibernateTypeName(Types.VARCHAR));

        // NVARCHAR defaults to nvarchar(MAX)
        registerColumnType(Types.NVARCHAR, "nvarchar(MAX)");
        // up to MAX_LENGTH use a sized nvarchar
        registerColumnType(Types.NVARCHAR, MAX_LENGTH,  "nvarchar($l)");
        // date and time types
        registerColumnType(Types.DATE, "date");
        registerColumnType(Types.TIME, "time");
        // Timestamps map to datetime2, which has a wider range and finer precision than datetime.
        registerColumnType(Types.TIMESTAMP, "datetime2");
        // current_timestamp as a function without arguments or parentheses
        registerFunction( "current_timestamp", new NoArgSQLFunction("current_timestamp", StandardBasicTypes.TIMESTAMP, false) );
    }
}
