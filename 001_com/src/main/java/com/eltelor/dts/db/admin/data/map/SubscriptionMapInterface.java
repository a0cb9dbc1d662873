package com.eltelor.dts.db.admin.data.map;

/**
 * A subscription mapping set: its name (the IMPORT_NAME of its DTS_IMPORT_STATUS rows) and the
 * ids of its from, association and to namespaces, where 0 stands for ALL.
 */
public interface SubscriptionMapInterface {

	public String getMapName();
	public int getFromNspId();
	public int getAssnNspId();
	public int getToNspId();
	/** @return the from, association and to namespace ids */
	public int[] getAllNspId();
	public boolean isImported();
	public void setImported(boolean imported);
	public int getMaxAssnNspVersionId();
	public void setMaxAssnNspVersionId(int versionId);

}
