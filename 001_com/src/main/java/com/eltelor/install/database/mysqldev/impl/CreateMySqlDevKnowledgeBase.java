package com.eltelor.install.database.mysqldev.impl;

import com.eltelor.install.database.create.CreateKnowledgeBase;

public class CreateMySqlDevKnowledgeBase extends CreateKnowledgeBase {

  // change this appropriately when creating for different db types
  private static final String TEST_FILE_ROOT ="/com/eltelor/install/database/mysqldev/config/" ;
  
    public static void main(String args[])
			throws Exception {
        // The instance is discarded; create is the inherited static method, given the mysqldev
        // config root.
        new CreateMySqlDevKnowledgeBase() ; 
		create(TEST_FILE_ROOT) ;
	}
}
