/*
 * Keeps an ApelConfig and the current ServerConnection for subclasses, which supply the connection
 * steps and the defaults setup. The constructor calls initDefaults, so a subclass's version runs
 * before that subclass's own field initializers and constructor body. storeConnInfo writes the
 * chosen host and port back into the config after a connection.
 */
package com.eltelor.beans.apelapp;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelconnection.ApelConnectionItem;
import com.eltelor.beans.apelconnection.AutoConnMgr;

import java.util.Map;

/**
 * Base connection manager for a server connection configured through ApelConfig.
 * Abstract methods must be implemented in a subclass.
 */

public abstract class ServerConnMgr implements AutoConnMgr
{
    public ApelConfig       fApelConfig;
    protected ServerConnection fServerConnection;
    protected String[]      fDefaults;

    public ServerConnMgr(ApelConfig ac)
    {
        fApelConfig = ac;
        // The config is assigned first so initDefaults can already read it.
        initDefaults();
    }

    public abstract void performAutoConnection() throws Exception;

    public boolean getAlwaysConnect()
    {
        return fApelConfig.getAutomaticConnectUsingValues();
    }

    public abstract ApelConnectionItem[] getConnectionItems();

    public ServerConnection getServerConnection()
    {
        return fServerConnection;
    }

    void setServerConnection(ServerConnection newServerConnection)
    {
        fServerConnection = newServerConnection;
    }

    public boolean getUseAsDefaults()
    {
        return false;
    }

    public abstract void performConnection(String[] args, boolean useAsDefaults, boolean autoConnect)
    throws Exception;

    public abstract void performConnection(Map args, boolean useAsDefaults, boolean autoConnect)
    throws Exception;

    public void setDefaults(String[] defaults)
    {
        fDefaults = defaults;
    }

    abstract protected void initDefaults();

    protected void storeConnInfo(boolean useAsDefaults, boolean autoConnect, String host, String port)
    {
        // Host and port become saved config values only for default or automatic use; the
        // auto-connect flag and the connected properties below are written every time.
        if (useAsDefaults || autoConnect)
        {
            this.fApelConfig.setHost(host);
            // A port that is not a decimal integer, such as "80a", throws NumberFormatException
            // here, before anything after this line is stored.
            this.fApelConfig.setPort(Integer.valueOf(port));
        }
        this.fApelConfig.setAutomaticConnectUsingValues(autoConnect);
        ApelConfig config = this.fApelConfig;
        config.storeProperty("connectedHost", host);
        config.storeProperty("connectedPort", port);
    }
}
