/*
 * Edits the defining concepts of a grid column through an old-value and a new-value drop field.
 * Both fields take only concepts, and each field returns the dropped concept itself instead of
 * building an association. Dropped objects must come from the grid's namespace or from its linked
 * namespace. Before a value is returned it is refreshed and checked with
 * AttributeObject.validateObject. validateObjects collects these errors for the current action and
 * also rejects an update whose new concept differs in kind from the old one.
 */
package com.eltelor.beans.dts.grideditor.editors;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.GridEditorTable;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.OntylogConcept;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Defining Concept Edit Panel.  Allows the user to update a single Definining Concept
 * within a column.
 *
 */
class DefiningConceptEditPanel extends AbstractEditPanel
{
	//--------------------------------------------------------------------------
	// Class variables:
	//--------------------------------------------------------------------------
	private static ResourceBundle resourceBundle;

	/**
	 * Texts from the dtseditor bundle, loaded once when the class loads; DEF_CON also serves as
	 * the panel's type name.
	 */
	private static String DEF_CON;
	private static String NEW_VALUE;
	private static String OLD_VALUE;
	private static String KIND_ERROR;
	private static String DIFF_KINDS_ERROR;

	static
	{
		resourceBundle = ResourceBundle.getBundle ("dtseditor");

		DEF_CON   = resourceBundle.getString ("Common.DefiningConcept");
		NEW_VALUE = resourceBundle.getString ("GridEditor.NewDefConValue");
		OLD_VALUE = resourceBundle.getString ("GridEditor.OldDefConValue");

		// Note KIND_ERROR is currently not being used
		KIND_ERROR = resourceBundle.getString ("GridEditor.Error.KindMismatch");
		DIFF_KINDS_ERROR = resourceBundle.getString ("GridEditor.Error.DiffKinds");
	}

	//--------------------------------------------------------------------------
	// Instance variables:
	//--------------------------------------------------------------------------
	private ObjectDropField     oldObjectField;
	private ObjectDropField     newObjectField;


	//--------------------------------------------------------------------------
	// Constructor:
	//--------------------------------------------------------------------------
	/**
	 * Constructor.
	 *
	 * @param     table   The grid editor table.
	 * @param     colIdx  The column index.
	 */
	protected DefiningConceptEditPanel (GridEditorTable table, int colIdx)
	{
		super (table, colIdx);
	}


	//--------------------------------------------------------------------------
	// Overidden methods from AbstractEditPanel.
	//--------------------------------------------------------------------------
	protected void setAttributeType (ColumnObject cobj)
	{
		// Nothing to do for defining concepts
	}


	protected String getTypeName ()
	{
		return DEF_CON;
	}


	protected JComponent getDataPanel ()
	{
		JPanel dataPanel = new JPanel (new GridBagLayout ());

		dataPanel.add (new JLabel (DTSBasePanel.createPrompt (OLD_VALUE)),
					   new GridBagConstraints (0, 0, 1, 1, 0.0, 0.0,
											   GridBagConstraints.EAST,
											   GridBagConstraints.NONE,
											   new Insets (10, 10, 10, 0), 0, 0));

		dataPanel.add (new JLabel (DTSBasePanel.createPrompt (NEW_VALUE)),
					   new GridBagConstraints (0, 1, 1, 1, 0.0, 0.0,
											   GridBagConstraints.EAST,
											   GridBagConstraints.NONE,
											   new Insets (0, 10, 10, 0), 0, 0));

		// The argument true puts both fields in concept mode, so they take only concepts, limited
		// to the grid's namespace id.
		oldObjectField = new ObjectDropField (true, state.getNamespaceId ());
		dataPanel.add (oldObjectField,
					   new GridBagConstraints (1, 0, 1, 1, 1.0, 0.0,
											   GridBagConstraints.CENTER,
											   GridBagConstraints.HORIZONTAL,
											   new Insets (10, 5, 10, 10), 0, 0));

		newObjectField = new ObjectDropField (true, state.getNamespaceId ());
		dataPanel.add (newObjectField,
					   new GridBagConstraints (1, 1, 1, 1, 1.0, 0.0,
											   GridBagConstraints.CENTER,
											   GridBagConstraints.HORIZONTAL,
											   new Insets (0, 5, 10, 10), 0, 0));


		return dataPanel;
	}


	protected boolean isValidDropObject (DTSObject obj)
	{
		// Accepts an object from the grid's own namespace or from its linked namespace and refuses
		// objects from any other namespace.
		return (obj.getNamespaceId () == state.getNamespaceId ()) ||
			   (obj.getNamespaceId () == state.getLinkedNamespaceId ());
	}


	protected boolean isDataComplete ()
	{
		// ADD needs only a new concept, DELETE always passes and UPDATE needs both fields; any
		// action not listed falls through to false.
		switch (action)
		{
			case ADD    : return !newObjectField.isEmpty ();
			case DELETE : return true;
			case UPDATE : return !newObjectField.isEmpty () && !oldObjectField.isEmpty ();
		}
		return false;
	}


	/**
	 * Returns null when every value the action needs is valid; otherwise it returns the error
	 * messages joined by newlines. DELETE allows an empty old field and reports only failures from
	 * getOldObject. UPDATE requires an old concept and records its kind, and ADD and UPDATE then
	 * resolve the new concept.
	 */
	protected String validateObjects (DTSObject obj)
	{
		String err      = null;
		Kind oldKind	= null;

		if (action == AttributeObject.Action.DELETE)
		{
			try
			{
				getOldObject (obj, true);
			}
			catch (Exception e)
			{
				err = e.getMessage ();
			}
		}

		if (action == AttributeObject.Action.UPDATE) {
			try {
				OntylogConcept con = (OntylogConcept)getOldObject (obj, false);
				// If the old concept cannot be read, oldKind stays null and the kind comparison
				// below is skipped, leaving only the old-value error.
				oldKind = con.getFetchedKind();
			}
			catch (Exception e) {
				err = e.getMessage ();
			}
		}

		if (action == AttributeObject.Action.ADD || action == AttributeObject.Action.UPDATE)
		{
			try
			{
				OntylogConcept con = (OntylogConcept)getNewObject (obj);
				// Verify that the old kind and new kind are the same, if not throw an exception.
				if ( action == AttributeObject.Action.UPDATE && oldKind != null ) {
					// equals is called on the old kind, so a null kind on the new concept counts
					// as a different kind and raises DIFF_KINDS_ERROR.
					if ( !oldKind.equals(con.getFetchedKind()) ) {
						// Kinds are different throw exception
						throw new Exception(DIFF_KINDS_ERROR) ;
					}
				}

			}
			catch (Exception e)
			{
				// Errors from the old value and the new value are both kept; for example, an
				// UPDATE with both fields empty yields two VALUE_REQUIRED_ERROR lines joined by
				// "\n".
				if (err == null)
					err = e.getMessage ();
				else
					err = err + "\n" + e.getMessage ();
			}
		}

		return err;
	}



	protected void setAction (AttributeObject.Action action)
	{
		// Both fields are cleared so a value never carries over when the action changes; then only
		// the fields the action reads are enabled.
		oldObjectField.setText ("");
		newObjectField.setText ("");

		switch (action)
		{
			case ADD :
			{
				oldObjectField.setEnabled (false);
				newObjectField.setEnabled (true);
				break;
			}

			case DELETE :
			{
				oldObjectField.setEnabled (true);
				newObjectField.setEnabled (false);
				break;
			}

			case UPDATE :
			{
				oldObjectField.setEnabled (true);
				newObjectField.setEnabled (true);
				break;
			}
		}
	}


	protected Object getOldObject (DTSObject dtsObj, boolean allowNull) throws Exception
	{
		return getObject (dtsObj, oldObjectField, allowNull);
	}


	protected Object getNewObject (DTSObject dtsObj) throws Exception
	{
		return getObject (dtsObj, newObjectField, false);
	}


	/**
	 * The returned concept is the one given back by refreshConcept, not the instance held by the
	 * field, and validation runs on that refreshed concept. A non-null message from validateObject
	 * is thrown as the exception text, and an empty field returns null only when allowNull is set.
	 */
	private Object getObject (DTSObject dtsObj, ObjectDropField objField, boolean allowNull) throws Exception
	{
		OntylogConcept defcon = (OntylogConcept)objField.getDropObject ();
		if (defcon == null)
		{
			if (allowNull)
				return null;

			throw new Exception (VALUE_REQUIRED_ERROR);
		}

		defcon = refreshConcept (defcon);
		String err = AttributeObject.validateObject (DTSAttributeType.DEFINING_CONCEPTS, dtsObj, state.getNamespaceId (), defcon);
		if (err != null)
			throw new Exception (err);

		return defcon;
	}
}
