package com.eltelor.install.util.ejb.ejbclient.impl.jboss.impl;

import com.eltelor.dts.client.jboss.JBossEJBClient;
import com.eltelor.dts.dao.client.DtsServiceClient;

/**
 * Holds one lazily created JBossEJBClient for a fixed localhost server on port 6447. It is not
 * registered with DtsServiceClientFactory, so closeExistingConnections never closes it.
 */
public class JBossSqlServerEjbClient
{
    //---------------------------------------------------------
    //
    // Private constants.
    //
    //---------------------------------------------------------
    private static final int port = 6447;
    private static final String host = "localhost";
    private static final String instance = "dtsjboss";
    private static final String user = "dtsadminuser";
    private static final String password = "PASSWORD_PLACEHOLDER";





    //---------------------------------------------------------
    //
    // Private members.
    //
    //---------------------------------------------------------
    private static JBossEJBClient client = null;






    //---------------------------------------------------------
    //
    // Public methods.
    //
    //---------------------------------------------------------
    public synchronized static DtsServiceClient getDtsServiceClient()
    {
        // Synchronized so that concurrent first calls create only one client. The field is set
        // only after initialize succeeds, so if initialize throws, later calls try again.
        if(client == null)
        {
            JBossEJBClient newClient = new JBossEJBClient();
            newClient.initialize(host, port, instance, user, password);
            client = newClient;
        }


        return client;
    }
}
