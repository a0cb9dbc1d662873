/*
 * Deletes a namespace and its reasoner files, but refuses while other namespaces extend it. The
 * bean passes itself as the NamespaceDeleter to NamespaceDeleteUtil, together with the server's
 * database type from commonDao.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.classifier.util.ReasonerFileUtil;
import com.eltelor.common.util.db.namespace.NamespaceDeleteUtil;
import com.eltelor.common.util.db.namespace.NamespaceDeleter;
import com.eltelor.dtsserver.dao.local.CommonDaoLocal;
import com.eltelor.dtsserver.dao.local.NamespaceDeleteDaoLocal;
import com.eltelor.dtsserver.dao.remote.NamespaceDeleteDao;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;

import org.slf4j.Logger;

@Stateless(name = "NamespaceDeleteDaoEJB")
@Remote(NamespaceDeleteDao.class)
@Local(NamespaceDeleteDaoLocal.class)
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class NamespaceDeleteDaoBean extends BasicDaoBean
	implements NamespaceDeleteDaoLocal,NamespaceDeleter {		
	private final static Logger logger = LoggerForEjbs.get();

	
	@EJB
	private CommonDaoLocal commonDao;
	
	/**
	 * Default constructor.
	 */
	public NamespaceDeleteDaoBean() {
	}
	
	@Override
	public void deleteNamespace(int namespaceId,String namespaceName) {
		// Checked first, so nothing is removed while the namespace still has extensions.
		if(isExtended(namespaceId)) {
			throw new DTSServerValidationException("Cannot delete namespace "+namespaceName+" while it has extension namespaces.");
		}
		logger.info("CALLING NAMESPACE DELETE");

		String databaseType = commonDao.getServerDatabaseType();
		// Reasoner files are removed only after the database deletion returns; if that deletion
		// throws, the files remain.
		NamespaceDeleteUtil util = new NamespaceDeleteUtil(this,databaseType);
		util.deleteNamespace(namespaceId,namespaceName);
		logger.info("! ! ! DONE WITH DELETE ! ! !");
		ReasonerFileUtil.deleteReasonerFiles(namespaceId);
	}
	
	private boolean isExtended(int namespaceId) {
		// Counts NamespaceEntity rows whose baseNamespaceId is this id; any count above zero means
		// at least one namespace extends it.
		return (getEntityCount("NamespaceEntity","baseNamespaceId",namespaceId) > 0);
	}

}
