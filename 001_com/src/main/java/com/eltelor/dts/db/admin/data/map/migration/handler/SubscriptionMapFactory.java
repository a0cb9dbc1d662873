/*
 * Loads the maps once, in the constructor, into a list that every lookup scans in order, returning
 * the first match or null. A missing or unreadable file is logged and leaves the list empty, while
 * a malformed entry throws out of the constructor. Each map also carries an imported flag and a
 * highest association namespace version, which start as false and 0 and are set later through
 * updateMapNameIsImported and the interface setters.
 */
package com.eltelor.dts.db.admin.data.map.migration.handler;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.db.admin.config.DBContentMgrConfig;
import com.eltelor.dts.db.admin.data.map.SubscriptionMapInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The subscription mapping sets known to the import, read from subscription-maps.properties in
 * the kb directory: one line per map, "mapName=fromNspId,assnNspId,toNspId", 0 standing for ALL.
 */
public class SubscriptionMapFactory {

	public static final String SUBSCRIPTION_MAPS_FILE = "subscription-maps.properties";

	private ArrayList<SubscriptionMapInterface> subscriptionMapList = new ArrayList<SubscriptionMapInterface>();

	public SubscriptionMapFactory() {
		// The kb directory and the file name are joined with no separator, so the directory string
		// must end with one for the file to be found.
		File file = new File(DBContentMgrConfig.getKBDir() + SUBSCRIPTION_MAPS_FILE);
		Properties props = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Categories.dataDb().info("No subscription maps read from " + file.getAbsolutePath() + ": " + e.getMessage());
		}
		// Going through a TreeSet orders the maps by name, so the list order, and so which of two
		// maps with the same ids a lookup finds first, does not depend on the hash order of
		// Properties.
		for (Iterator it = new TreeSet(props.stringPropertyNames()).iterator(); it.hasNext();) {
			String mapName = (String) it.next();
			// Fewer than three ids throws ArrayIndexOutOfBoundsException and a non-number throws
			// NumberFormatException, neither caught here; ids past the third are ignored. Example:
			// "mapA=12, 0 ,7" gives from 12, association 0 (ALL) and to 7.
			String[] ids = props.getProperty(mapName).split(",");
			subscriptionMapList.add(new SubscriptionMap(mapName, Integer.parseInt(ids[0].trim()),
					Integer.parseInt(ids[1].trim()), Integer.parseInt(ids[2].trim())));
		}
	}

	/**
	 * Returns the list itself, so a caller's changes show in later lookups.
	 */
	public ArrayList<SubscriptionMapInterface> getSubscriptionMapList() {
		return subscriptionMapList;
	}

	/** @return the map of this name, or null */
	public SubscriptionMapInterface getSubscriptionMap(String mapName) {
		// Names are compared exactly, case included; a Properties file keeps one value per key, so
		// at most one map can match.
		for (SubscriptionMapInterface smi : subscriptionMapList) {
			if (smi.getMapName().equals(mapName))
				return smi;
		}
		return null;
	}

	/** @return the map of these from, association and to namespaces, or null */
	public SubscriptionMapInterface getSubscriptionMapInterface(int fromNspId, int assnNspId, int toNspId) {
		// 0 is compared as a plain id, not a wildcard: asking for (5, 9, 3) does not find a map
		// stored as (5, 0, 3).
		for (SubscriptionMapInterface smi : subscriptionMapList) {
			if (smi.getFromNspId() == fromNspId && smi.getAssnNspId() == assnNspId && smi.getToNspId() == toNspId)
				return smi;
		}
		return null;
	}

	public void updateMapNameIsImported(String mapName) {
		// An unknown name is passed over without a message.
		SubscriptionMapInterface smi = getSubscriptionMap(mapName);
		if (smi != null)
			smi.setImported(true);
	}

	/**
	 * Starts not imported and with version 0 until the setters are called.
	 */
	private static class SubscriptionMap implements SubscriptionMapInterface {

		private String mapName;
		private int fromNspId;
		private int assnNspId;
		private int toNspId;
		private boolean imported;
		private int maxAssnNspVersionId;

		SubscriptionMap(String mapName, int fromNspId, int assnNspId, int toNspId) {
			this.mapName = mapName;
			this.fromNspId = fromNspId;
			this.assnNspId = assnNspId;
			this.toNspId = toNspId;
		}

		public String getMapName() {
			return mapName;
		}

		public int getFromNspId() {
			return fromNspId;
		}

		public int getAssnNspId() {
			return assnNspId;
		}

		public int getToNspId() {
			return toNspId;
		}

		/**
		 * A new array on each call, in from, association, to order.
		 */
		public int[] getAllNspId() {
			return new int[] { fromNspId, assnNspId, toNspId };
		}

		public boolean isImported() {
			return imported;
		}

		public void setImported(boolean imported) {
			this.imported = imported;
		}

		public int getMaxAssnNspVersionId() {
			return maxAssnNspVersionId;
		}

		public void setMaxAssnNspVersionId(int versionId) {
			this.maxAssnNspVersionId = versionId;
		}

		/**
		 * For the example above this reads "mapA [12,0,7] version 0".
		 */
		public String toString() {
			return mapName + " [" + fromNspId + "," + assnNspId + "," + toNspId + "] version " + maxAssnNspVersionId;
		}
	}
}
