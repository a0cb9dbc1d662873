/*
 * Local view of FhirExpansionProfileDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.FhirExpansionProfileDao;

public interface FhirExpansionProfileDaoLocal extends FhirExpansionProfileDao {

}
