/*
 * Connects to a remote server's EJB interfaces over IIOP through a WebSphere JNDI naming context.
 * Initialization turns host, port and credentials into JVM system properties for SSL and CORBA
 * security plus JNDI properties, then builds one InitialContext that all later calls share. Each
 * create method looks up one remote interface by its JNDI name in that context and narrows the
 * result to the requested type. One of the initialize methods must run before any lookup or
 * getter, and close releases the context. After close, lookups cannot work until the client is
 * initialized again.
 */
package com.eltelor.dts.client.impl.weblogic;

import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.dts.util.EltelorFileResourcesUtil;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.dao.remote.AuthorityDao;
import com.eltelor.dtsserver.dao.remote.ClassifierDao;
import com.eltelor.dtsserver.dao.remote.CommonDao;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.dao.remote.DtsListenerDao;
import com.eltelor.dtsserver.dao.remote.FhirCodeSystemDao;
import com.eltelor.dtsserver.dao.remote.FhirConceptMapDao;
import com.eltelor.dtsserver.dao.remote.FhirConfigurationDao;
import com.eltelor.dtsserver.dao.remote.FhirConformanceStatementDao;
import com.eltelor.dtsserver.dao.remote.FhirExpansionProfileDao;
import com.eltelor.dtsserver.dao.remote.FhirValueSetDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDeleteDao;
import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.dao.remote.SearchCountDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.dao.remote.SystemConfigReportDao;
import com.eltelor.dtsserver.dao.remote.SystemContextDao;
import com.eltelor.dtsserver.dao.remote.TermDao;
import com.eltelor.dtsserver.dao.remote.UserDao;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

public class WebsphereEJBClient implements DtsServiceClient {

    private InitialContext ctx;
    private DtsServiceClientParams params;

    /**
     * Packs the separate arguments into a parameter object so that both public entry points share
     * the same setup path.
     */
    public void initialize(String host, int port, String instance, String user, String password) {
        DtsServiceClientParams params = new DtsServiceClientParams();
        params.setHost(host);
        params.setPort(port);
        params.setInstance(instance);
        params.setUid(user);
        params.setPwd(password);
        initialize(params);
    }

    @Override
    public void initialize(DtsServiceClientParams params) {
        doEjbInit(params);
    }

    private void doEjbInit(DtsServiceClientParams params) {
        String url = "iiop://" + params.getHost() + ":" + params.getPort();

        // WebSphere SSL and CORBA client configuration
        String sslFile = EltelorFileResourcesUtil.getWebsphereSslClientPropertiesFilePath();
        String sasFile = EltelorFileResourcesUtil.getWebsphereSasClientPropertiesFilePath();
        // These properties are JVM-wide and are set before the context is created. A second client
        // in the same process overwrites them with its own host, port and file paths.
        System.setProperty("com.ibm.SSL.ConfigURL", "file:///" + sslFile);
        System.setProperty("com.ibm.CORBA.ConfigURL", "file:///" + sasFile);
        System.setProperty("com.ibm.CORBA.securityServerHost", params.getHost());
        System.setProperty("com.ibm.CORBA.securityServerPort", params.getPort() + "");
        // Makes the CORBA login take its credentials from the properties rather than from an
        // interactive prompt.
        System.setProperty("com.ibm.CORBA.loginSource", "properties");

        Properties props = new Properties();
        // Selects the WebSphere naming factory and passes the user id and password as the JNDI
        // principal and credentials.
        props.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        props.put(Context.PROVIDER_URL, url);
        props.put(Context.SECURITY_PRINCIPAL, params.getUid());
        props.put(Context.SECURITY_CREDENTIALS, params.getPwd());

        doEjbInit(params, props);
    }


    /**
     * Opportunity to provide your own Custom INitial Context properties.
     *
     * @param params
     * @param jndiProperties
     */
    public void initialize(DtsServiceClientParams params, Properties jndiProperties) {
        // Skips all system-property setup and builds the context solely from the caller's
        // properties.
        LoggerForListeners.get().debug("Using custom JNDI Properties");
        doEjbInit(params, jndiProperties);

    }

    /**
     * Local initialization happens here.
     *
     * @param params
     * @param jndiProperties
     */
    private void doEjbInit(DtsServiceClientParams params, Properties jndiProperties) {
        try {
            // Parameters are stored before the context is built, so they remain readable through
            // the getters even when context creation fails.
            this.params = params;
            ctx = new InitialContext(jndiProperties);
        } catch (Exception exp) {
            // Naming failures are rethrown unchecked, so callers of initialize need no checked
            // handling.
            throw new RuntimeException(exp);
        }
    }

    public DtsServiceClientParams getParameters() {
        return params;
    }

    @Override
    public String getHost() {
        // Like the other getters, this dereferences params and throws NullPointerException if no
        // initialize method has run.
        return params.getHost();
    }

    @Override
    public String getUser() {
        return params.getUid();
    }

    @Override
    public int getPort() {
        return params.getPort();
    }

    @Override
    public String getInstance() {
        return params.getInstance();
    }

    /**
     * Returns a fixed string without contacting the server.
     */
    public String ping() {
        return "PING";
    }

    @Override
    public CommonDao createCommonDao() {
        // Most names are the fully qualified interface name. The system-context and FHIR lookups
        // below add an "EJB" suffix, so each name must match how the server binds that bean.
        return doLookup("com.eltelor.dtsserver.dao.remote.CommonDao", CommonDao.class);
    }

    @Override
    public UserDao createUserDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.UserDao", UserDao.class);
    }

    @Override
    public AuthorityDao createAuthorityDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.AuthorityDao", AuthorityDao.class);
    }

    @Override
    public NamespaceDao createNamespaceDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.NamespaceDao", NamespaceDao.class);
    }

    public NamespaceDeleteDao createNamespaceDeleteDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.NamespaceDeleteDao", NamespaceDeleteDao.class);
    }

    @Override
    public ConceptDao createConceptDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.ConceptDao", ConceptDao.class);
    }

    @Override
    public TermDao createTermDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.TermDao", TermDao.class);
    }

    @Override
    public SearchDao createSearchDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.SearchDao", SearchDao.class);
    }

    @Override
    public SearchCountDao createSearchCountDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.SearchCountDao", SearchCountDao.class);
    }

    @Override
    public ConceptNavDao createConceptNavDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.ConceptNavDao", ConceptNavDao.class);
    }

    @Override
    public OntylogDao createOntylogDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.OntylogDao", OntylogDao.class);
    }

    @Override
    public SubsetDao createSubsetDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.SubsetDao", SubsetDao.class);
    }

    @Override
    public ClassifierDao createClassifierDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.ClassifierDao", ClassifierDao.class);
    }

    @Override
    public SystemConfigReportDao createSystemConfigReportDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.SystemConfigReportDao", SystemConfigReportDao.class);
    }

    public SystemContextDao createSystemContextDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.SystemContextDaoEJB", SystemContextDao.class);
    }

    public FhirValueSetDao createFhirValueSetDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.FhirValueSetDaoEJB", FhirValueSetDao.class);
    }

    public FhirConformanceStatementDao createFhirConformanceStatementDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.FhirConformanceStatementDaoEJB",
                FhirConformanceStatementDao.class);
    }

    public FhirConceptMapDao createFhirConceptMapDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.FhirConceptMapDaoEJB", FhirConceptMapDao.class);
    }

    public FhirCodeSystemDao createFhirCodeSystemDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.FhirCodeSystemDaoEJB", FhirCodeSystemDao.class);
    }

    public FhirExpansionProfileDao createFhirExpansionProfileDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.FhirExpansionProfileDaoEJB", FhirExpansionProfileDao.class);
    }

    public FhirConfigurationDao createFhirConfigurationDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.FhirConfigurationDaoEJB", FhirConfigurationDao.class);
    }

    public DtsListenerDao createDtsListenerDao() {
        return doLookup("com.eltelor.dtsserver.dao.remote.DtsListenerDao", DtsListenerDao.class);
    }


    @SuppressWarnings("unchecked")
    public <T> T doLookup(String name, Class<T> cls) {
        try {
            Object obj = ctx.lookup(name);
            T rtn = (T) PortableRemoteObject.narrow(obj, cls);
            return rtn;
        } catch (Exception exp) {
            throw new RuntimeException(exp);
        }
    }

    @Override
    public void close() {
        try {
            // The context is cleared only when close succeeds. Later lookups then fail with a
            // RuntimeException that wraps a NullPointerException, and a second close call throws
            // NullPointerException directly.
            ctx.close();
            ctx = null;
        } catch (NamingException exp) {
            throw new RuntimeException(exp);
        }
    }
}
