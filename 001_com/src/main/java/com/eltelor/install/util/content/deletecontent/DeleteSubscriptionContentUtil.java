/*
 * Deletes a namespace holding published subscription content through the DTS service client. It
 * gets a NamespaceDao from the client, looks the namespace up by id, and deletes it only if the
 * lookup finds it. An unknown id does nothing and logs nothing.
 */
package com.eltelor.install.util.content.deletecontent;

import com.eltelor.dts.dao.client.DtsServiceClient;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.install.util.LoggerForInstall;

import org.apache.logging.log4j.Logger;

/****
 * Delete an existing published content.
 */
public class DeleteSubscriptionContentUtil {

	/** Logger. */
	private static final Logger logger = LoggerForInstall.get();
	
	// ================================================================================

	public static void doDelete (int namespaceId, com.eltelor.dts.dao.client.DtsServiceClient client) {
		NamespaceDao dao = getNamespaceDao(client);
		TContentAttributeSetDescriptor args = new TContentAttributeSetDescriptor();
		TNamespace namespace = dao.findNamespaceById(namespaceId, args);
		// A null result means no namespace has that id, so nothing is deleted.
		if (namespace != null) {
			logger.debug("Got namespace: " + namespace.getName());
			logger.debug("Deleting namespace: " + namespace.getName() + " (" + namespaceId + ")");
			dao.deleteNamespaceById(namespaceId);
		}
	}

	// ================================================================================

	private static NamespaceDao getNamespaceDao (DtsServiceClient client) {
		logger.debug("Got client: " + client);
		logger.debug("Getting NamespaceQuery ejb object.");
		// A new DAO is created on each doDelete call; none is kept between calls.
		NamespaceDao dao = client.createNamespaceDao();
		logger.debug("Got dao: " + dao);
		return dao;
	}

	// ================================================================================
}
