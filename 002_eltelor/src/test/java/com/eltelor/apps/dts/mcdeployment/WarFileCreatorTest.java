/*
 * Two independent tests. The first builds two WARs into a temporary folder, opens one as a zip and
 * checks its web.xml, the copied jar bytes and its properties. The second clicks the folder button
 * of the wizard panel while a timer dismisses every dialog that opens, then checks that no
 * deployment folder was kept. The JVM-wide "user.dir" property and the static wizard context are
 * changed along the way, so other tests running in the same JVM can see them.
 */
package com.eltelor.apps.dts.mcdeployment;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltelor.common.security.ApelEncrypt;
import com.eltelor.common.sql.ConnectionParams;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The WAR writer of the deployment wizard: one WAR per namespace, named after it, holding the
 * template, the JDBC jars from lib/ of the folder the wizard runs in, and mcdw.properties naming
 * the namespace and the database its classifier graph is read from; and the choice of the folder
 * they are written to.
 */
class WarFileCreatorTest {

	/**
	 * JUnit gives each test a fresh folder; it serves as the lib/ source, the output folder and
	 * the parent of the missing saved folder.
	 */
	@TempDir
	Path work;

	@Test
	void writesOneWarPerNamespaceWithItsPropertiesAndTheJdbcJars() throws Exception {
		Files.createDirectories(work.resolve("lib"));
		// Arbitrary bytes, compared byte for byte once they come back out of WEB-INF/lib.
		byte[] jar = "driver classes".getBytes();
		Files.write(work.resolve("lib/driver.jar"), jar);
		ConnectionParams cp = new ConnectionParams();
		cp.setType("mysql");
		cp.setJDBCDriver("org.mariadb.jdbc.Driver");
		cp.setUrlTemplate("jdbc:mariadb://[HOST]:[PORT]/[DATABASE]");
		cp.setHostName("127.0.0.1");
		cp.setPort("3306");
		cp.setInstance("dts4");
		cp.setUserName("dts4");
		cp.setPassword("secret");
		// Jar names are bare file names, looked up under lib/ of the working folder.
		ArrayList jars = new ArrayList();
		jars.add("driver.jar");
		// The expected "A1_Test.war" and "A1_Second.war" show that a space in a namespace name
		// becomes an underscore in the file name.
		WarMetaData[] wars = { new WarMetaData(new NamespaceInfo("A1 Test", 5001), WarMetaData.DESERIALIZE_DATABASE),
				new WarMetaData(new NamespaceInfo("A1 Second", 5002), WarMetaData.DESERIALIZE_DATABASE) };

		String dir = System.getProperty("user.dir");
		// The creator finds lib/ through the working folder, so that folder is pointed at the temp
		// folder for the duration of the call.
		System.setProperty("user.dir", work.toString());
		try {
			assertTrue(new WarFileCreator(wars, jars, Logger.getLogger("test")).createWarFiles(work.toFile(), null, cp));
		} finally {
			// Restored in finally so a failing creation does not leave later tests with a changed
			// working folder.
			System.setProperty("user.dir", dir);
		}

		try (ZipFile war = new ZipFile(new File(work.toFile(), "A1_Test.war"))) {
			assertNotNull(war.getEntry("WEB-INF/web.xml"));
			assertArrayEquals(jar, war.getInputStream(war.getEntry("WEB-INF/lib/driver.jar")).readAllBytes());
			Properties p = new Properties();
			p.load(war.getInputStream(war.getEntry(WarFileCreator.WAR_PROPERTIES)));
			assertEquals("A1 Test", p.getProperty("namespace.name"));
			assertEquals("5001", p.getProperty("namespace.id"));
			assertEquals("Database", p.getProperty("deserialization.type"));
			assertEquals("jdbc:mariadb://127.0.0.1:3306/dts4", p.getProperty("jdbc.url"));
			// The password property decrypts to the pair user name, password.
			assertArrayEquals(new String[] { "dts4", "secret" }, ApelEncrypt.decrypt(p.getProperty("password")));
		}
		assertTrue(new File(work.toFile(), "A1_Second.war").isFile());
	}

	@Test
	void cancellingTheFolderChooserLeavesASavedFolderThatIsGoneUnset() throws Exception {
		Properties p = new Properties();
		// This folder is never created, so the saved setting names a folder that is gone.
		p.setProperty("deployment.dir", work.resolve("removed").toString());
		MCDeploymentMain.wizardContext.setAttribute("properties", p);
		CreateWarFileWizardPanel panel = new CreateWarFileWizardPanel(new WarMetaData[0], Logger.getLogger("test"));
		// Closes the chooser (a cancel) and then the warning that no folder is set.
		Timer closer = new Timer(300, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					w.dispose();
				}
			}
		});
		closer.start();
		try {
			SwingUtilities.invokeAndWait(() -> button(panel, "Installation Directory").doClick());
		} finally {
			// Stopped in finally so it cannot dispose dialogs of later tests.
			closer.stop();
		}
		assertNull(panel.fDeploymentDir);
	}

	/**
	 * Depth-first search in component order; the first button with that exact text wins, and null
	 * means none was found.
	 */
	private static JButton button(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && text.equals(((JButton) k).getText())) {
				return (JButton) k;
			}
			JButton b = k instanceof Container ? button((Container) k, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
