/*
 * Saves a FHIR ValueSet sent as the body of a POST. It writes back, as FHIR XML, either the string
 * the DAO save returns or a failure message built from any exception it throws.
 */
package com.eltelor.dtsserver.fhir.valueset.savedef;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.local.FhirValueSetDaoLocal;
import com.eltelor.dtsserver.rest.DtsRestServletService;
import com.eltelor.dtsserver.util.fhir.servlet.FhirServletUtil;
import com.eltelor.dtsserver.util.fhir.valueset.message.success.FhirFailMessageFactory;

import java.io.IOException;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class FhirValueSetSaveXmlDefinitionServlet extends DtsRestServletService {
    private static final long serialVersionUID = 1L;
    
    @EJB
    private FhirValueSetDaoLocal valueSetDao;
    
    private static final String CONTENT_TYPE = "application/fhir+xml;charset=UTF-8";
    

    // Any exception from reading the body or saving is caught here, so a failing save still yields
    // an XML body. Only the failure path changes the status; otherwise the container default
    // stays.
    @Override
    @RolesAllowed({"apelondts", "apelondtsadmin"})
    protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) 
        throws ServletException, IOException {
        String rtn = "";
        try {
            String request = FhirServletUtil.getMessageBody(httpServletRequest);
            rtn = valueSetDao.saveValueSetXml(request);
        } catch (Exception exp) {
            exp.printStackTrace();
            rtn = FhirFailMessageFactory.createFailMessage(exp);
            httpServletResponse.setStatus(ERROR_STATUS);
        }
        // The content type is set before getWriter is called so that the writer encodes the text
        // as UTF-8; setting it after the writer is obtained would not change the charset.
        httpServletResponse.setHeader("Content-Type", CONTENT_TYPE);
        httpServletResponse.getWriter().write(FhirXmlUtil.cleanResponse(rtn));
    }
    
    @Override
    @RolesAllowed({"apelondts", "apelondtsadmin"})
    protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) 
        throws ServletException, IOException {
        System.out.println("* * * GOT GET REQUEST * * *");
    }
}
