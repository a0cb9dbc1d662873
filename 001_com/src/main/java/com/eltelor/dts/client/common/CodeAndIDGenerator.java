package com.eltelor.dts.client.common;

import com.eltelor.apelonserver.client.ServerConnection;

import java.io.File;

/**
 * Chooses the code and id of new concepts. Other generators extend this class, live in the
 * package com.eltelor.dts.client.plugins under plugins/classes and have a public constructor
 * taking the ServerConnection. This default one leaves both to the server.
 */
public class CodeAndIDGenerator {

    /**
     * The folder, below the working directory, that holds the generator classes.
     */
    private static final String GENERATOR_PATH = "plugins/classes/com/eltelor/dts/client/plugins";

    protected final ServerConnection serverConnection;

    public CodeAndIDGenerator(ServerConnection serverConnection) {
        this.serverConnection = serverConnection;
    }

    /**
     * @return the generator used when none was chosen
     */
    public static Class getDefaultImplClass() {
        return CodeAndIDGenerator.class;
    }

    /**
     * @return the path of the generator folder, or null if it does not exist
     */
    public static String getCodeAndIDGeneratorFilePath() {
        File dir = new File(System.getProperty("user.dir"), GENERATOR_PATH);
        return dir.exists() ? dir.getPath() : null;
    }

    /**
     * @return a description of how this generator chooses codes and ids
     */
    public String getDescription() {
        return "The server assigns the code and id of each new concept.";
    }
}
