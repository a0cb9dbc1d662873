package com.eltelor.beans.apelmail;

import org.apache.log4j.Category;

/**
 * ApelModel is the model component for an application.
 * Specific models should subclass ApelModel.
 * ApelModels represent the data that the user wants to view and manipulate
 * in a program.  A model should contain no visual components.
 * @see com.eltelor.beans.apelmail.ApelView
 * @see com.eltelor.beans.apelmail.ApelMailModel
 */

public abstract class ApelModel {
	
	// Log4j category; for use by subclasses
	protected Category cat = Category.getInstance(this.getClass());
/**
 * Perform a complete refresh of all model data.  
 * For example, in a database application this might be
 * a commit, followed by a discard and then a load of the data.
 */
public abstract void reload();
}
