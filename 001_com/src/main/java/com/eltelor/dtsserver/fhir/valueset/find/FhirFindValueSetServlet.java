/*
 * Answers GET and POST alike with an XML list of value set names, read through the injected DAO
 * and rendered by the XML translator. Neither handler reads the request's path, parameters or
 * body.
 */
package com.eltelor.dtsserver.fhir.valueset.find;

import com.eltelor.dts.fhir.translator.xml.FhirXmlTranslator;
import com.eltelor.dtsserver.dao.local.FhirValueSetDaoLocal;
import com.eltelor.dtsserver.rest.DtsRestServletService;

import java.io.IOException;
import java.util.List;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@DeclareRoles({ "apelondts", "apelondtsadmin" })
@RolesAllowed({ "apelondts", "apelondtsadmin" })
public class FhirFindValueSetServlet extends DtsRestServletService {

	private static final long serialVersionUID = 1L;
	// Injected by the container and shared by both handlers.
	@EJB
	private FhirValueSetDaoLocal valueSetDao;

	@Override
	@RolesAllowed({ "apelondts", "apelondtsadmin" })
	protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException,
			IOException {
		// No status or content type is set, so the servlet default of status 200 applies. Any
		// exception from the DAO or the translator propagates to the container.
		List<String[]> list = valueSetDao.getFhirValueSetNames();
		String xml = FhirXmlTranslator.getInstance().valueSetListToXml(list);
		httpServletResponse.getWriter().write(xml);
	}


	@Override
	@RolesAllowed({ "apelondts", "apelondtsadmin" })
	protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException,
			IOException {
		// Identical to the POST handler.
		List<String[]> list = valueSetDao.getFhirValueSetNames();
		String xml = FhirXmlTranslator.getInstance().valueSetListToXml(list);
		httpServletResponse.getWriter().write(xml);
	}


}
