/*
 * Finds editor module classes in the configured packages plus the built-in package, records each
 * in a ModuleMap with a flag for whether it is a system module, and prepares single modules for
 * use. buildModuleMap stores the module manager it is given, and initializeModule later hands
 * whichever manager was stored last to each module. Package names come from the shared application
 * config as a count property and numbered name properties. A module that names a properties file
 * gets it created empty if missing, loaded, and wrapped in a DTSModuleConfigImpl before its own
 * initialisation runs.
 */
package com.eltelor.apps.dts.editor;

import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.apps.dts.editor.modules.DTSModuleConfig;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.properties.db.XMLPropertyHandler;
import com.eltelor.common.log4j.Categories;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Manages the loading of DTSEditorModules.
 */

public class DTSEditorModuleLoader {

	/**
	 * Looked up when the class loads, so a missing bundle or key makes class initialisation fail.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

	/**
	 * Message reported when a module's properties file cannot be created.
	 */
	private static String CONFIG_ERROR = resourceBundle.getString("DTSEditor.Error.Config");

	/**
	 * Eagerly created single instance; the private constructor keeps it the only one.
	 */
	protected static DTSEditorModuleLoader moduleLoader = new DTSEditorModuleLoader();

	private static String modulePackage = "com.eltelor.modules.dts.editor";

	/**
	 * Relative directory, so java.io.File resolves it against the process working directory.
	 */
	private static String defaultConfigFileDir = "editor" + File.separator;

	/**
	 * Keys read from the application config: the count as an integer, then names as
	 * modulePackageName1 up to modulePackageNameN.
	 */
	private static String modulePackageCount = "modulePackageCount";
	private static String modulePackageName = "modulePackageName";

	private DTSEditorModuleMgr moduleMgr;

	public static final DTSEditorModuleLoader getInstance() {
		return moduleLoader;
	}

	private DTSEditorModuleLoader() {
	}

	protected String getModulePackage() {
		return modulePackage;
	}

	/**
	 * Reloads the application config, then reads the count and each numbered name; a count of 2
	 * yields the values of modulePackageName1 and modulePackageName2 in that order. An absent
	 * count gives an empty array, and a non-numeric count throws NumberFormatException.
	 */
	protected String[] getCustomModulePackages() {
		ApelConfig editorConfig = BeanContext.getInstance().getApelConfig();
		editorConfig.loadProperties();
		String mpCount = editorConfig.getProperty(modulePackageCount);
		if (mpCount == null)
			return new String[0];
		String mpName = null;
		int count = Integer.parseInt(mpCount);
		String[] mps = new String[count];
		for (int i = 0; i < count; i++) {
			// Property suffixes are 1-based while the array index is 0-based.
			int j = i + 1;
			mpName = editorConfig.getProperty(modulePackageName + j);
			mps[i] = mpName;
		}
		return mps;
	}

	public void setModuleMgr(DTSEditorModuleMgr moduleMgr) {
		this.moduleMgr = moduleMgr;
	}

	public DTSEditorModuleMgr getModuleMgr() {
		return moduleMgr;
	}

	public ModuleMap buildModuleMap(DTSEditorModuleMgr moduleMgr) {
		setModuleMgr(moduleMgr);
		ModuleMap map = new ModuleMap();

		// Custom packages come first and the built-in package is appended last, so two custom
		// packages give [custom1, custom2, built-in].
		String[] customModulePkgs = getCustomModulePackages();
		String[] modulePkgs = new String[customModulePkgs.length + 1];
		System.arraycopy(customModulePkgs, 0, modulePkgs, 0, customModulePkgs.length);
		modulePkgs[modulePkgs.length - 1] = getModulePackage();

		DTSEditorModuleFinder mf = new DTSEditorModuleFinder();
		try {
			List<ModuleEntry> entries = mf.find(modulePkgs, DTSEditorModule.class);
			for (ModuleEntry entry : entries) {
				entry.setIsSystem(isSystemModule(entry));
				map.addModule(entry);
			}
			return map;
		} catch (IOException e) {
        Categories.ui().error("Error building Module Map",e);
			return null;
		}
	}

	/**
	 * Path fragments built with the platform separator and compared against lower-cased module
	 * file paths.
	 */
	private static String SYSTEM_JAR = "lib" + File.separator + "dtsapps";
  private static String SYSTEM_PACKAGE = "com" + File.separator + "eltelor" + File.separator + 
	    "modules" + File.separator + "dts" + File.separator + "editor";;

	/**
	 * A module is a system module when its file path contains lib/dtsapps anywhere, or when the
	 * directory holding the file ends with the built-in package path; for example
	 * .../com/eltelor/modules/dts/editor/Foo.class passes the second test.
	 */
	private boolean isSystemModule(ModuleEntry entry) {
		String file = entry.getModuleFile();
		if (file.toLowerCase().contains(SYSTEM_JAR))
			return true;
		int idx = file.lastIndexOf(File.separatorChar);
		return file.substring(0, idx).toLowerCase().endsWith(SYSTEM_PACKAGE);
	}

	public void initializeModule(DTSEditorModule module, DTSEditorModule.UsageType usage) {
		boolean hasConfigFilePath = false;
		String moduleConfigFile = module.getDTSModuleConfigFile();
		// Modules without a config file skip straight to initModule with no DTSModuleConfig set.
		if (moduleConfigFile != null) {
			// A name containing no separator is placed under the editor directory, so "foo.xml"
			// becomes editor/foo.xml; any separator means the path is used as given.
			if (moduleConfigFile.indexOf(File.separator) >= 0)
				hasConfigFilePath = true;
			ApelConfig config = new ApelConfig();
			if (!hasConfigFilePath)
				moduleConfigFile = defaultConfigFileDir + moduleConfigFile;
			File f = new File(moduleConfigFile);
			// Writes an empty property set into a new file so the load below finds a readable
			// file; a failure is reported through BeanContext and loading still goes ahead.
			if (!f.exists()) {
				try {
					f.createNewFile();
					XMLPropertyHandler handler = new XMLPropertyHandler(f);
					Properties props = new Properties();
					handler.saveProperties(moduleConfigFile, props);
				} catch (Exception ex) {
					BeanContext.handleException(CONFIG_ERROR, ex);
				}
			}
			config.setConfigName(moduleConfigFile);
			config.loadProperties();
			DTSModuleConfig moduleConfig = new DTSModuleConfigImpl(config);
			module.setDTSModuleConfig(moduleConfig);
		}
		// Runs for every module, passing the manager from the last setModuleMgr or buildModuleMap
		// call.
		module.initModule(getModuleMgr(), usage);
	}

}
