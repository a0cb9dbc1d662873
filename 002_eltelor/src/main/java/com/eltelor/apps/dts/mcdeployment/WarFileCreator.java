package com.eltelor.apps.dts.mcdeployment;

import com.eltelor.common.security.ApelEncrypt;
import com.eltelor.common.sql.ConnectionParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Writes one modular classifier web application (WAR) per namespace: the template WAR
 * (mcclassifier.war beside this class), the JDBC driver jars from the lib folder of the working
 * directory, and WEB-INF/classes/mcdw.properties naming the namespace and where its classifier
 * graph is read from (the database, or a file written here from DTS_CLASSIFIER_GRAPH).
 */
public class WarFileCreator {
    public static final String TEMPLATE_WAR = "mcclassifier.war";
    public static final String WAR_PROPERTIES = "WEB-INF/classes/mcdw.properties";

    private WarMetaData[] fWars;
    private ArrayList fJars;
    private Logger fLog;

    public WarFileCreator(WarMetaData[] wars, ArrayList jars, Logger log) {
	fWars = wars;
	fJars = jars;
	fLog = log;
    }

    /**
     * @return the name made fit for a file and web context name: characters other than letters
     * and digits become '_'
     */
    public static String fixName(String name) {
	return name.replaceAll("[^A-Za-z0-9]", "_");
    }

    /**
     * Writes the WAR of every namespace into dir; errors are logged.
     * @return true if all were written
     */
    public boolean createWarFiles(File dir, Connection conn, ConnectionParams cp) {
	boolean success = true;
	for (int i = 0; i < fWars.length; i++) {
	    File war = new File(dir, fixName(fWars[i].getNamespaceInfo().getName()) + ".war");
	    try {
		createWarFile(war, fWars[i], conn, cp);
		fLog.info("Created " + war.getPath());
	    } catch (Exception e) {
		fLog.log(Level.SEVERE, "Unable to create " + war.getPath(), e);
		success = false;
	    }
	}
	return success;
    }

    private void createWarFile(File war, WarMetaData meta, Connection conn, ConnectionParams cp) throws Exception {
	InputStream template = WarFileCreator.class.getResourceAsStream(TEMPLATE_WAR);
	if (template == null) {
	    throw new IOException("Template web application " + TEMPLATE_WAR + " not found");
	}
	try {
	    NamespaceInfo ns = meta.getNamespaceInfo();
	    if (WarMetaData.DESERIALIZE_FILE.equalsIgnoreCase(meta.getDeSerializationType())) {
		writeGraphFile(conn, ns.getNamespaceID(), new File(meta.getFileLocation()));
	    }
	    Properties props = new Properties();
	    props.setProperty("namespace.name", ns.getName());
	    props.setProperty("namespace.id", String.valueOf(ns.getNamespaceID()));
	    props.setProperty("deserialization.type", meta.getDeSerializationType());
	    if (meta.getFileLocation() != null) {
		props.setProperty("file.location", meta.getFileLocation());
	    }
	    props.setProperty("jdbc.driver", cp.getJDBCDriver());
	    props.setProperty("jdbc.url", cp.getUrl());
	    props.setProperty("user", cp.getUserName());
	    props.setProperty("password", ApelEncrypt.encrypt(cp.getUserName(), cp.getPassword()));

	    ZipInputStream in = new ZipInputStream(template);
	    ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war));
	    try {
		for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
		    if (e.getName().equals(WAR_PROPERTIES)) {
			continue;
		    }
		    out.putNextEntry(new ZipEntry(e.getName()));
		    copy(in, out);
		    out.closeEntry();
		}
		if (fJars != null) {
		    for (Object jar : fJars) {
			File file = new File(System.getProperty("user.dir") + File.separator + "lib", new File(jar.toString()).getName());
			out.putNextEntry(new ZipEntry("WEB-INF/lib/" + file.getName()));
			Files.copy(file.toPath(), out);
			out.closeEntry();
		    }
		}
		out.putNextEntry(new ZipEntry(WAR_PROPERTIES));
		props.store(out, "DTS modular classifier of namespace " + ns.getName());
		out.closeEntry();
	    } finally {
		in.close();
		out.close();
	    }
	} finally {
	    template.close();
	}
    }

    /**
     * Writes the serialized classifier graph of the namespace to file.
     */
    private void writeGraphFile(Connection conn, int namespaceId, File file) throws Exception {
	PreparedStatement ps = conn.prepareStatement(
	    "select serialized_classifier from dts_classifier_graph where namespace_id = ?");
	try {
	    ps.setInt(1, namespaceId);
	    ResultSet rs = ps.executeQuery();
	    if (!rs.next()) {
		throw new IOException("No classifier graph for namespace " + namespaceId);
	    }
	    InputStream graph = rs.getBinaryStream(1);
	    OutputStream out = new FileOutputStream(file);
	    try {
		copy(graph, out);
	    } finally {
		out.close();
		graph.close();
	    }
	} finally {
	    ps.close();
	}
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
	byte[] buf = new byte[8192];
	for (int n = in.read(buf); n > 0; n = in.read(buf)) {
	    out.write(buf, 0, n);
	}
    }
}
