/*
 * Local view of FhirConceptMapDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;

public interface FhirConceptMapDaoLocal extends FhirConceptMapDao {
	
}
