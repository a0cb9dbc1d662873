/*
 * Builds a DTS server connection: each constructor copies host, port, instance, user and password
 * into a params object, then initialize picks a client from the instance name's suffix,
 * initializes it with those params and proves the link with a report call. The chosen client is
 * kept for the life of the object, and the host, user, port and instance accessors, the ping query
 * and close all delegate to it. Construction throws a RuntimeException on an empty instance, an
 * unrecognised or unsupported suffix, or a failed test call, so a returned object always holds an
 * initialised client.
 */
package com.eltelor.dts.client;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.jboss.JBossEJBClient;
import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.dts.util.logger.LoggerForListeners;

import org.apache.logging.log4j.Logger;

/**
 * Defines a server connection based on the EJB protocols.
 * This DTS client will perform operations against the DTS
 */
public class ServerConnectionEJB extends ServerConnection {

    private static final Logger logger = LoggerForListeners.get();

    private DtsServiceClientParams params = new DtsServiceClientParams();
    private DtsServiceClient client;

   /**
    * Unpacks the given params and delegates to the five-argument constructor, so the connection
    * fills its own params object rather than keeping the caller's.
    */
   public ServerConnectionEJB(DtsServiceClientParams params)  {
		this(params.getHost(),
			 params.getPort(),
			 params.getInstance(),
             params.getUid(),
             params.getPwd());
 	}

    public ServerConnectionEJB(String host, int port, String user, String password) {
		// No instance is given here, so the default JBoss instance "dtsjboss" is used.
		this(host, port, "dtsjboss", user, password);
	}
		
    public ServerConnectionEJB(String host, int port, String instance, String user, String password)  {

        params.setHost(host);
        params.setPort(port);
        params.setUid(user);
        params.setPwd(password);
        params.setInstance(instance);

        initialize();

        LoggerForListeners.get().debug("Got connection");
    }

    /**
     * Creates the client for the configured instance and performs an initial
     * connection test. If this method does not throw an exception then a server
     * connection to a running server has been established.
     */
    private void initialize() {
                
        if(params == null) {
            logger.info("Could not log on due to invalid parameters");
            throw new RuntimeException("Unable to parse parameters. The server connection has not been properly initialized.");
        }

        final String rawInstance = params.getInstance();
        String connectErrorMsg = "Unable to create a connection for the given instance: " + rawInstance;

        if(rawInstance == null || rawInstance.trim().isEmpty()) {
            logger.info("Could not log on due to empty instance parameter (e.g. dtsjboss, etc.)");
            throw new RuntimeException("Please provide an instance name (e.g. dtsjboss, etc.)");
        }

        logger.info("Attempting connection for: " + rawInstance);
        // Matching ignores case and surrounding spaces and looks only at the end of the name; for
        // example " DTSJBoss " becomes "dtsjboss" and takes the JBoss branch, as would
        // "mydtsjboss".
        String instanceString = rawInstance.trim().toLowerCase();
        if(instanceString.endsWith("jboss")) {
            logger.debug("Attempting JBoss/Wildfly connection.");
            client = new JBossEJBClient();
            client.initialize(params);
        } else if(instanceString.endsWith("gf")) {
            logger.warn("Unsupported instance type (GlassFish): {}", rawInstance);
            throw new RuntimeException("The instance \"" + rawInstance + "\" is invalid. GlassFish is no longer supported.");
        } else if(instanceString.endsWith("websphere") || instanceString.endsWith("websphere:custom")) {
            logger.warn("Unsupported instance type (WebSphere): {}", rawInstance);
            throw new RuntimeException("The instance \"" + rawInstance + "\" is invalid. WebSphere is no longer supported.");
        } else if(instanceString.endsWith("wildfly")) {
            logger.warn("Obsolete instance type: {}", rawInstance);
            throw new RuntimeException("The instance \"" + rawInstance + "\" is obsolete. Please use JBoss/Wildfly instance \"dtsjboss\".");  
        } else if(instanceString.endsWith("serverws")) {
            // Names ending in serverws get the REST client, which is initialized with the same
            // params as the JBoss one.
            logger.debug("Attempting REST connection.");
            client = new DtsServiceClientREST();
            client.initialize(params);
        } else {
            logger.warn("Unrecognized instance type: {}", rawInstance);
            throw new RuntimeException(connectErrorMsg);
        }
        
        // Runs for both client types; any exception from the report call is logged and rethrown
        // wrapped with the instance name, so the constructor fails instead of returning an
        // unusable connection.
        try {
            // This is a dummy call to ensure the connection has been properly established.
            getClient().createSystemConfigReportDao().getReport();
        }
        catch(Exception exp) {
            
            logger.error("Connection test failed for: {}", rawInstance, exp);
        	throw new RuntimeException(connectErrorMsg, exp); 
        }    
    }
    
	public DtsServiceClient  getClient() {
        return client;
    }

    /**
     *
     * @return Name of host that ths connection is based upon
     */
    public String getHost() {
        return client.getHost();
    }

    public String getUser() {
        return client.getUser();
    }

    public int getPort() {
        return client.getPort();
    }

    public String getInstance() {
        return client.getInstance();
    }


    protected String executeQueryRemote(String query) throws Exception {
        // Only PING, in any letter case, is served, by the common DAO's ping; any other text
        // throws, and a null query throws NullPointerException.
        if (query.equalsIgnoreCase("PING")) {
            return getClient().createCommonDao().ping();
        }
        else {
            throw new Exception("Method not supported");
        }
    }

    @Override
    public void close() {
        // Does nothing when no client is set.
        if(client != null) {
            logger.info("ServerConnectionEJB closing ...");
            client.close();
        }
    }

}
