/*
 * Builds DTS service clients, app-server query connections and FHIR HTTP clients from properties
 * files in a testing config directory. Each params object is read from one file. getClient and
 * getServerConnectionEjb record what they open in static sets. closeExistingConnections closes
 * everything recorded and empties the sets. The counters report how many objects are held since
 * the last close. This state is shared by every caller in the JVM.
 */
package com.eltelor.install.util.ejb.ejbclient;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.enums.AppServerType;
import com.eltelor.common.enums.DatabaseType;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.jboss.JBossEJBClient;
import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.dts.util.http.DtsHttpRequestClient;
import com.eltelor.install.util.LoggerForInstall;
import com.eltelor.install.util.file.FileResourcesForTestingFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.Logger;

public class DtsServiceClientFactory
{
    private static final Logger logger = LoggerForInstall.get();




    //---------------------------------------------------------
    //
    // Private constants.
    //
    //---------------------------------------------------------
    private static final String DEFAULT_CONFIG_DIR = "/com/eltelor/install/config/params/testing";





    //---------------------------------------------------------
    //
    // Private members.
    //
    //---------------------------------------------------------
    private static HashSet<DtsServiceClient> openDtsServiceClients = new HashSet<DtsServiceClient>();
    /**
     * This is a HashSet, so registering the same DTSQuery object more than once keeps a single
     * entry.
     */
    private static HashSet<DTSQuery> openDtsQueryObjects = new HashSet<DTSQuery>();





    //---------------------------------------------------------
    //
    // Public methods.
    //
    //---------------------------------------------------------
    public static DtsServiceClientParams getDefaultClientParams()
    {
        File dir = FileResourcesForTestingFactory.getFile(DEFAULT_CONFIG_DIR, "default");
        // The first element of listFiles is used, and its order is not specified, so the "default"
        // folder should hold a single file. An empty folder throws ArrayIndexOutOfBoundsException.
        // A path that is not a directory makes listFiles return null and throws
        // NullPointerException.
        File file = dir.listFiles()[0];

        DtsServiceClientParams params = new DtsServiceClientParams(file);


        return params;
    }



    public static DtsServiceClientParams getDefaultClientParams(DatabaseType databaseType)
    {
        File configFile = null;

        // Each supported type maps to one localhost properties file. Any other type throws in the
        // else branch. A null type also fails there, with a NullPointerException from getName.
        if(databaseType == DatabaseType.ORACLE)
        {
            configFile = FileResourcesForTestingFactory.getFile(DEFAULT_CONFIG_DIR, "local/jbossOracleLocalhost.properties");
        }
        else if(databaseType == DatabaseType.MYSQL)
        {
            configFile = FileResourcesForTestingFactory.getFile(DEFAULT_CONFIG_DIR, "local/jbossMySqlLocalhost.properties");
        }
        else if(databaseType == DatabaseType.MYSQL_DEV)
        {
            configFile = FileResourcesForTestingFactory.getFile(DEFAULT_CONFIG_DIR, "local/jbossMySqlLocalhostDev.properties");
        }
        else if(databaseType == DatabaseType.SQL2K)
        {
            configFile = FileResourcesForTestingFactory.getFile(DEFAULT_CONFIG_DIR, "local/jbossSqlServerLocalhost.properties");
        }
        else
        {
            throw new RuntimeException("Database type not supported: " + databaseType.getName());
        }

        DtsServiceClientParams params = new DtsServiceClientParams(configFile);


        return params;
    }


    public static DtsServiceClient getDefaultClient()
    {
        DtsServiceClientParams params = DtsServiceClientFactory.getDefaultClientParams();
        // Going through getClient registers the new client, so closeExistingConnections will close
        // it.
        DtsServiceClient client = DtsServiceClientFactory.getClient(params);


        return client;
    }

    public static DtsServiceClient getDefaultClient(DatabaseType databaseType)
    {
        DtsServiceClientParams params = DtsServiceClientFactory.getDefaultClientParams(databaseType);
        DtsServiceClient rtn = DtsServiceClientFactory.getClient(params);

        return rtn;
    }


    /**
     * Only params objects are built here. No client is opened or registered. The list follows
     * listFiles order, which is unspecified. A missing folder makes listFiles return null, and the
     * loop then throws.
     */
    public static List<DtsServiceClientParams> getFunctionalTestClients()
    {
        //
        // For each property file in the functional test folder,
        // create a DtsServiceClientParams object.
        //
        List<DtsServiceClientParams> rtn = new ArrayList<DtsServiceClientParams>();


        //
        // Obtain files from sub folder.
        //
        File dir = FileResourcesForTestingFactory.getFile(DEFAULT_CONFIG_DIR, "functionaltesting");
        File[] files = dir.listFiles();


        //
        // For each file obtained from the sub folder,
        // create its corresponding DtsServiceClientParams object.
        //
        for(File file : files)
        {
            DtsServiceClientParams params = new DtsServiceClientParams(file);
            rtn.add(params);
        }


        return rtn;
    }


    public static DtsServiceClient getClient(DtsServiceClientParams params)
    {
        DtsServiceClient client = null;

        AppServerType type = params.getAppServerType();


        // Only JBOSS is handled. initialize runs before registration, so a client whose initialize
        // throws is not tracked for closing.
        if(type == AppServerType.JBOSS)
        {
            client = new JBossEJBClient();
            client.initialize(params);
            openDtsServiceClients.add(client);


            return client;
        }
        else
        {
            throw new RuntimeException("Invalid type for DtsServiceClient: " + type.getName());
        }
    }



    public static ServerConnectionEJB getServerConnectionEjb(DtsServiceClientParams params)
    {
        ServerConnectionEJB conn = null;

        // Uses the app-server port from getPort, not getDatabasePort, which the Database classes
        // use.
        conn = new ServerConnectionEJB(params.getHost(),
                                       params.getPort(),
                                       params.getInstance(),
                                       params.getUid(),
                                       params.getPwd());


        // This changes the shared DTSQuery held by DTSAppManager for every caller. Registering it
        // lets closeExistingConnections close it later.
        DTSAppManager.getDtsQuery().setConnection(conn);
        openDtsQueryObjects.add(DTSAppManager.getDtsQuery());
        return conn;
    }



    public static void setDtsAppManagerConnectionToDefault()
    {
        DtsServiceClientParams params = getDefaultClientParams();
        setDtsAppManagerConnection(params);
    }


    public static void setDtsAppManagerConnection(DtsServiceClientParams params)
    {
        ServerConnectionEJB conn = getServerConnectionEjb(params);
        DTSAppManager.getDtsQuery().setConnection(conn);

        String host = params.getHost();
        int port = params.getPort();
        String inst = params.getInstance();
        String user = params.getUid();
        String password = params.getPwd();

        // Besides the live connection, DTSAppManager keeps the raw parameters for its own later
        // use.
        DTSAppManager.setConnectionParameters(host, port, inst, user, password);
    }


    public static int getNumberOfExistingQueryObjects()
    {
        return openDtsQueryObjects.size();
    }


    public static int getNumberOfExistingServiceClients()
    {
        return openDtsServiceClients.size();
    }


    public static void closeExistingConnections()
    {
        // Query objects are closed before service clients. Each step wraps the first failure
        // unchecked, so a failure in the first step skips the second.
        closeOpenDtsQueryObjects();
        closeOpenDtsServiceClients();
    }


    private static void closeOpenDtsQueryObjects()
    {
        try
        {
            // If any close throws, the loop stops. The set is then not replaced, so it keeps the
            // already-closed entries and a later call closes them again.
            Iterator<DTSQuery> it = openDtsQueryObjects.iterator();

            while(it.hasNext())
            {
                DTSQuery conn = it.next();
                conn.close();
            }


            openDtsQueryObjects = new HashSet<DTSQuery>();
        }
        catch(Exception exp)
        {
            throw new RuntimeException(exp);
        }
    }


    private static void closeOpenDtsServiceClients()
    {
        try
        {
            Iterator<DtsServiceClient> it = openDtsServiceClients.iterator();

            while(it.hasNext())
            {
                DtsServiceClient conn = it.next();
                conn.close();
            }


            // The set is replaced only after every client closed without error. The count then
            // drops to zero.
            openDtsServiceClients = new HashSet<DtsServiceClient>();
        }
        catch(Exception exp)
        {
            throw new RuntimeException(exp);
        }
    }




    //---------------------------------------------------------
    //
    // Methods for FHIR.
    //
    //---------------------------------------------------------
    public static DtsHttpRequestClient getDefaultFhirJsonHttpRequestClient()
    {
        // The FHIR URL and credentials come from the same default params file as getDefaultClient.
        DtsServiceClientParams params = getDefaultClientParams();


        String uid = params.getFhirUid();
        String pwd = params.getFhirPwd();
        String url = params.getFhirUrl();

        DtsHttpRequestClient client = new DtsHttpRequestClient(url, uid, pwd);


        //
        // Set headers.
        //
        HashMap<String, String> headers = new HashMap<String, String>();
        // Only Accept is set, asking for JSON responses. Any request body goes without a
        // Content-Type header.
        headers.put("Accept", "application/fhir+json;charset=UTF-8");
        client.setHeaders(headers);


        return client;
    }


    public static DtsHttpRequestClient getDefaultFhirHttpRequestClient()
    {
        DtsServiceClientParams params = getDefaultClientParams();


        String uid = params.getFhirUid();
        String pwd = params.getFhirPwd();
        String url = params.getFhirUrl();

        DtsHttpRequestClient client = new DtsHttpRequestClient(url, uid, pwd);


        //
        // Set headers.
        //
        HashMap<String, String> headers = new HashMap<String, String>();
        // Both headers are set, so XML bodies are labelled and XML responses are requested.
        headers.put("Content-Type", "application/fhir+xml; charset=UTF-8");
        headers.put("Accept", "application/fhir+xml; charset=UTF-8");
        client.setHeaders(headers);


        return client;
    }
}
