/*
 * Local view of FhirValueSetDao; it declares no members of its own.
 */
package com.eltelor.dtsserver.dao.local;

import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;

public interface FhirValueSetDaoLocal extends FhirValueSetDao {

}
