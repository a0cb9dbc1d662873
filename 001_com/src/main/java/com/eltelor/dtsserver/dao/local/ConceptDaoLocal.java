/*
 * Adds two boolean tests on a TConcept to ConceptDao: isDefiningConcept and hasDefiningConcept.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.types.TConcept;

public interface ConceptDaoLocal extends ConceptDao {
	
	public boolean isDefiningConcept(TConcept concept);

	public boolean hasDefiningConcept(TConcept concept);
}
