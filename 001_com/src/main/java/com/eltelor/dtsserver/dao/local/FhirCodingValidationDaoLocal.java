/*
 * Local view of the FHIR coding validation DAO; it adds no methods.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.FhirCodingValidationDao;

public interface FhirCodingValidationDaoLocal extends
		FhirCodingValidationDao
{
}
