/*
 * Wraps one content version with the expand/collapse flags a page toggles. It also holds either
 * the version's root concepts or an expression string, depending on which constructor built it.
 * The properties section starts expanded and the other sections start collapsed. The getters pass
 * through to the wrapped version, adding a formatted release date and the root and property
 * counts.
 */
package com.eltelor.dts.jsf.common;

import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TProperty;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class has no managed-bean annotation, so each instance is created explicitly with one of
 * the two constructors.
 */
public class VersionBean implements Serializable {
	private TContentVersion version;
	private boolean expanded;
	private boolean propertiesExpanded;
	private boolean rootsExpanded;
	private boolean expressionExpanded;
	private List<TConceptNode> rootList;
	private String expression;

	/**
	 * With this constructor rootList stays null, so only the expression accessors have data.
	 */
	public VersionBean(TContentVersion version, String expression) {
		this.version = version;
		this.expression = expression;
		this.expanded = false;
		this.propertiesExpanded = true;
		this.expressionExpanded = false;
	}
	/**
	 * With this constructor expression stays null, so hasVersionExpression() returns false for
	 * versions built with roots.
	 */
	public VersionBean(TContentVersion version, List<TConceptNode> roots) {
		this.version = version;
		this.rootList = roots;
		this.expanded = false;
		this.propertiesExpanded = true;
		this.rootsExpanded = false;
	}
	
	public TContentVersion getContentVersion() {
		return version;
	}
	
	public boolean isShowVersion() {
		return expanded;
	}
	public void setShowVersion(boolean expanded) {
		this.expanded = expanded;
	}
	public boolean isShowVersionProperties() {
		return propertiesExpanded;
	}
	public void setShowVersionProperties(boolean expanded) {
		this.propertiesExpanded = expanded;
	}
	public boolean isShowVersionRoots() {
		return rootsExpanded;
	}
	public void setShowVersionRoots(boolean expanded) {
		this.rootsExpanded = expanded;
	}
	public boolean isShowVersionExpression() {
		return expressionExpanded;
	}
	public void setShowVersionExpression(boolean expanded) {
		this.expressionExpanded = expanded;
	}
	public boolean hasVersionExpression() {
		return expression != null;
	}
	
	// VERSION ROOTS
	public List<TConceptNode> getVersionRoots() {
		return rootList;
	}
	// VERSION ROOTS
	public int getVersionRootCount() {
		return rootList.size(); 
	}
	
	// VERSION HEADER - display TContentVersion name
	public String getVersionHeader() {
		return "Version: " + version.getName();
	}

	
	// VERSION PROPERTIES
	public String getVersionDate() {
		Calendar revisionInTime = version.getReleaseDate();
		long millis = revisionInTime.getTimeInMillis();
		// A release time that DtsConstants marks as a working version shows as blank. Any other
		// time is formatted with the default locale's date-and-time format.
		if (DtsConstants.isWorkingVersion(millis)) {
			return "";  //assume Working version
		} else {
			return DateFormat.getDateTimeInstance().format(new Date(millis));
		}
	}
	public List<TProperty> getVersionProperties() {
		return version.getProperties();
	}
	public int getVersionPropertyCount() {
		return version.getProperties().size();
	}
	
	// VERSION EXPRESSION
	public String getVersionExpression() {
		return expression;
	}
}
