/*
 * Holds one Log4j 2 logger per fixed, dot-separated category name and hands each out through a
 * static getter with no logic of its own. The loggers are fetched once when the class loads, so
 * every call to a getter returns the same logger object. Adding a category means adding a field
 * and its getter.
 */
package com.eltelor.common.log4j;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The named log categories of the applications. The names form a hierarchy
 * (app, data, system, ui), so a log configuration can set a level per branch.
 */
public final class Categories {

	/**
	 * These names are fixed strings, so a log configuration must spell a category exactly this way
	 * to set its level or appenders.
	 */
	private static final Logger APP = LogManager.getLogger("app");
	private static final Logger DATA = LogManager.getLogger("data");
	private static final Logger DATA_CLIENT = LogManager.getLogger("data.client");
	private static final Logger DATA_DB = LogManager.getLogger("data.db");
	private static final Logger DATA_IO = LogManager.getLogger("data.io");
	private static final Logger DATA_XML = LogManager.getLogger("data.xml");
	private static final Logger SYSTEM = LogManager.getLogger("system");
	private static final Logger SYSTEM_CLASSLOADING = LogManager.getLogger("system.classloading");
	private static final Logger SYSTEM_LOGGING = LogManager.getLogger("system.logging");
	private static final Logger UI = LogManager.getLogger("ui");
	private static final Logger UI_CONTROLLER = LogManager.getLogger("ui.controller");
	private static final Logger UI_MODEL = LogManager.getLogger("ui.model");
	private static final Logger UI_VIEW = LogManager.getLogger("ui.view");

	/**
	 * Private, so the class is used only through its static getters.
	 */
	private Categories() {
	}

	public static Logger app() {
		return APP;
	}

	public static Logger data() {
		return DATA;
	}

	public static Logger dataClient() {
		return DATA_CLIENT;
	}

	public static Logger dataDb() {
		return DATA_DB;
	}

	public static Logger dataIo() {
		return DATA_IO;
	}

	public static Logger dataXml() {
		return DATA_XML;
	}

	public static Logger system() {
		return SYSTEM;
	}

	public static Logger systemClassloading() {
		return SYSTEM_CLASSLOADING;
	}

	public static Logger systemLogging() {
		return SYSTEM_LOGGING;
	}

	public static Logger ui() {
		return UI;
	}

	public static Logger uiController() {
		return UI_CONTROLLER;
	}

	public static Logger uiModel() {
		return UI_MODEL;
	}

	public static Logger uiView() {
		return UI_VIEW;
	}
}
