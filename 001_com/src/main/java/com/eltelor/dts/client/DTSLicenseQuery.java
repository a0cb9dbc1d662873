/*
 * Gives clients license lookups over a server connection. createInstance checks the connection and
 * builds the concrete query with a fixed version tag. Both lookups go through getCommonDao, which
 * builds a common DAO from an EJB connection on first use; any other connection type fails at that
 * first lookup, not at creation.
 */
package com.eltelor.dts.client;

import com.eltelor.apelonserver.client.EltelorException;
import com.eltelor.apelonserver.client.BasicQuery;
import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.common.license.client.LicenseQuery;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dtsserver.dao.remote.CommonDao;

import org.apache.logging.log4j.Logger;

/**
 * Class DTSLicenseQuery. 
 */
public abstract class DTSLicenseQuery extends BasicQuery implements LicenseQuery{
	
    private static Logger cat = Categories.systemClassloading();
    private CommonDao commonDao;
	
    
    /**
     * Method createInstance.
	 * @param sc ServerConnection
	 * @return DTSLicenseQuery
	 * @throws DTSException
	 */
	public static DTSLicenseQuery createInstance(ServerConnection sc)throws DTSException{
        DTSLicenseQuery ss = null;
		if (sc == null) {
			throw new DTSException("DTSLicenseQuery.createInstance() called with null argument");
		}
		ss = new DTSLicenseQueryImpl(sc);
		ss.setVersion("DTS:019");
		return ss;
	}


    /**
     * Once built, the DAO is cached and reused even if setServerConnection later swaps the
     * connection.
     */
    protected CommonDao getCommonDao(){
        if(commonDao==null){
            ServerConnection sc=getServerConnection();
            if(sc instanceof ServerConnectionEJB){
                commonDao =((ServerConnectionEJB)sc).getClient().createCommonDao();
            }else {
                throw new RuntimeException("Unsupported Server Connection Type - "+sc.getClass().getSimpleName());
            }
        }
        return commonDao;
    }


    public  String getLicense(String source) throws EltelorException, DTSException{
        return getCommonDao().getLicense(source);
    }
    public  String[] getAllLicenses(String condition) throws EltelorException, DTSException{
        // toArray with a zero-length array returns a new array sized to the list, so an empty
        // result gives an empty array.
        return getCommonDao().getAllLicenses(condition).toArray(new String[0]);
    }
}
