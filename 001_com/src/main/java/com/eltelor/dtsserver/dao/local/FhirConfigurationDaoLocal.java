/*
 * Local view of FhirConfigurationDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.FhirConfigurationDao;

public interface FhirConfigurationDaoLocal extends FhirConfigurationDao {
	
}
