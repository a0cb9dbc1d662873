package com.eltelor.install.database.mysql.impl;

import com.eltelor.install.database.create.CreateKnowledgeBase;

public class CreateMySqlKnowledgeBase extends CreateKnowledgeBase {

  // change this appropriately when creating for different db types
  private static final String TEST_FILE_ROOT ="/com/eltelor/install/database/mysql/config/" ;
  
    public static void main(String args[])
			throws Exception {
        // The instance is discarded; create is the inherited static method, given the MySQL config
        // root.
        new CreateMySqlKnowledgeBase() ; 
		create(TEST_FILE_ROOT) ;
	}
}
