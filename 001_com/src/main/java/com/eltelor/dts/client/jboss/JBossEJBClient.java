package com.eltelor.dts.client.jboss;

import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.logging.log4j.Logger;
import org.wildfly.naming.client.WildFlyInitialContextFactory;

/**
 * Client for DTS JBoss remote EJB connections. 
 */
public class JBossEJBClient implements DtsServiceClient {

	private static final Logger logger = LoggerForListeners.get();
	
    /**
     * Shared by every instance in the JVM. It holds clients that have been initialized and not yet
     * closed.
     */
    private static List<JBossEJBClient> allClients = new ArrayList();
	private String host;
	private int port;
	private String instance = "dtsjboss";
	private String module = "dtsserverejb";
	private String user;
	private Context context;
	private DtsServiceClientParams params;


	/**
	 * Default constructor. For basic client functionality using this constructor, 
	 * call {@link #initialize} method next.
	 * 
	 */
	public JBossEJBClient() {}

	/**
	 * Construct a new client
	 * @param host host in which a running server can be found
	 * @param port remote EJB port
	 * @param instance the name of the service, (most likely 'dtsjboss')
	 * @param user username
	 * @param password password
	 */
	public JBossEJBClient(String host, int port, String instance, String user, String password) {
		// Connects right away, so a failure throws from the constructor.
		initialize(host, port, instance, user, password);
	}
	
	/**
	 * Initialize the client. Must be called before making any server requests.  
	 */
    public void initialize(DtsServiceClientParams params) {
		// This call stores a freshly built params object, so the caller's object must be assigned
		// after it returns. Swapping these two lines would make getParameters return the copy
		// instead of the caller's object.
		this.initialize(params.getHost(), params.getPort(), params.getInstance(), params.getUid(), params.getPwd());
    	this.params = params;
    }
	
	/**
	 * Initialize the client. Must be called before making any server requests.  
	 * @param host host in which a running server can be found
	 * @param port remote EJB port
	 * @param instance the name of the service, (most likely 'dtsjboss')
	 * @param user username
	 * @param password password
	 */
	public void initialize(String host, int port, String instance, String user, 
            String password) {
    	
    	// debug
        logger.debug("OPENING CONNECTION -------------------------------------");
        logger.debug("OPEN CONNECTIONS: " + allClients.size());
        // The client is registered before the context is created. A client whose connection
        // attempt fails is taken out of the list again before the exception is thrown.
        allClients.add(this);
        logger.debug("OPEN CONNECTIONS: " + allClients.size());
    	
		params = new DtsServiceClientParams(host, port, instance, user, password);
		this.host = host;
		this.port = port;
		this.user = user;
		// A null instance keeps the default "dtsjboss".
		if (instance != null) {
	    	this.instance = instance;
	    }
    	try {
			Properties jndiProperties = new Properties();
			String providerURL = "remote+http://"+host+":"+port;				
			jndiProperties.put(Context.INITIAL_CONTEXT_FACTORY, WildFlyInitialContextFactory.class.getName());
			jndiProperties.put(Context.PROVIDER_URL, providerURL); 
			jndiProperties.put("jboss.naming.client.ejb.context", true);
			jndiProperties.put(Context.SECURITY_PRINCIPAL, user);
			jndiProperties.put(Context.SECURITY_CREDENTIALS, password);
			context = new InitialContext(jndiProperties);
			logger.info("JNDI context initialized."); 		
    	} 
    	catch (Exception e) {
    		String msg = "";
    		msg += "Could not create the server connection for user "+user+" ";
    		msg += "using the "+instance+" instance ";
    		msg += "on "+host+":"+port+".";
    		allClients.remove(this);
    		// Any failure while building the context surfaces as a RuntimeException naming the
    		// user, instance, host and port. The password is not included.
    		throw new RuntimeException(msg, e);
		}
	}
	
	/**
	 * Builds the JNDI name "/" + instance [+ "/" + module] + "/" + ejbName + "!" + interface class
	 * name. For example, instance "dtsjboss" and CommonDao give
	 * "/dtsjboss/dtsserverejb/CommonDaoEJB!com.eltelor.dtsserver.dao.remote.CommonDao". This needs
	 * a context from initialize that has not been closed since.
	 */
	protected Object lookupDao(String ejbName, Class remoteClass) {
		String remoteClassName = remoteClass.getName();
		String myInstance = instance;
		// An instance that already contains "/" is used as given, with no module appended.
		if (!myInstance.contains("/")) {
			myInstance += "/"+module;
		}
		String lookupName = "/"+myInstance+"/"+ejbName+"!"+remoteClassName;
		Object query = null;
		try {
			logger.debug("JNDI lookup for ["+ejbName+"] : "+lookupName);
			query = context.lookup(lookupName);
			
		} catch (NamingException e) {
			// NamingException is rethrown unchecked, so callers of the create methods get a
			// RuntimeException.
			throw new RuntimeException(e);
		}
		
		return query;
	}

	public String getHost() {return host;}

	public String getUser() {return user;}

	public int getPort() {
		return port;
	}

	public String getInstance() {
		return instance;
	}
	
	public DtsServiceClientParams getParameters() {
		return params;
	}

	/**
	 * Execute a query on the server. Only the 'PING' query is currently implemented.
	 * @param query query request to be executed on the server.
	 * @return result of the query
	 * @throws Exception if the query is not supported
	 */
	protected String executeQueryRemote(String query) throws Exception {
		// The match ignores case, so "ping" also works. A null query throws NullPointerException.
		if (query.equalsIgnoreCase("PING")) {
			return ping();
		} else {
			throw new Exception("Method not supported");
		}
	}

	public String ping() {
		return createCommonDao().ping();
	}
	
	/**
	 * Each create method performs a new JNDI lookup, and nothing is cached between calls.
	 */
	public CommonDao createCommonDao() {
		return (CommonDao) lookupDao("CommonDaoEJB", CommonDao.class);
	}

	public UserDao createUserDao() {
		return (UserDao) lookupDao("UserDaoEJB", UserDao.class);
	}

	public AuthorityDao createAuthorityDao() {
		return (AuthorityDao) lookupDao("AuthorityDaoEJB", AuthorityDao.class);
	}

	public NamespaceDao createNamespaceDao() {
		return (NamespaceDao) lookupDao("NamespaceDaoEJB", NamespaceDao.class);
	}

	public NamespaceDeleteDao createNamespaceDeleteDao() {
		return (NamespaceDeleteDao) lookupDao("NamespaceDeleteDaoEJB", NamespaceDeleteDao.class);
	}

	public ConceptDao createConceptDao() {
		return (ConceptDao) lookupDao("ConceptDaoEJB", ConceptDao.class);
	}
	
	public TermDao createTermDao() {
		return (TermDao) lookupDao("TermDaoEJB", TermDao.class);
	}
	
	public SearchDao createSearchDao() {
		return (SearchDao) lookupDao("SearchDaoEJB", SearchDao.class);
	}

	public SearchCountDao createSearchCountDao() {
		return (SearchCountDao) lookupDao("SearchCountDaoEJB", SearchCountDao.class);
	}

	public ConceptNavDao createConceptNavDao() {
		return (ConceptNavDao) lookupDao("ConceptNavDaoEJB", ConceptNavDao.class);
	}

	public OntylogDao createOntylogDao() {
		return (OntylogDao) lookupDao("OntylogDaoEJB", OntylogDao.class);
	}

	public SubsetDao createSubsetDao() {
		return (SubsetDao) lookupDao("SubsetDaoEJB", SubsetDao.class);
	}
	
	public ClassifierDao createClassifierDao() {
		return (ClassifierDao) lookupDao("ClassifierDaoEJB", ClassifierDao.class);
	}

	public SystemConfigReportDao createSystemConfigReportDao() {
		return (SystemConfigReportDao) lookupDao("SystemConfigReportDaoEJB", SystemConfigReportDao.class);
	}
	
	public SystemContextDao createSystemContextDao() {
		return (SystemContextDao) lookupDao("SystemContextDaoEJB", SystemContextDao.class);
	}
	
	public FhirValueSetDao createFhirValueSetDao() {
		return (FhirValueSetDao) lookupDao("FhirValueSetDaoEJB", FhirValueSetDao.class);
	}

	public FhirCodeSystemDao createFhirCodeSystemDao() {
		return (FhirCodeSystemDao) lookupDao("FhirCodeSystemDaoEJB", FhirCodeSystemDao.class);
	}

	public FhirExpansionProfileDao createFhirExpansionProfileDao() {
		return (FhirExpansionProfileDao) lookupDao("FhirExpansionProfileDaoEJB", FhirExpansionProfileDao.class);
	}
	
	public FhirConformanceStatementDao createFhirConformanceStatementDao() {
		return (FhirConformanceStatementDao) lookupDao("FhirConformanceStatementDaoEJB", FhirConformanceStatementDao.class);
	}
	
	public FhirConceptMapDao createFhirConceptMapDao() {
		return (FhirConceptMapDao) lookupDao("FhirConceptMapDaoEJB", FhirConceptMapDao.class);
	}
	
	public FhirConfigurationDao createFhirConfigurationDao() {
		return (FhirConfigurationDao) lookupDao("FhirConfigurationDaoEJB", FhirConfigurationDao.class);
	}
	
	public DtsListenerDao createDtsListenerDao() {
		return (DtsListenerDao) lookupDao("DtsListenerDaoEJB", DtsListenerDao.class);
	}

    /**
     * Close the client connection. Client will be unusable after this call.  
     */
	public void close() {
		close(true);
	}
	
	/**
	 * The remove flag is false only when closeAll is iterating the shared list.
	 */
	private void close(boolean remove) {
		try {
			// debug
        	logger.debug("CLOSING CONNECTION -------------------------------------");
			logger.debug("OPEN CONNECTIONS: " + allClients.size());
			
	        if (remove) {
	        	allClients.remove(this);
	        }
	        logger.debug("OPEN CONNECTIONS: " + allClients.size());

	        // A client that was never initialized, or was already closed, has no context, so only
	        // the logging runs.
	        if (context != null) {
				context.close();
			}
			context = null;
			logger.info("JNDI context closed."); 		
    	} 
    	catch (NamingException e) {
			logger.warn("Server Connection was not closed - "+e.getMessage());
		}
	}
	
	/**
	 * Utility method to globally close all open clients. 
	 */
	public static void closeAll() {
		// close(false) leaves the list alone while it is being iterated, because removing entries
		// inside this loop would throw ConcurrentModificationException. The whole list is replaced
		// once the loop ends.
		for (JBossEJBClient client : allClients) {
			client.close(false);
		}
	    // A new list is assigned instead of clearing the old one, so later initialize calls start
	    // from an empty registry.
	    allClients = new ArrayList<JBossEJBClient>();
	}
}
