package com.eltelor.dtsserver.util.schemaupdate;

import javax.persistence.EntityManager;

/**
 * An operation to handle a schema change in a schema update class.
 */
public interface DBSchemaUpdateOperation {
	/**
	 * Run the operation implementing this method.
	 * @param em the entitymanager being used in the db update process
	 */
	public void runUpdate (EntityManager em) ;
}
