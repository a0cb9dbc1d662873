package com.eltelor.dts.db.admin.table;

import com.eltelor.dts.db.admin.DTSBaseTable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Complete Kind table object
 * <p/>
 * Will translate the Complete Kind of concepts in ARCHIVE to
 * Completeness GIDs in target tables.
 * <p/>
 * Exceptions : SQLException
 *
 */
public class TableDTS_COMPLETE_KIND extends DTSBaseTable
{

    /**
     * Constructor
     *
     */
    public TableDTS_COMPLETE_KIND() throws SQLException
    {
        super();
    }

    /**
     * Build the Complete Kind GIDs
     *
     */
    protected void buildTable(String tableName) throws SQLException
    {
        // LOOK UP THE COMPLETE KIND GIDS
        completeKindGIDMap = new HashMap(11111);
        // The tableName argument is not used. The map is created fresh on each call and filled by
        // the base class.
        translateCompelteKindGID(completeKindGIDMap);
    }

    /**
     * Deliberately empty, so this table adds no rows when direct-sups archive results are
     * processed.
     */
    public void processDTSDirectSupsArchiveResult (String[] sourceResultType,
                                                   String[] targetResultType,
                                                   ResultSet sourceRs, PreparedStatement targetSt, String sourceTable, DTSBaseTable []tables) throws SQLException
    {
        // nothing to process for this table
    }
}
