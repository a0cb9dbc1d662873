/*
 * Saves reports through the ReportManager singleton on a live server. One test renames a report to
 * its unchanged name and expects it still to be listed. The other saves a description and a users
 * value that contain a bar and expects both to read back unchanged. Before each test the port is
 * probed and DTSAppManager's shared query is pointed at a new admin connection, which is closed
 * after the test.
 */
package com.eltelor.beans.dts.audit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.ServerConnectionEJB;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Audit Report window's Rename, confirmed with the name it offers (the report's own), and Save
 * of a filter whose text holds the field separator, against the server of DeployedServerTest (port
 * from the system property dts.port).
 */
class ReportManagerServerTest {

	private static final int PORT = Integer.getInteger("dts.port", 8080);

	@BeforeEach
	void connect() throws Exception {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 2000);
		} catch (IOException e) {
			// Locally a closed port skips the test; with CI set the test goes on and then fails
			// against the absent server.
			assumeTrue(System.getenv("CI") != null, "No WildFly on 127.0.0.1:" + PORT);
		}
		DTSAppManager.getDtsQuery().setConnection(new ServerConnectionEJB("127.0.0.1", PORT, "dtsjboss", "dts", "dts-pass1"));
	}

	@AfterEach
	void disconnect() {
		DTSAppManager.closeQuery();
	}

	@Test
	void renamingAReportToItsOwnNameKeepsIt() throws Exception {
		ReportManager mgr = ReportManager.getInstance();
		// The timestamp keeps each run's reports apart from one another.
		Report report = new Report("Kept " + System.currentTimeMillis());
		mgr.saveReport(report);
		mgr.renameReport(report, report.getName());

		assertTrue(mgr.getReports().stream().anyMatch(r -> r.getName().equals(report.getName())),
				"report lost on renaming it to its own name");
		mgr.deleteReport(report);
	}

	@Test
	void aReportWithABarInItsDescriptionReadsBack() throws Exception {
		ReportManager mgr = ReportManager.getInstance();
		Report report = new Report("Bar " + System.currentTimeMillis());
		report.setDescription("Heart | lung 100%");
		report.setUsers("Sdts|x");
		mgr.saveReport(report);

		// The report is read back before it is deleted and its fields are checked afterwards, so
		// the cleanup runs even when a check fails.
		Report read = mgr.getReports().stream().filter(r -> r.getName().equals(report.getName())).findFirst().get();
		mgr.deleteReport(report);
		assertEquals("Heart | lung 100%", read.getDescription());
		assertEquals("Sdts|x", read.getUsers());
	}
}
