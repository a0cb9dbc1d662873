/*
 * Stores two user context properties on the server named by the default MySQL client parameters
 * and runs the settings class's main with no arguments. Afterwards it expects the first key to
 * read as empty and the second to be unchanged. The common query is fetched again after main
 * instead of reusing the earlier one. The remaining key is then deleted and the query closed.
 */
package com.eltelor.beans.dts.grideditor.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.enums.DatabaseType;
import com.eltelor.dts.client.common.DTSCommonQuery;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.install.util.ejb.ejbclient.DtsServiceClientFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * The developer main of the grid editor settings connects to the server that the client settings
 * name (jbossMySqlLocalhost.properties: 127.0.0.1, dtsjboss) and deletes the stored configuration
 * it names, leaving the others.
 */
class GridEditorConfigMainTest {

	@Test
	void deletesItsConfigurationOnTheServerOfTheSettings() {
		// The probe uses the host and port from these same parameters, so a skip follows the
		// availability of that server.
		DtsServiceClientParams params = DtsServiceClientFactory.getDefaultClientParams(DatabaseType.MYSQL);
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(params.getHost(), params.getPort()), 2000);
		} catch (IOException e) {
			assumeTrue(System.getenv("CI") != null, "No WildFly on " + params.getHost() + ":" + params.getPort());
		}
		// The returned connection is not kept. The test reaches the server through the app
		// manager's query instead.
		DtsServiceClientFactory.getServerConnectionEjb(params);
		DTSCommonQuery common = DTSAppManager.getDtsQuery().getDTSCommonQuery();
		// The two keys differ only in their last letter. main is expected to remove the first one
		// only.
		common.setUserContextProperty("editor.grideditor.Cnnnnnn", "C1|Name{CN{");
		common.setUserContextProperty("editor.grideditor.Cnnnnno", "C1|Name{CN{");

		GridEditorConfig.main(new String[0]);

		common = DTSAppManager.getDtsQuery().getDTSCommonQuery();
		// An empty string, the default passed here, shows that the key no longer exists.
		assertEquals("", common.getUserContextProperty("editor.grideditor.Cnnnnnn", ""));
		assertEquals("C1|Name{CN{", common.getUserContextProperty("editor.grideditor.Cnnnnno", ""));
		// Removes the key that main left in place, so reruns start clean.
		common.deleteUserContextProperty("editor.grideditor.Cnnnnno");
		DTSAppManager.closeQuery();
	}
}
