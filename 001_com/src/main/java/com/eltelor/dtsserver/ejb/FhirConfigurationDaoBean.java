/*
 * Stateless EJB that returns the FHIR configuration parameters read from FhirConfig, logging each
 * key and value before returning the map.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.dao.local.FhirConfigurationDaoLocal;
import com.eltelor.dtsserver.dao.remote.FhirConfigurationDao;
import com.eltelor.dtsserver.fhir.config.FhirConfig;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.HashMap;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;

@Stateless(name="FhirConfigurationDaoEJB")
@Remote(FhirConfigurationDao.class)
@Local(FhirConfigurationDaoLocal.class)
@DeclareRoles( {"apelondts", "apelondtsadmin"} )
@RolesAllowed( {"apelondts", "apelondtsadmin"} )
public class FhirConfigurationDaoBean implements FhirConfigurationDaoLocal {
	private static final Logger logger = LoggerForEjbs.get();
	
	@PersistenceContext
	private EntityManager entityManager;
	
	public HashMap<String, String> getConfigurationParameters() throws Exception {
		logger.info("---getting FHIR parameters---");
		// The map from FhirConfig is returned as received; each entry is logged at info level, one
		// line per key.
		HashMap<String, String> map = FhirConfig.getConfigurationParameters();
		for(String key: map.keySet()) {
			logger.info(key + "=" + map.get(key));
		}
		return map;
	}
	
	
}
