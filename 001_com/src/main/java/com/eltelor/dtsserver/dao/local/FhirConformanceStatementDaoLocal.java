/*
 * Local view of FhirConformanceStatementDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.FhirConformanceStatementDao;

public interface FhirConformanceStatementDaoLocal extends FhirConformanceStatementDao {
	
}
