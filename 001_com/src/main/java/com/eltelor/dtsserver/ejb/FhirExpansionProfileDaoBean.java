package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.dao.local.FhirExpansionProfileDaoLocal;
import com.eltelor.dtsserver.dao.remote.FhirExpansionProfileDao;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.Map;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;

import org.slf4j.Logger;

/**
 * Stateless bean behind the ExpansionProfile service. ExpansionProfile was an STU3 resource; FHIR R4,
 * the version this server speaks, has no such resource (its conversions to and from namespaces are
 * deprecated and empty), so every operation is refused with an exception the servlet reports.
 */
@Stateless(name="FhirExpansionProfileDaoEJB")
@Remote(FhirExpansionProfileDao.class)
@Local(FhirExpansionProfileDaoLocal.class)
@DeclareRoles( {"apelondts", "apelondtsadmin"} )
@RolesAllowed( {"apelondts", "apelondtsadmin"} )
public class FhirExpansionProfileDaoBean implements FhirExpansionProfileDaoLocal {
	private static final Logger logger = LoggerForEjbs.get();

	private static final String NOT_SUPPORTED = "ExpansionProfile is not a FHIR R4 resource and is not supported.";

	@Override
	public String saveExpansionProfileXml(String xmlString) throws Exception {
		throw notSupported();
	}

	@Override
	public String updateExpansionProfileXml(String id, String xmlString) throws Exception {
		throw notSupported();
	}

	@Override
	public String findExpansionProfileXml(String id, String format, Map<String, String[]> parameterMap) throws Exception {
		throw notSupported();
	}

	@Override
	public String delete(String expansionProfileCode) throws Exception {
		throw notSupported();
	}

	private Exception notSupported() {
		logger.info(NOT_SUPPORTED);
		return new Exception(NOT_SUPPORTED);
	}
}
