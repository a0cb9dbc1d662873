package com.eltelor.dtsserver.util.fhir.dts.authority;

import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.types.TAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TAuthority;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import org.slf4j.Logger;

/**
 * 
 * 
 * This class holds static methods for fetching or creating the authority needed to hold FHIR data.
 * 
 *
 */
public class FhirDtsAuthorityUtil {

	/* ******************************************************************
	 * Constants
	 * ******************************************************************/
	private static final Logger logger	= LoggerForEjbs.get();

	/**
	 * Get the FHIR authority.  Create authority if required.
	 * 
	 */
	public static TAuthority getFhirAuthority(AuthorityDao authorityDao) {
		
		// Looked up by this exact name. An empty descriptor is passed, so no extra attribute sets
		// are requested.
		TAuthority auth = authorityDao.fetchAuthorityByName("Eltelor FHIR Authority", new TAttributeSetDescriptor());
		
		// Creation happens only when the lookup returns null. A null from addAuthority becomes an
		// exception, so this method never returns null.
		if (auth == null) {
			auth = new TAuthority();
			auth.setDescription("Eltelor FHIR Authority");
			auth = authorityDao.addAuthority(auth);
			if (auth == null) {
				String msg = "Unable to create FHIR Authority 'Eltelor FHIR Authority'";
				throw new RuntimeException(msg);
			}
			
			// The id comes from the object addAuthority returned.
			String msg = "FHIR authority 'Eltelor FHIR Authority' created (" + auth.getId() + ")";
			logger.info(msg);
		}
		
		return auth;
	}
	
}
