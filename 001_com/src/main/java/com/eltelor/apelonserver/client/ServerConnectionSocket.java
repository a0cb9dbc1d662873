package com.eltelor.apelonserver.client;

import java.io.IOException;
import java.net.Socket;

/**
 * A server connection over a plain socket to a DTS query server.
 */
public class ServerConnectionSocket extends ServerConnection {

    private Socket socket;

    /**
     * Opens the socket; a host that cannot be reached throws here.
     */
    public ServerConnectionSocket(String host, int port) throws EltelorException {
        try {
            socket = new Socket(host, port);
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
