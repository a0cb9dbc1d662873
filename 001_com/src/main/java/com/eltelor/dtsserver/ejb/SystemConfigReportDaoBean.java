/*
 * Builds a plain-text system configuration report. It gathers the session context class name, the
 * system context entries minus excluded prefixes, and the database schema name and constraint
 * names. It hands these to SystemConfigReportFactory. Each failure becomes explanatory text in the
 * report instead of an exception to the caller.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.dtsserver.config.sql.DBType;
import com.eltelor.dtsserver.dao.local.CommonDaoLocal;
import com.eltelor.dtsserver.dao.local.SystemConfigReportDaoLocal;
import com.eltelor.dtsserver.dao.remote.SystemConfigReportDao;
import com.eltelor.dtsserver.entity.SystemContextEntity;
import com.eltelor.dtsserver.systemconfigreport.SystemConfigReportFactory;
import com.eltelor.dtsserver.types.ContextItem;
import com.eltelor.dtsserver.types.TSystemConfigReportDvo;
import com.eltelor.dtsserver.util.databasemetadata.DatabaseConstraintsMetaDataUtil;
import com.eltelor.dtsserver.util.databasemetadata.DatabaseSchemaNameUtil;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

@Stateless(name = "SystemConfigReportDaoEJB")
@Remote(SystemConfigReportDao.class)
@Local(SystemConfigReportDaoLocal.class)
@DeclareRoles({ "apelondts", "apelondtsadmin" })
@RolesAllowed({ "apelondts", "apelondtsadmin" })
public class SystemConfigReportDaoBean implements SystemConfigReportDao {

	@PersistenceContext
	protected EntityManager entityManager;
	
	@EJB
	protected CommonDaoLocal commonDao;
	
	@EJB
    protected SharedDataBean sharedDataBean;
	
	@Resource
	protected SessionContext sessionContext;

	// The nested try blocks degrade step by step. A failed constraint lookup adds one message line
	// to the list. A failed schema name lookup replaces the name with an unsupported-type message
	// and leaves constraints empty. Any other failure, including a missing config in
	// SharedDataBean, returns a report holding only an error message.
	public TSystemConfigReportDvo getReport()  {
		try {
			LoggerForEjbs.get().info("Getting system config report.");
			TSystemConfigReportDvo dvo = new TSystemConfigReportDvo();
			
			dvo.setSessionContext( this.sessionContext.getClass().getCanonicalName() );
			dvo.setDatabaseSystemContext( getSystemContext() );
			
			DBType dbType = getDBType();
			String schemaName = "";
			List<String> constraints = new ArrayList<String>();
			try {
				schemaName = DatabaseSchemaNameUtil.getSchemaName( dbType, this.entityManager);
				try {
					constraints = DatabaseConstraintsMetaDataUtil.getConstraintNames( dbType, schemaName, this.entityManager);
				}
				catch(Exception exp)
				{
					constraints.add( "Could not get constraints from the database" );
				}
			}
			catch(Exception exp) 
			{
				schemaName = "Database type not supported: " + dbType.value();
			}
			return new SystemConfigReportFactory().generateSystemConfigReport(
					dvo, dbType, schemaName, constraints);
		} catch (Exception exp) {
			LoggerForEjbs.get().info("Could not create report");
			exp.printStackTrace();
			TSystemConfigReportDvo rtn = new TSystemConfigReportDvo();
			rtn.setDisplayString("An error occured creating the report\n");
			return rtn;
		}
	}
	
	// Reuses the type that SharedDataBean chose at startup instead of reading db.type again.
	private DBType getDBType() {
		DBType rtn = this.sharedDataBean.getSqlStatementConfig().getDbType();	
		return rtn;
	}
	
	// Builds one tab-separated line per reported entry in key order. For example, key
	// schema.version with value v gives "schema.version\tv\n".
	private String getSystemContext()  {
		String rtn = "";
		List<ContextItem> list = this.getSystemContextList();
		
		for( ContextItem item : list ) {
			if( this.isDoNotReport( item.getKey() ) )
			{
				continue;
			}
			rtn += item.getKey() + "\t" + item.getValue() + "\n";
		}
		return rtn;			
	}
	
 	// Prefix matches. "editor." hides every key starting with editor., and the first entry hides
 	// that key and any longer key that starts with it.
 	private String[] doNotReportList = { "preview.subset.id", "editor." };
	private boolean isDoNotReport(String key) {
		for( String k : doNotReportList )
		{
			if( key.startsWith( k ) ) 
			{
				return true;
			}
		}
		return false;
	}
	
	// The ORDER BY makes the report list entries sorted by key.
	private List<ContextItem> getSystemContextList() {
		Query q =
			entityManager.createQuery(
				"select t from SystemContextEntity t order by t.contextKey");
		
		List resultList = q.getResultList();
		
		List<ContextItem> items = new ArrayList<ContextItem>();
		
		for (int i = 0; i < resultList.size(); i++) {
			SystemContextEntity entity = (SystemContextEntity) resultList.get(i);
			
			ContextItem item = new ContextItem();
			item.setKey( entity.getContextKey() );
			item.setValue( entity.getContextValue() );
			items.add( item );
		}
		return items;
	}
}
