/*
 * Receives serialized service calls as the "message" form parameter of a POST and answers with XML
 * produced by DtsRestMessageProcessor. The processor deserializes the call, asks getService for
 * the target object by name, and invokes the named method on it reflectively, so the
 * container-injected DAO fields of this servlet are the objects a call can reach. Both the class
 * and its handlers are limited to the two declared roles.
 */
package com.eltelor.dtsserver.rest;

import com.eltelor.dtsserver.dao.local.AuthorityDaoLocal;
import com.eltelor.dtsserver.dao.local.ClassifierDaoLocal;
import com.eltelor.dtsserver.dao.local.CommonDaoLocal;
import com.eltelor.dtsserver.dao.local.ConceptDaoLocal;
import com.eltelor.dtsserver.dao.local.ConceptNavDaoLocal;
import com.eltelor.dtsserver.dao.local.ContentDaoLocal;
import com.eltelor.dtsserver.dao.local.DtsListenerDaoLocal;
import com.eltelor.dtsserver.dao.local.FhirConfigurationDaoLocal;
import com.eltelor.dtsserver.dao.local.FhirConformanceStatementDaoLocal;
import com.eltelor.dtsserver.dao.local.FhirValueSetDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDeleteDaoLocal;
import com.eltelor.dtsserver.dao.local.OntylogDaoLocal;
import com.eltelor.dtsserver.dao.local.SearchCountDaoLocal;
import com.eltelor.dtsserver.dao.local.SearchDaoLocal;
import com.eltelor.dtsserver.dao.local.SubsetDaoLocal;
import com.eltelor.dtsserver.dao.local.SystemConfigReportDaoLocal;
import com.eltelor.dtsserver.dao.local.SystemContextDaoLocal;
import com.eltelor.dtsserver.dao.local.TermDaoLocal;
import com.eltelor.dtsserver.dao.local.UserDaoLocal;

import java.io.IOException;
import java.lang.reflect.Field;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class DtsRestServlet extends HttpServlet {
    
    private static final long serialVersionUID = 1L;
    
    // Each field name below is the service name a client sends, since getService finds the DAO by
    // its declared field name; renaming a field changes the name callers must use.
    @EJB
    private AuthorityDaoLocal authorityDao;
    
    @EJB
    private ClassifierDaoLocal classifierDao;
    
    @EJB
    private CommonDaoLocal commonDao;
    
    @EJB
    private ConceptDaoLocal conceptDao;
    
    @EJB
    private ConceptNavDaoLocal conceptNavDao;
    
    @EJB
    private ContentDaoLocal contentDao;
    
    @EJB
    private DtsListenerDaoLocal dtsListenerDao;
    
    @EJB
    private FhirConfigurationDaoLocal fhirConfigurationDao;
    
    @EJB
    private FhirConformanceStatementDaoLocal fhirConformanceStatementDao;
    
    @EJB
    private FhirValueSetDaoLocal fhirValueSetDao;
    
    @EJB
    private NamespaceDaoLocal namespaceDao;
    
    @EJB
    private NamespaceDeleteDaoLocal namespaceDeleteDao;
    
    @EJB
    private OntylogDaoLocal ontylogDao;
    
    @EJB
    private SearchCountDaoLocal searchCountDao;
    
    @EJB
    private SearchDaoLocal searchDao;
    
    @EJB
    private SubsetDaoLocal subsetDao;
    
    @EJB
    private SystemConfigReportDaoLocal systemConfigReportDao;
    
    @EJB
    private SystemContextDaoLocal systemContextDao;
    
    @EJB
    private TermDaoLocal termDao;
    
    @EJB
    private UserDaoLocal userDao;


    @Override
    @RolesAllowed({"apelondts", "apelondtsadmin"})
    protected void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) 
        throws ServletException, IOException {
        // The raw parameter value goes to the processor unchanged. The text "ping", in any case,
        // returns a fixed reply without any lookup, and any other text is deserialized and
        // dispatched.
        String request = httpServletRequest.getParameter("message");
        String response = new DtsRestMessageProcessor(this).getResponse(request);
        httpServletResponse.getWriter().write(response);
    }
    
    @Override
    @RolesAllowed({"apelondts", "apelondtsadmin"})
    protected void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) 
        throws ServletException, IOException {
        System.out.println("* * * GOT GET REQUEST * * *");
    }
    
    
    /*
     * Looks up one of the injected DAO fields above by its field name.
     */
    protected Object getService(String name) {
        try {
            // The lookup uses DtsRestServlet.class rather than getClass, so only fields declared
            // in this class are found even if it is subclassed; setAccessible is needed because
            // the fields are private.
            Field field = DtsRestServlet.class.getDeclaredField(name);
            field.setAccessible(true);
            Object rtn = field.get(this);
            return rtn;
        } catch (Exception exp) {
            // An unknown name raises NoSuchFieldException, which is wrapped here as an unchecked
            // exception; processRequest catches it and returns the exception as XML instead of a
            // result.
            throw new RuntimeException(exp);
        }
    }
}
