/*
 * Local view of FhirCodeSystemDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.FhirCodeSystemDao;

public interface FhirCodeSystemDaoLocal extends FhirCodeSystemDao {

}
