package com.eltelor.apelonserver.client;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A server connection over an SSL socket to a DTS query server.
 */
public class ServerConnectionSecureSocket extends ServerConnection {

    private Socket socket;

    /**
     * Opens the SSL socket; a host that cannot be reached throws here.
     */
    public ServerConnectionSecureSocket(String host, int port) throws EltelorException {
        try {
            SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
            SSLParameters params = sslSocket.getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(params);
            socket = sslSocket;
        } catch (IOException e) {
            throw new EltelorException("Could not connect to " + host + ":" + port, e);
        }
    }

    protected String executeQueryRemote(String query) throws Exception {
        throw new Exception("Method not supported");
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // the socket is unusable either way
        }
    }
}
