/*
 * Edits an association column of the grid through two drop fields, one for the old value and one
 * for the new value, and turns the dropped object into a ConceptAssociation or TermAssociation of
 * the column's type. setAttributeType reads the type and whether the column holds concept or term
 * associations. getDataPanel then builds both fields in that mode, and setAction enables the
 * fields the chosen action needs. isDataComplete and getOldObject/getNewObject read the fields
 * back, using the edited row's object as the association source and the dropped object as its
 * target.
 */
package com.eltelor.beans.dts.grideditor.editors;

import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.GridEditorTable;
import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.term.Term;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Association Edit Panel.
 *
 */
class AssociationEditPanel extends AbstractEditPanel
{
	//--------------------------------------------------------------------------
	// Class variables:
	//--------------------------------------------------------------------------
	private static ResourceBundle resourceBundle;

	/**
	 * Prompt texts for the two rows, read once when the class loads; a key missing from the
	 * dtseditor bundle makes class initialization fail.
	 */
	private static String       NEW_VALUE;
	private static String       OLD_VALUE;


	static
	{
		resourceBundle     = ResourceBundle.getBundle ("dtseditor");

		NEW_VALUE     = resourceBundle.getString ("GridEditor.NewAssociationValue");
		OLD_VALUE     = resourceBundle.getString ("GridEditor.OldAssociationValue");

	}


	//--------------------------------------------------------------------------
	// Instance variables:
	//--------------------------------------------------------------------------
	private AssociationType     atype;
	/**
	 * True only for concept association columns; it sets the drop field mode and decides which
	 * association class getObject builds.
	 */
	private boolean             isConcept;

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
	protected AssociationEditPanel (GridEditorTable table, int colIdx)
	{
		super (table, colIdx);
	}


	//--------------------------------------------------------------------------
	// Overidden methods from AbstractEditPanel.
	//--------------------------------------------------------------------------
	protected void setAttributeType (ColumnObject cobj)
	{
		// getTypeName and getDataPanel read these two fields, so this must run before them; the
		// cast assumes the column's type object is an AssociationType.
		this.atype     = (AssociationType)cobj.getTypeObject ();
		this.isConcept = cobj.getAttributeType () == DTSAttributeType.CONCEPT_ASSOCIATIONS;
	}


	protected String getTypeName ()
	{
		return atype.getName ();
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

		// Both fields accept concepts or terms according to isConcept, within the grid's
		// namespace; the field column has weightx 1.0, so it takes any extra width while the
		// labels keep their preferred size.
		oldObjectField = new ObjectDropField (isConcept, state.getNamespaceId ());
		dataPanel.add (oldObjectField,
					   new GridBagConstraints (1, 0, 1, 1, 1.0, 0.0,
											   GridBagConstraints.CENTER,
											   GridBagConstraints.HORIZONTAL,
											   new Insets (10, 5, 10, 10), 0, 0));

		newObjectField = new ObjectDropField (isConcept, state.getNamespaceId ());
		dataPanel.add (newObjectField,
					   new GridBagConstraints (1, 1, 1, 1, 1.0, 0.0,
											   GridBagConstraints.CENTER,
											   GridBagConstraints.HORIZONTAL,
											   new Insets (0, 5, 10, 10), 0, 0));
		return dataPanel;
	}


	/**
	 * Unlike the defining concept panel, no namespace check is made here.
	 */
	protected boolean isValidDropObject (DTSObject obj)
	{
		// Note: any object can be dropped.
		return true;
	}


	protected boolean isDataComplete ()
	{
		// ADD needs only a new target, DELETE always passes and UPDATE needs both fields; any
		// action not listed falls through to false.
		switch (action)
		{
			case ADD    : return !newObjectField.isEmpty ();
			case DELETE : return true;
			case UPDATE : return !newObjectField.isEmpty () && !oldObjectField.isEmpty ();
		}
		return false;
	}


	protected void setAction (AttributeObject.Action action)
	{
		// Clearing both fields first means a value never carries over when the action changes;
		// only the fields the action reads are then enabled, so ADD, for example, disables the old
		// field.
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
	 * The row object dtsObj becomes the association source and the dropped object its target, so
	 * both must be concepts or both terms, or a ClassCastException is thrown. An empty field
	 * returns null only when allowNull is set, which getOldObject can pass on; getNewObject never
	 * sets it, so an empty new field always throws VALUE_REQUIRED_ERROR.
	 */
	private Object getObject (DTSObject dtsObj, ObjectDropField objField, boolean allowNull) throws Exception
	{
		if (isConcept)
		{
			DTSConcept con = (DTSConcept)objField.getDropObject ();
			if (con == null)
			{
				if (allowNull)
					return null;

				throw new Exception (VALUE_REQUIRED_ERROR);
			}
			return new ConceptAssociation ((DTSConcept)dtsObj, atype, con);
		}
		else
		{
			Term term = (Term)objField.getDropObject ();
			if (term == null)
			{
				if (allowNull)
					return null;

				throw new Exception (VALUE_REQUIRED_ERROR);
			}
			return new TermAssociation ((Term)dtsObj, atype, term);
		}
	}


}
