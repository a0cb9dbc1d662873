package com.eltelor.dtsserver.fhir.conceptmap.closure;

import com.eltelor.dtsserver.dao.local.AuthorityDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDaoLocal;
import com.eltelor.dtsserver.dao.local.OntylogDaoLocal;
import com.eltelor.dtsserver.dao.local.SearchDaoLocal;
import com.eltelor.dtsserver.dao.local.SubsetDaoLocal;
import com.eltelor.dtsserver.fhir.conceptmap.servlet.ConceptMapServlet;
import com.eltelor.dtsserver.rest.DtsRestServletService;
import com.eltelor.dtsserver.util.fhir.conceptmap.exception.FhirConceptMapException;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.util.FhirParametersUtil;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.Map;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the HTTP REST Servlet implementing FHIR $closure.  
 * 
 * 
 */
@DeclareRoles( { "apelondts", "apelondtsadmin" })
@RolesAllowed( { "apelondts", "apelondtsadmin" })
public class ClosureServlet extends DtsRestServletService
{
   /** The Constant serialVersionUID. */
   private static final long  serialVersionUID         = 1L;
    
    /** The authority dao. */
    @EJB
    private AuthorityDaoLocal  authorityDao;
                                                                    
    /** The subset dao. */
    @EJB
    private SubsetDaoLocal     subsetDao;
                                                                    
    /** The namespace dao. */
    @EJB
    private NamespaceDaoLocal  namespaceDao;
                                                                    
    /** The search dao. */
    @EJB
    private SearchDaoLocal     searchDao;
    
    /** The ontylog dao. */
    @EJB
    private OntylogDaoLocal     ontylogDao;
   
    /* (non-Javadoc)
     * @see com.eltelor.dtsserver.rest.DtsRestServletService#getResourceName()
     */
    @Override
    protected String getResourceName()
    {
       return "Closure";
    }
    
    /* (non-Javadoc)
     * @see com.eltelor.dtsserver.rest.DtsRestServletService#doPost(java.lang.String, java.lang.String, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doPost(String baseUrl, String requestPayload, HttpServletRequest request,
          HttpServletResponse response) throws Exception
    {
        // Only a baseUrl ending exactly in "/$closure" is accepted; a trailing slash or different
        // case fails.
        if(!isClosureRequest(baseUrl))
        {
           throw new Exception("Improper $closure request.");
        }
        LoggerForEjbs.get().debug("GOT CLOSURE REQUEST");
        
        // Parse payload into Parameters constructs
        FhirResourceSetUrl urlObj = new FhirResourceSetUrl("Closure", baseUrl + "/closure", requestPayload, null);
        // The closure name is read from the url field of the parsed request; null or empty is
        // rejected.
        String name = urlObj.getUrl();
        if(name == null || name.equals(""))
        {
           throw new FhirConceptMapException("No name parameter in $closure request."); 
        }
        String version = urlObj.getVersion();
        // An empty version is treated as absent, so it does not conflict with concepts below.
        if(version != null && version.equals(""))
        {
           version = null;
        }
        
        // Every remaining payload parameter is counted as a concept entry for the check below.
        Map<String, String[]> params = FhirParametersUtil.getParams(urlObj.getParameters()); 
        
        // Version and concepts are mutually exclusive
        if(version != null && params.size() > 0)
        {
           throw new FhirConceptMapException("Both version and concepts cannot be present in a $closure request."); 
        }

        // Process request and return 
        FhirClosureProcessor processor = new FhirClosureProcessor(this.namespaceDao, this.searchDao, this.authorityDao, this.subsetDao,
              this.ontylogDao);
        // The processor returns the finished response body; it is written with OK status
        // unchanged.
        String message = processor.doClosure(name, params, version);
        
        ConceptMapServlet.writeResponse(request, response, message, ConceptMapServlet.OK_STATUS);
     }
    
    /**
     * Checks for closure type in request.
     * 
     * @param s the string to examine
     * @return true, if is closure request
     */
    public boolean isClosureRequest(String s)
    {
      // Request URL ends with "closure", so test for that
       return (s.endsWith("/$closure") ? true : false);
    }
}
