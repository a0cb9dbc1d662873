package com.eltelor.dtsserver.config.sql;

import java.sql.Types;

import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.dialect.function.NoArgSQLFunction;
import org.hibernate.type.StandardBasicTypes;

/**
 * Same mappings as SQLServer2012FixedDialect, but built on the older SQLServerDialect.
 */
public class SQLServerFixedDialect extends SQLServerDialect {
    /**
     * Column lengths up to 8000 get nvarchar(n); 300 gives nvarchar(300), and 8001 falls back to
     * nvarchar(MAX).
     */
    private static final int MAX_LENGTH = 8000;

    public SQLServerFixedDialect() {
        // nvarchar results are read with the VARCHAR Hibernate type, as strings.
        registerHibernateType(Types.NVARCHAR, getHibernateTypeName(Types.VARCHAR));

        // NVARCHAR defaults to nvarchar(MAX)
        registerColumnType(Types.NVARCHAR, "nvarchar(MAX)");
        // up to MAX_LENGTH use a sized nvarchar
        registerColumnType(Types.NVARCHAR, MAX_LENGTH,  "nvarchar($l)");
        // date and time types
        registerColumnType(Types.DATE, "date");
        registerColumnType(Types.TIME, "time");
        // datetime2 keeps more range and precision than datetime.
        registerColumnType(Types.TIMESTAMP, "datetime2");
        // current_timestamp as a function without arguments or parentheses
        registerFunction( "current_timestamp", new NoArgSQLFunction("current_timestamp", StandardBasicTypes.TIMESTAMP, false) );
    }
}
