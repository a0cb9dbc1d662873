package com.eltelor.common.util.db;

/**
 * Manages activities as required before and after a knowledgebase is built
 */
public abstract class DbCreateMgr {

   /**
    * Both hooks do nothing by default. A subclass overrides either one, and each runs before the
    * matching BaseTable step.
    */
   public void preDatabaseCreation(DbTaskContext dbTaskContext) throws Exception {
   }

   public void postDatabaseCreation(DbTaskContext dbTaskContext) throws Exception {
   }
}
