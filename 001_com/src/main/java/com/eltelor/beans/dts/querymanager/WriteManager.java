/*
 * Performs the editor's write operations against the DTS knowledge base: namespaces, authorities,
 * subsets, concepts, terms, their properties, associations and synonyms, and Ontylog defining
 * concepts, roles and role groups. Every server call goes through the query objects returned by
 * DTSAppManager.getDtsQuery(). Public methods follow one pattern: validate the input with
 * doNameCheck and the isDuplicate* lookups, ask for confirmation in a Swing dialog where the item
 * is deleted, call the matching query method, and for many of them write a log line. Any failure
 * is reported through BeanContext.handleException, and the method returns false, null or 0 instead
 * of throwing. The one shared instance keeps no per-call state, and its message strings are loaded
 * once from the dtseditor resource bundle; because validation and confirmation use modal
 * JOptionPane dialogs, these methods block until the user answers.
 */
package com.eltelor.beans.dts.querymanager;

import com.eltelor.apps.dts.editor.modules.DTSConceptTermInitializer;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.association.AssociationQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.RoleModifier;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.BaseLocalConceptQuery;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.concept.OntylogExtConceptQuery;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.client.term.TermAttributeSetDescriptor;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetUpdate;

import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Manages write actions performed on a DTS database.
 */
public class WriteManager 
{
	/**
	 * Kind of item being named. doNameCheck uses it only to choose the maximum name length: 255
	 * for NAMESPACE, SUBSET, AUTHORITY and TYPE, and 749 for CONCEPT and TERM.
	 */
	public enum Entity
	{
		NAMESPACE,
		SUBSET,
		AUTHORITY,
		CONCEPT,
		TERM,
		TYPE
	}
	/**
	 * Static fields are initialized in textual order, so this bundle must stay declared above
	 * every string read from it. A missing "dtseditor" bundle, or a missing key in any getString
	 * below, throws MissingResourceException and makes the class fail to initialize.
	 */
	private static ResourceBundle resourceBundle = 
		ResourceBundle.getBundle ("dtseditor");;

	/**
	 * ROOT fills the error title of the dialog in getDefaultAxisType. ROOT_NAME, read from the
	 * same key, fills the create and delete error messages for namespace roots.
	 */
	private static String ROOT = resourceBundle.getString("Common.Root");
	
	/**
	 * Generic dialog titles used by showWarningMsg and showConfirmMsg. ERROR_TITLE is itself a
	 * pattern, formatted with ROOT before use.
	 */
	private static String ERROR_TITLE = 	resourceBundle.getString("Common.Title.Error");
	private static String WARNING_TITLE = 	resourceBundle.getString("Common.Title.Warning");
	private static String CONFIRM_TITLE = 	resourceBundle.getString("Common.Title.Confirm");

	/**
	 * Display names are substituted as {0} into the shared CREATE, RENAME, DELETE and UPDATE
	 * patterns, so one pattern serves every item kind. NAMESPACE_STRING and SUBSET_STRING are
	 * patterns that describe a single item inside a delete confirmation.
	 */
	private static String NAMESPACE_NAME = resourceBundle.getString("Common.Namespace");
	private static String NAMESPACE_STRING = resourceBundle.getString("Namespace.String");
	private static String NAMESPACE_LOAD_ERROR = resourceBundle.getString("Namespace.Error.Load");
	/**
	 * Appended on a new line after the DELETE_MESS text, only when a namespace is deleted.
	 */
	private static String DELETE_MESS_NAMESPACE = resourceBundle.getString("Namespace.Message.DeleteLong");	
	private static String AUTHORITY_NAME = resourceBundle.getString("Common.Authority");
	private static String AUTHORITY_STRING = resourceBundle.getString("Authority.String");
	/**
	 * DELETE_MESS takes the item kind and a description of the item. PERM_DELETE_MESS, followed by
	 * NO_REDO_MESS on a new line, is used for concept and term deletion.
	 */
	private static String DELETE_MESS = resourceBundle.getString("Common.Message.Delete");	
	private static String PERM_DELETE_MESS = resourceBundle.getString("Common.Message.PermDelete");	
	private static String NO_REDO_MESS = resourceBundle.getString("Common.Message.NoRedo");	
	private static String ROOT_NAME = resourceBundle.getString("Common.Root");	
	private static String CONCEPT_NAME = resourceBundle.getString("Common.Concept");	
	private static String TERM_NAME = resourceBundle.getString("Common.Term");	
	private static String SYNONYM_NAME = resourceBundle.getString("Common.Synonym");	
	private static String CONCEPT_PROPERTY_NAME = resourceBundle.getString("Common.ConceptProperty");	
	private static String TERM_PROPERTY_NAME = resourceBundle.getString("Common.TermProperty");	
	private static String NAMESPACE_PROPERTY_NAME = resourceBundle.getString("Common.NamespaceProperty");	
	private static String VERSION_PROPERTY_NAME = resourceBundle.getString("Common.VersionProperty");	
	private static String AUTHORITY_PROPERTY_NAME = resourceBundle.getString("Common.AuthorityProperty");	
	private static String SUBSET_PROPERTY_NAME = resourceBundle.getString("Common.SubsetProperty");	
	private static String SUBSET_VERSION_PROPERTY_NAME = resourceBundle.getString("Common.SubsetVersionProperty");	
	private static String CONCEPT_ASSN_NAME = resourceBundle.getString("Common.ConceptAssociation");
	private static String TERM_ASSN_NAME = resourceBundle.getString("Common.TermAssociation");
	private static String DEF_CONCEPT_NAME = resourceBundle.getString("Common.DefiningConcept");	
	private static String DEF_ROLE_NAME = resourceBundle.getString("Common.DefiningRole");	
	private static String SUBSET_NAME = resourceBundle.getString("Common.Subset");
	private static String SUBSET_STRING = resourceBundle.getString("Subset.String");

	/**
	 * Error patterns that take the item's display name as {0}. KIND_ERROR, GROUPING_ERROR and
	 * UNGROUPING_ERROR are passed to the handler without formatting.
	 */
	private static String CREATE_ERROR = resourceBundle.getString("Common.Error.Create");	
	private static String RENAME_ERROR = resourceBundle.getString("Common.Error.Rename");
	private static String KIND_ERROR = 	resourceBundle.getString("Common.Error.Kind");
	private static String STATUS_ERROR = resourceBundle.getString("Common.Error.Status");
	private static String DELETE_ERROR = resourceBundle.getString("Common.Error.Delete");
	private static String UPDATE_ERROR = resourceBundle.getString("Common.Error.Update");	
	private static String DESC_ERROR = resourceBundle.getString("Subset.Error.Desc");
	private static String GROUPING_ERROR = resourceBundle.getString("Common.Error.Group");
	private static String UNGROUPING_ERROR = resourceBundle.getString("Common.Error.Ungroup");

	/**
	 * Validation messages. NAME_LENGTH_ERROR takes the type name and the limit. The *_NS variants
	 * are used for concepts and terms, whose uniqueness is checked within a single namespace
	 * rather than across the knowledge base.
	 */
	private static String NAME_LENGTH_ERROR = resourceBundle.getString("Common.Error.NameLength");
	private static String NAME_BLANK_ERROR = resourceBundle.getString("Common.Error.NameBlank");
	private static String ID_LENGTH_ERROR = resourceBundle.getString("Common.Error.IdLength");
	private static String NAME_UNIQUE_ERROR = resourceBundle.getString("Common.Error.NameUnique");	
	private static String NAME_UNIQUE_NS_ERROR = resourceBundle.getString("Common.Error.NameUniqueNS");	
	private static String ID_BLANK_ERROR = resourceBundle.getString("Common.Error.IdBlank");
	private static String ID_INTEGER_ERROR = resourceBundle.getString("Common.Error.IdInteger");
	private static String ID_UNIQUE_ERROR = resourceBundle.getString("Common.Error.IdUnique");
	private static String ID_UNIQUE_NS_ERROR = resourceBundle.getString("Common.Error.IdUniqueNS");
	private static String CODE_UNIQUE_ERROR = resourceBundle.getString("Common.Error.CodeUnique");	
	private static String CODE_UNIQUE_NS_ERROR = resourceBundle.getString("Common.Error.CodeUniqueNS");	

	/**
	 * Both take DEFAULT_AXIS_NAME. NO_AXIS_ERROR is shown when the association type is absent;
	 * AXIS_ERROR is used when the lookup throws.
	 */
	private static String NO_AXIS_ERROR = resourceBundle.getString("Namespace.Error.NoAxis");	
	private static String AXIS_ERROR = resourceBundle.getString("Namespace.Error.Axis");	
	
	private static String DEFCON_ERROR = resourceBundle.getString("Detail.Error.DefConUsed");	

	/**
	 * Titles for the error dialogs raised by the duplicate checks of each kind of item.
	 */
	private static String AUTHORITY_ERROR_TITLE = resourceBundle.getString("Authority.Title.Error");
	
	private static String NAMESPACE_ERROR_TITLE = resourceBundle.getString("Namespace.Title.Error");		

	private static String SUBSET_ERROR_TITLE = resourceBundle.getString("Subset.Title.Error");		

	private static String CONCEPT_ERROR_TITLE = resourceBundle.getString("Common.Title.ConceptError");	
	private static String TERM_ERROR_TITLE = resourceBundle.getString("Common.Title.TermError");
	/**
	 * Confirmation patterns. DELETE_PROP_MESS takes a property name and value. DELETE_ASSN_MESS
	 * takes the association type and both endpoint names. DELETE_ROOT_MESS takes the root name and
	 * the namespace name. MULTIPLE_TERMS_MESS is shown as it stands when a term name already
	 * exists.
	 */
	private static String DELETE_PROP_MESS = resourceBundle.getString("Common.Message.DeleteProp");
	private static String DELETE_ASSN_MESS = resourceBundle.getString("Common.Message.DeleteAssn");
	private static String DELETE_ROOT_MESS = resourceBundle.getString("Common.Message.DeleteRoot");
	private static String MULTIPLE_TERMS_MESS = resourceBundle.getString("Common.Message.MultipleTerms");
	/**
	 * Name of the association type that getDefaultAxisType looks up in a namespace. Non-Ontylog
	 * namespaces use it as the type when a root concept is added or removed.
	 */
	private static final String DEFAULT_AXIS_NAME = "Parent Of";
		
	// Attribute filters for queries
	private static ConceptAttributeSetDescriptor NO_CASD = ConceptAttributeSetDescriptor.NO_ATTRIBUTES;
	/**
	 * NO_CASD and NO_TASD request no attributes. The duplicate checks use them because they only
	 * need to know whether a match exists, not its contents.
	 */
	private static TermAttributeSetDescriptor NO_TASD = TermAttributeSetDescriptor.NO_ATTRIBUTES;
	/**
	 * Descriptor named "def" with defined-view attributes enabled. addNewConceptToKB refetches a
	 * new Ontylog concept with it after adding defining concepts and before adding defining roles.
	 */
	private static ConceptAttributeSetDescriptor DEF_CASD;
	/**
	 * The setter needs a statement, so the descriptor is configured here. This block runs after
	 * the fields above it and before fInstance is created.
	 */
	static
	{
		DEF_CASD = new ConceptAttributeSetDescriptor ("def");
		DEF_CASD.setDefinedViewAttributes (true);
	}

	/**
	 * Eagerly created shared instance. The private constructor keeps other classes from creating
	 * more.
	 */
	private static WriteManager fInstance = new WriteManager();

	public static WriteManager getInstance() { return fInstance; }
	/**
	 * Drops the shared instance. Afterwards getInstance returns null, and nothing in this class
	 * creates a new one.
	 */
	public void close()
	{
		fInstance = null;
	}
	private WriteManager() {}	

	// modify ----Namespace---------------------------------------------------

	public boolean addNewNamespaceToKB (Namespace space)
	{
		// The name check needs no server call and runs first. A blank or overlong name shows a
		// warning and stops here.
		if (!doNameCheck (space.getName(), Entity.NAMESPACE, NAMESPACE_NAME))
			return false;
		try 
		{	        
			// isDuplicateNamespace shows its own error dialog, so a true result only needs to
			// return false.
			if (isDuplicateNamespace (space, false))
				return false;
			boolean status = DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespace (space);
			// Only a successful add is logged. A false status is returned without any message.
			if (status)
				log ("added", space);
			return status;	
		} 
		catch (DTSException ex) 
		{
			// The formatted text and the exception are handed to BeanContext through
			// handleException. The method then returns false rather than rethrowing.
			String s = MessageFormat.format( CREATE_ERROR, NAMESPACE_NAME );
			handleException( s, ex );
			return false;
		}	  
	}

	public boolean updateNamespaceNameToKB(String newName, 
		Namespace updateSpace)
	{
		// The flag stays false on every path except a completed update, so each early return and
		// the catch report failure.
		boolean namespaceUpdated = false;
		DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();
		try 
		{
			if (!doNameCheck (newName, Entity.NAMESPACE, NAMESPACE_NAME))
				return namespaceUpdated;
			// newSpace is the same object as updateSpace. setName therefore changes the caller's
			// Namespace before any validation, and both arguments of updateNamespace carry the new
			// name. The object keeps the new name even when the duplicate check rejects it.
			Namespace newSpace = updateSpace;
			updateSpace.setName (newName);
			// With rename set to true, only the name is checked. The id and code are not changed
			// here.
			if (!isDuplicateNamespace (updateSpace, true))
			{
				fQueryMgr.getNamespaceQuery()
					.updateNamespace (updateSpace, newSpace);
				log ("updated", newSpace);
				namespaceUpdated = true;
				return namespaceUpdated;
			}
			return false;
		} 
		catch (DTSException ex) 
		{
			String s = MessageFormat.format( RENAME_ERROR, NAMESPACE_NAME );
			handleException( s, ex );
			return namespaceUpdated;
		}
	}

	public boolean deleteNamespaceFromKB(Namespace spaceToDelete, 
		JComponent comp)
	{
		boolean namespaceDeleted = false;
		// Builds the human-readable description of the namespace from its name, relative id, code
		// and type for the confirmation text.
		String strNamespToDelete = MessageFormat.format( NAMESPACE_STRING, 
				spaceToDelete.getName(),
				spaceToDelete.getRelativeId(),
				spaceToDelete.getCode(),
				spaceToDelete.getNamespaceType());			

		String message = MessageFormat.format(DELETE_MESS, 
		NAMESPACE_NAME, strNamespToDelete); 
		message += "\n" + DELETE_MESS_NAMESPACE; 		

        // The OK/Cancel dialog returns OK_OPTION, which has the same value, 0, as YES_OPTION.
        // Pressing OK therefore passes the test below, while Cancel or closing the dialog deletes
        // nothing.
        int returnVal = JOptionPane.showConfirmDialog 
                   (null, message, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION);
        
        if (returnVal == JOptionPane.YES_OPTION)
        {    
            try 
			{
				// The wait cursor is set on comp, which must not be null, for the length of the
				// delete call.
				comp.setCursor (Cursor.getPredefinedCursor
					(Cursor.WAIT_CURSOR));        
                // The namespace is deleted by its code, not by its object or id.
                namespaceDeleted = DTSAppManager.getDtsQuery().getNamespaceQuery()
					.deleteNamespaceByCode (spaceToDelete.getCode());
                // The log line is written whatever value deleteNamespaceByCode returned.
                log ("deleted", spaceToDelete);
			} 
			catch (DTSException ex) 
			{
				String s = MessageFormat.format( DELETE_ERROR, NAMESPACE_NAME );
				handleException( s, ex );
			}

			// The cursor is reset after the try, so a DTSException that has already been handled
			// still leaves the default cursor.
			comp.setCursor (Cursor.getDefaultCursor());
		}
		return namespaceDeleted;
	}

	// modify ----Namespace Property--------------------------------------------------------

	public boolean addNamespacePropertyToKB(Namespace propSpace, DTSProperty newProperty)
	{
		boolean propAdded = false;

		try 
		{
			// Success means the query returned a non-null Namespace. The returned object is
			// assigned only to the local parameter, so the caller's reference does not change.
			propSpace = DTSAppManager.getDtsQuery().getNamespaceQuery()
				.addProperty (propSpace, newProperty);	

			if (propSpace != null)
				propAdded = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, NAMESPACE_PROPERTY_NAME );
			handleException( s, ex );
		}
	
		return propAdded;
	}

	public boolean updateNamespacePropertyToKB(Namespace propSpace, DTSProperty newProperty,
		DTSProperty modifyProp)
	{
		boolean propModified = false;

		try
		{
		 // The query takes the existing property first and its replacement second, which is the
		 // reverse of this method's parameter order.
		 propSpace = DTSAppManager.getDtsQuery().getNamespaceQuery()
				.updateProperty (propSpace, modifyProp, newProperty);	
		 if (propSpace != null)
			propModified = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( UPDATE_ERROR, NAMESPACE_PROPERTY_NAME );
			BeanContext.handleException( s, ex );
		}

		return propModified;
	}

	public boolean deleteNamespacePropertyFromKB(Namespace propSpace, DTSProperty prop)
	{
		boolean propDeleted = false;

		String message = MessageFormat.format(DELETE_PROP_MESS, 
		prop.getName(), prop.getValue()); 

		// Cancel leaves the namespace unchanged and returns false.
		boolean confirmed = showConfirmMsg (message);

		if (confirmed)
		{
			try 
			{
				// Returns true as soon as deleteProperty returns without throwing; the object it
				// returns is not inspected.
				propSpace = DTSAppManager.getDtsQuery().getNamespaceQuery().deleteProperty (propSpace, prop);	
				propDeleted = true;
			} 
			catch (Exception ex) 
			{
				String s = MessageFormat.format( DELETE_ERROR, NAMESPACE_PROPERTY_NAME );
				BeanContext.handleException( s, ex );
			}
		}

		return propDeleted;
	}

	// modify ----Namespace Root--------------------------------------------------------

	public boolean addNamespaceRootToKB (Namespace space, DTSConcept root)
	{
		AssociationType type;
		// Ontylog namespaces add roots with a null association type. Other namespaces need the
		// "Parent Of" type, and when it is missing getDefaultAxisType has already shown an error,
		// so this method only returns false.
		if (space.getNamespaceType().equals (NamespaceType.ONTYLOG))
			type = null;
		else
		{
			type = getDefaultAxisType (space);
			if (type == null)
				return false;
		}
		return addNamespaceRootToKB (space, type, root);
	}

	public boolean addNamespaceRootToKB(Namespace space, AssociationType type, 
		DTSConcept root)
	{
		boolean rootAdded = false;
		try 
		{
			// Returns true when addRootConcept returns without throwing. Any exception becomes a
			// create error for a root.
			DTSAppManager.getDtsQuery().getNamespaceQuery()
						.addRootConcept (type, root);
			rootAdded = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, ROOT_NAME );
			handleException( s, ex );
		}

		return rootAdded;
	}

	public boolean deleteNamespaceRootFromKB (Namespace space, DTSConcept root,
			boolean doConfirm)
	{
		AssociationType type;
		// Same choice of type as for adding a root: null for Ontylog, the "Parent Of" type
		// otherwise, and false if that type cannot be found.
		if (space.getNamespaceType().equals (NamespaceType.ONTYLOG))
			type = null;
		else
		{
			type = getDefaultAxisType (space);
			if (type == null)
				return false;
		}
		return deleteNamespaceRootFromKB (space, type, root, doConfirm);
	}

	public boolean deleteNamespaceRootFromKB(Namespace space, 
			AssociationType type, DTSConcept root,
			boolean doConfirm)
	{
		boolean rootDeleted = false;

		// The confirmation text is formatted even when doConfirm is false and no dialog is shown.
		String message = MessageFormat.format(DELETE_ROOT_MESS, 
		root.getName(), space.getName()); 
	
		// With doConfirm false the root is deleted without a dialog. With true, only OK proceeds.
		if (!doConfirm || showConfirmMsg (message))		
		{
			try 
			{
				// The result of deleteRootConcept is returned as it is; an exception leaves the
				// flag false.
				rootDeleted = DTSAppManager.getDtsQuery().getNamespaceQuery()
					.deleteRootConcept (type, root);	
			} 
			catch (Exception ex) 
			{
				String s = MessageFormat.format( DELETE_ERROR, ROOT_NAME );
				BeanContext.handleException( s, ex );
			}
		}

		return rootDeleted;
	}
	
	public AssociationType getDefaultAxisType (Namespace space)
	{
		try {
			// Looks up "Parent Of" by name within the namespace's id. The method returns null in
			// two cases: when the type is absent (after an error dialog) and when the lookup
			// throws (after handleException). Callers therefore only need to test for null.
			AssociationType type = DTSAppManager.getDtsQuery()
				.getAssociationQuery().findAssociationTypeByName 
					(DEFAULT_AXIS_NAME, space.getId());
			if (type == null)
			{
				JOptionPane.showMessageDialog(null,  MessageFormat.format(NO_AXIS_ERROR, DEFAULT_AXIS_NAME), 
					MessageFormat.format( ERROR_TITLE, ROOT ), JOptionPane.ERROR_MESSAGE );				
			}
			return type;
		}
		catch (Exception ex)
		{
			String s = MessageFormat.format( AXIS_ERROR, DEFAULT_AXIS_NAME );
			BeanContext.handleException( s, ex );
			return null;
		}
	}
	
	private boolean isDuplicateNamespace(Namespace newSpace, 
		boolean rename)
		throws DTSException
	{
		// Checks the name first across all namespaces, then the id, then the code. It stops at the
		// first match, shows an error dialog and returns true. Lookup failures propagate as
		// DTSException to the caller's catch block.
		Namespace space = DTSAppManager.getDtsQuery().getNamespaceQuery()
			.findNamespaceByName (newSpace.getName());
		if (space != null)
		{
			JOptionPane.showMessageDialog(null,  MessageFormat.format(NAME_UNIQUE_ERROR, NAMESPACE_NAME), 
													NAMESPACE_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
			return true;
		}
		// A rename keeps the id and the code, so only the name needs to be unique.
		if (rename)
			return false;

		space = DTSAppManager.getDtsQuery().getNamespaceQuery()
			.findNamespaceById (newSpace.getId());
		if (space != null)
		{
			JOptionPane.showMessageDialog(null,  MessageFormat.format(ID_UNIQUE_ERROR, NAMESPACE_NAME), 
													NAMESPACE_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
			return true;
		}

		space = DTSAppManager.getDtsQuery().getNamespaceQuery()
			.findNamespaceByCode (newSpace.getCode());
		if (space != null)
		{
			JOptionPane.showMessageDialog(null,  MessageFormat.format(CODE_UNIQUE_ERROR, NAMESPACE_NAME), 
													NAMESPACE_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
			return true;
		}

		return false;
	}	

	// modify ----Namespace Version Property--------------------------------------------------------

	public boolean addVersionPropertyToKB(ContentVersion propVersion, DTSProperty newProperty)
	{
		boolean propAdded = false;

		try 
		{
			// Same contract as the namespace property methods, applied to a content version
			// through the namespace query. Success is a non-null returned version.
			propVersion = DTSAppManager.getDtsQuery().getNamespaceQuery()
				.addVersionProperty (propVersion, newProperty);	

			if (propVersion != null)
				propAdded = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, VERSION_PROPERTY_NAME );
			handleException( s, ex );
		}
	
		return propAdded;
	}

	public boolean updateVersionPropertyToKB(ContentVersion propVersion, DTSProperty newProperty,
		DTSProperty modifyProp)
	{
		boolean propModified = false;

		try
		{
		 // The old property is passed before the new one, the reverse of this method's parameter
		 // order.
		 propVersion = DTSAppManager.getDtsQuery().getNamespaceQuery()
				.updateVersionProperty (propVersion, modifyProp, newProperty);	
		 if (propVersion != null)
			propModified = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( UPDATE_ERROR, VERSION_PROPERTY_NAME );
			BeanContext.handleException( s, ex );
		}

		return propModified;
	}

	public boolean deleteVersionPropertyFromKB(ContentVersion propVersion, DTSProperty prop)
	{
		boolean propDeleted = false;

		String message = MessageFormat.format(DELETE_PROP_MESS, 
		prop.getName(), prop.getValue()); 

		// Cancel leaves the version unchanged and returns false. Otherwise success means only that
		// no exception was thrown.
		boolean confirmed = showConfirmMsg (message);

		if (confirmed)
		{
			try 
			{
				propVersion = DTSAppManager.getDtsQuery().getNamespaceQuery()
					.deleteVersionProperty (propVersion, prop);	
				propDeleted = true;
			} 
			catch (Exception ex) 
			{
				String s = MessageFormat.format( DELETE_ERROR, VERSION_PROPERTY_NAME );
				BeanContext.handleException( s, ex );
			}
		}

		return propDeleted;
	}
	
	// modify ----Authority---------------------------------------------------

	public boolean addNewAuthorityToKB(Authority authority)
	{
		// Authorities are validated on their description, which serves as their name here, against
		// the 255-character limit.
		if (!doNameCheck (authority.getDescription(), Entity.AUTHORITY, 
				AUTHORITY_NAME))
		{
			return false;
		}
		try {
			if (isDuplicateAuthority (authority, false))
				return false;
			// Duplicate checks run before the add. Both an id match and a description match show a
			// dialog and stop the add.
			boolean status = DTSAppManager.getDtsQuery().getNamespaceQuery()
				.addAuthority (authority);
			// Logged whatever status addAuthority returned. log has no case for Authority, so the
			// line reads "unknown added".
			log ("added", authority);
			return status;	        
		} 
		catch (DTSException ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, AUTHORITY_NAME );
			handleException( s, ex );
			return false;
		}	  
	}
	
	public boolean deleteAuthorityFromKB(Authority authorityToDelete, 
		JComponent comp)
	{
		return false;
	}

	public boolean updateAuthorityNameToKB(String newName, 
		Authority updateAuthority)
	{
		boolean AuthorityUpdated = false;
		DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();
		try 
		{
			if (!doNameCheck (newName, Entity.AUTHORITY, AUTHORITY_NAME))
				return AuthorityUpdated;
			// newAuthority is the same object as updateAuthority. The description is changed on
			// the caller's object before the duplicate check, and both update arguments carry it.
			Authority newAuthority = updateAuthority;
			updateAuthority.setDescription (newName);
			if (!isDuplicateAuthority (updateAuthority, true))
			{
				fQueryMgr.getNamespaceQuery()
					.updateAuthority (updateAuthority, newAuthority);
				AuthorityUpdated = true;
				return AuthorityUpdated;
			}
			return false;
		} 
		catch (DTSException ex) 
		{
			String s = MessageFormat.format( RENAME_ERROR, AUTHORITY_NAME );
			handleException( s, ex );
			return AuthorityUpdated;
		}
	}

	// modify ----Authority Property--------------------------------------------------------

	public boolean addAuthorityPropertyToKB(Authority propAuthority, 
		DTSProperty newProperty)
	{
		boolean propAdded = false;

		try 
		{
			// Success means the namespace query returned a non-null Authority. The result replaces
			// only the local parameter.
			propAuthority = DTSAppManager.getDtsQuery().getNamespaceQuery()
				.addAuthorityProperty (propAuthority, newProperty);	

			if (propAuthority != null)
				propAdded = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, AUTHORITY_PROPERTY_NAME );
			handleException( s, ex );
		}
	
		return propAdded;
	}

	public boolean updateAuthorityPropertyToKB(Authority propAuthority, 
		DTSProperty newProperty, DTSProperty modifyProp)
	{
		boolean propModified = false;

		try
		{
		 // The existing property is passed before its replacement.
		 propAuthority = DTSAppManager.getDtsQuery().getNamespaceQuery()
				.updateAuthorityProperty (propAuthority, modifyProp, newProperty);	
		 if (propAuthority != null)
			propModified = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( UPDATE_ERROR, AUTHORITY_PROPERTY_NAME );
			BeanContext.handleException( s, ex );
		}

		return propModified;
	}

	public boolean deleteAuthorityPropertyFromKB(Authority propAuthority, DTSProperty prop)
	{
		boolean propDeleted = false;

		// Unlike the other property deletes, this message names the property by its type's name
		// rather than by getName.
		String message = MessageFormat.format(DELETE_PROP_MESS, 
		prop.getPropertyType().getName(), prop.getValue()); 

		boolean confirmed = showConfirmMsg (message);

		if (confirmed)
		{
			try 
			{
				propAuthority = DTSAppManager.getDtsQuery().getNamespaceQuery()
					.deleteAuthorityProperty (propAuthority, prop);	
				propDeleted = true;
			} 
			catch (Exception ex) 
			{
				String s = MessageFormat.format( DELETE_ERROR, AUTHORITY_PROPERTY_NAME );
				BeanContext.handleException( s, ex );
			}
		}

		return propDeleted;
	}
	
	private boolean isDuplicateAuthority(Authority newAuthority, 
		boolean rename)
	throws DTSException
	{
		// Fetches every authority and scans the list once. For each one, the id is compared first
		// (skipped on rename) and then the description with equals; the first hit shows an error
		// and returns true. Example: adding id 5 "A" when an authority with id 5 and description
		// "B" exists reports a duplicate id on the first check.
		Authority authorities[] = DTSAppManager.getDtsQuery()
			.getNamespaceQuery().getAuthorities();
		for (int i = 0; i < authorities.length; i++)
		{
			if (!rename)
			{
				if (newAuthority.getId() == authorities[i].getId())
				{
					JOptionPane.showMessageDialog(null,  
						MessageFormat.format(ID_UNIQUE_ERROR, AUTHORITY_NAME), 
							AUTHORITY_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
					return true;
				}
			}
			if (newAuthority.getDescription().equals 
				(authorities[i].getDescription()))
			{
				JOptionPane.showMessageDialog(null,  
					MessageFormat.format(NAME_UNIQUE_ERROR, AUTHORITY_NAME), 
						AUTHORITY_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
				return true;
			}
		}
		return false;
	}
	
	// modify ----Subset---------------------------------------------------

	public boolean addNewSubsetToKB(Subset subset)
	{
		// Subsets are validated on their name against the 255-character limit before any server
		// call.
		if (!doNameCheck (subset.getName(), Entity.SUBSET, SUBSET_NAME))
			return false;
		Subset newSubset;
		try 
		{
			if (isDuplicateSubset (subset, false))
				return false;
			// add returns the stored subset. A null result is reported to the caller as false
			// without a dialog, and is not logged.
			newSubset = DTSAppManager.getDtsQuery().getSubsetQuery()
				.add (subset);	
			if (newSubset != null)
				log ("added", newSubset);
		} 
		catch (DTSException ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, SUBSET_NAME );
			handleException( s, ex );
			return false;
		}	  
        return (newSubset != null);
	}
	
	public boolean updateSubsetNameToKB(String newName, Subset updateSubset)
	{
		boolean subsetUpdated = false;
		try 
		{
			if (!doNameCheck (newName, Entity.SUBSET, SUBSET_NAME))
				return subsetUpdated;
			// SubsetUpdate carries the id plus only the fields being changed, here just the name.
			SubsetUpdate su = new SubsetUpdate (updateSubset.getId());
			su.setName (newName);
			// The local subset is also renamed, so the duplicate check and the log line see the
			// new name. It keeps that name even when the update is never sent.
			updateSubset.setName (newName);
			if (!isDuplicateSubset (updateSubset, true))
			{
				DTSAppManager.getDtsQuery().getSubsetQuery().update (su);
				log ("updated", updateSubset);
				subsetUpdated = true;
				return subsetUpdated;
			}
			return false;
		} 
		catch (DTSException ex) 
		{
			String s = MessageFormat.format( RENAME_ERROR, SUBSET_NAME );
			handleException( s, ex );
			return subsetUpdated;
		}
	}

	public boolean updateSubsetDescriptionToKB(String newDesc, Subset updateSubset)
	{
		boolean subsetUpdated = false;
		try
		{
			// The description is not validated and no duplicate check is made. Any exception is
			// reported with DESC_ERROR.
			SubsetUpdate su = new SubsetUpdate (updateSubset.getId());
			su.setDescription (newDesc);
			DTSAppManager.getDtsQuery().getSubsetQuery().update (su);
            log ("updated", updateSubset);
			subsetUpdated = true;
		}
		catch (Exception ex)
		{
			String s = MessageFormat.format( DESC_ERROR, SUBSET_NAME );
			handleException( s, ex );
		}

		return subsetUpdated;
	}

	public boolean deleteSubsetFromKB(Subset subsetToDelete, 
		JComponent comp)
	{
		boolean subsetDeleted = false;
		// Describes the subset by name, id and description for the confirmation text.
		String strSubsetToDelete = MessageFormat.format( SUBSET_STRING, 
				subsetToDelete.getName(),
				subsetToDelete.getId(),
				subsetToDelete.getDescription());			

		String message = MessageFormat.format(DELETE_MESS, 
		SUBSET_NAME, strSubsetToDelete); 
		
        int returnVal = JOptionPane.showConfirmDialog 
                   (null, message, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION);
				
        // OK has the same value as YES_OPTION and proceeds. Cancel or closing the dialog returns
        // false.
        if (returnVal == JOptionPane.YES_OPTION)
        {    
            try 
			{
				comp.setCursor (Cursor.getPredefinedCursor
					(Cursor.WAIT_CURSOR));
				// The subset is deleted by id, and the wait cursor on comp covers the call.
				subsetDeleted = 
					DTSAppManager.getDtsQuery().getSubsetQuery()
						.delete (subsetToDelete.getId());
                log ("deleted", subsetToDelete);
            } 
			catch (DTSException ex) 
			{
				String s = MessageFormat.format( DELETE_ERROR, SUBSET_NAME );
				handleException( s, ex );
			}

			// Reset after the try, so a handled DTSException still restores the cursor.
			comp.setCursor (Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));
		}
		return subsetDeleted;
	}

	// modify -----------Subset Property--------------------------------------------------------

	public boolean addSubsetPropertyToKB(Subset propSubset, DTSProperty newProperty)
	{
		boolean propAdded = false;

		try 
		{
			// Subset properties go through the subset query. A non-null returned subset counts as
			// success.
			propSubset = DTSAppManager.getDtsQuery().getSubsetQuery()
				.addProperty (propSubset, newProperty);	

			if (propSubset != null)
				propAdded = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, SUBSET_PROPERTY_NAME );
			handleException( s, ex );
		}
	
		return propAdded;
	}

	public boolean updateSubsetPropertyToKB(Subset propSubset, DTSProperty newProperty,
		DTSProperty modifyProp)
	{
		boolean propModified = false;

		try
		{
		 // The existing property is passed before the replacement.
		 propSubset = DTSAppManager.getDtsQuery().getSubsetQuery()
				.updateProperty 
					(propSubset, modifyProp, newProperty);	
		 if (propSubset != null)
			propModified = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( UPDATE_ERROR, SUBSET_PROPERTY_NAME );
			BeanContext.handleException( s, ex );
		}

		return propModified;
	}

	public boolean deleteSubsetPropertyFromKB(Subset propSubset, DTSProperty prop)
	{
		boolean propDeleted = false;

		String message = MessageFormat.format(DELETE_PROP_MESS, 
		prop.getName(), prop.getValue()); 

		// Cancel returns false. Otherwise success means only that deleteProperty did not throw.
		boolean confirmed = showConfirmMsg (message);

		if (confirmed)
		{
			try 
			{
				propSubset = DTSAppManager.getDtsQuery().getSubsetQuery()
					.deleteProperty (propSubset, prop);	
				propDeleted = true;
			} 
			catch (Exception ex) 
			{
				String s = MessageFormat.format( DELETE_ERROR, SUBSET_PROPERTY_NAME );
				BeanContext.handleException( s, ex );
			}
		}

		return propDeleted;
	}

	// modify ----Subset Version Property--------------------------------------------------------

	public boolean addSubsetVersionPropertyToKB(ContentVersion propVersion, 
		DTSProperty newProperty)
	{
		boolean propAdded = false;

		try 
		{
			// Same contract as addVersionPropertyToKB, but sent through the subset query for
			// subset versions.
			propVersion = DTSAppManager.getDtsQuery().getSubsetQuery()
				.addVersionProperty (propVersion, newProperty);	

			if (propVersion != null)
				propAdded = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, SUBSET_VERSION_PROPERTY_NAME );
			handleException( s, ex );
		}
	
		return propAdded;
	}

	public boolean updateSubsetVersionPropertyToKB(ContentVersion propVersion, 
		DTSProperty newProperty, DTSProperty modifyProp)
	{
		boolean propModified = false;

		try
		{
		 // The existing property is passed before the replacement.
		 propVersion = DTSAppManager.getDtsQuery().getSubsetQuery()
				.updateVersionProperty 
					(propVersion, modifyProp, newProperty);	
		 if (propVersion != null)
			propModified = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( UPDATE_ERROR, SUBSET_VERSION_PROPERTY_NAME );
			BeanContext.handleException( s, ex );
		}

		return propModified;
	}

	public boolean deleteSubsetVersionPropertyFromKB(ContentVersion propVersion, DTSProperty prop)
	{
		boolean propDeleted = false;

		String message = MessageFormat.format(DELETE_PROP_MESS, 
			prop.getName(), prop.getValue()); 

		// Cancel returns false. Otherwise success means only that the call did not throw.
		boolean confirmed = showConfirmMsg (message);

		if (confirmed)
		{
			try 
			{
				propVersion = DTSAppManager.getDtsQuery().getSubsetQuery()
					.deleteVersionProperty (propVersion, prop);	
				propDeleted = true;
			} 
			catch (Exception ex) 
			{
				String s = MessageFormat.format( DELETE_ERROR, 
					SUBSET_VERSION_PROPERTY_NAME );
				BeanContext.handleException( s, ex );
			}
		}

		return propDeleted;
	}

	private boolean isDuplicateSubset (Subset newSubset, boolean rename)
		throws DTSException
		{
		// fetch is called first with the name and then with the id. The first hit shows an error
		// and returns true, and a rename stops after the name.
		Subset subset = DTSAppManager.getDtsQuery().getSubsetQuery()
			.fetch (newSubset.getName());
		if (subset != null)
		{
			JOptionPane.showMessageDialog(null, MessageFormat.format
			(NAME_UNIQUE_ERROR, SUBSET_NAME), 
				SUBSET_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
			return true;
		}
		if (rename)
			return false;

		subset = DTSAppManager.getDtsQuery().getSubsetQuery()
			.fetch (newSubset.getId());
		if (subset != null)
		{
			JOptionPane.showMessageDialog(null, MessageFormat.format
			(ID_UNIQUE_ERROR, SUBSET_NAME), 
				SUBSET_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
			return true;
		}

		return false;
	}

	
	// modify ----Concept---------------------------------------------------
	
	public boolean isValidConcept (OntylogConcept concept)
	{
		try 
		{
			// Combines the name check with the full duplicate check (name, id and code within the
			// concept's namespace). Any exception is reported as a create error and counts as
			// invalid.
			if (!doNameCheck (concept.getName(), Entity.CONCEPT, CONCEPT_NAME))
			return false;
	
			if (isDuplicateConcept (concept, false))
				return false;
			return true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, CONCEPT_NAME );
			handleException( s, ex );
			return false;
		}
	}

	public DTSConcept addNewConceptToKB(OntylogConcept baseConcept, Namespace namespace)
	{
		boolean isOntylog = false;

		try 
		{
			// Validation failures have already shown their dialogs, so the method only returns
			// null.
			if (!isValidConcept (baseConcept))
				return null;
	
			DTSQuery queryMgr = DTSAppManager.getDtsQuery();
			Object thesaurusQuery = queryMgr.getThesaurusQuery();

			// Ontylog and Ontylog extension namespaces use the Ontylog extension query, which is
			// also needed below for defining concepts and roles. Other namespaces keep the
			// thesaurus query. Both are cast to BaseLocalConceptQuery for the shared calls.
			if (namespace.getNamespaceType().equals (NamespaceType.ONTYLOG_EXTENSION) ||
				namespace.getNamespaceType().equals (NamespaceType.ONTYLOG))
			{
				isOntylog = true;
				thesaurusQuery = queryMgr.getOntylogExtConceptQuery();
			}
				
			// The shared ALL_ATTRIBUTES descriptor is cloned, so enabling defined-view attributes
			// does not change the constant for its other users.
			ConceptAttributeSetDescriptor asd = (ConceptAttributeSetDescriptor)
				ConceptAttributeSetDescriptor.ALL_ATTRIBUTES.clone();

			asd.setDefinedViewAttributes (true);
	
			// The initializer is chosen by the concept's own namespace id, not by the namespace
			// argument. It may return a different concept object, and every fetched list below is
			// read from that result.
			DTSConceptTermInitializer initializer = ConfigurationManager.getInstance().getInitializer (baseConcept.getNamespaceId());
			if (initializer != null)
			{
				Categories.data().debug ("WriteManager.addNewConceptToKB():using initializer '" + initializer.getClass().getName() + "'.");
				baseConcept = (OntylogConcept)initializer.initializeConcept (baseConcept);
			}
			// The created concept returned by addConcept is used from here on, so the server-side
			// identity is what the items below point to.
			OntylogConcept newConcept = (OntylogConcept)((BaseLocalConceptQuery)thesaurusQuery).addConcept 
				(baseConcept, asd);
			log ("added", newConcept);
			// Each fetched synonym is re-pointed at the created concept before it is added, so the
			// stored synonym links to the server copy rather than the base object.
			Synonym[] syns = baseConcept.getFetchedSynonyms();
			for (Synonym syn: syns)
			{
				syn.setConcept (newConcept);
				((BaseLocalConceptQuery)thesaurusQuery).addSynonym (syn);
			}
			DTSProperty[] props = baseConcept.getFetchedProperties();				// add PROPERTY
			for (DTSProperty prop: props)
			{
				// addProperty returns the updated concept. It replaces newConcept, so the next
				// call and the return value carry every property added so far.
				newConcept = (OntylogConcept)((BaseLocalConceptQuery)thesaurusQuery).addProperty
					(newConcept, prop);
			}
			AssociationQuery assnQuery = DTSAppManager.getDtsQuery()	// add CONCEPT ASSOCIATIONS
					.getAssociationQuery();
			ConceptAssociation[] assns = baseConcept.getFetchedConceptAssociations();
			for (ConceptAssociation assn: assns)
			{
				// Forward associations get the new concept as their source. The inverse
				// associations below get it as their target.
				assn.setFromConcept (newConcept);
				assnQuery.addConceptAssociation (assn);
			}
			assns = baseConcept.getFetchedInverseConceptAssociations();
			for (ConceptAssociation assn: assns)
			{
				assn.setToConcept (newConcept);
				assnQuery.addConceptAssociation (assn);
			}
			if (isOntylog)
			{
				// Runs only for Ontylog namespaces, where thesaurusQuery holds the Ontylog
				// extension query that the casts here require.
				OntylogConcept[] defs = baseConcept.getFetchedDefiningConcepts();
				for (OntylogConcept def: defs)
					((OntylogExtConceptQuery)thesaurusQuery)
						.addDefiningConcept (newConcept, def);
				// Refetched with DEF_CASD so the concept carries its defined view, including the
				// defining concepts just added, before the defining roles are attached to it.
				newConcept = (OntylogConcept)((OntylogExtConceptQuery)thesaurusQuery)
					.findConceptById (newConcept.getId(), newConcept.getNamespaceId(), DEF_CASD);			
				DTSRole[] roles = baseConcept.getFetchedDefiningRoles();
				for (DTSRole role: roles)
					((OntylogExtConceptQuery)thesaurusQuery)
						.addDefiningRole (newConcept, role);		
			}
			return newConcept;
		} 
		catch (DTSException ex) 
		{
			// Both catch blocks report the same create error. Any failure after validation returns
			// null.
			String s = MessageFormat.format( CREATE_ERROR, CONCEPT_NAME );
			handleException( s, ex );
		}
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, CONCEPT_NAME );
			handleException( s, ex );
		}
		return null;
	}


	public boolean isValidTerm (Term term)
	{
		try 
		{
			// Same name limit as concepts, 749 characters. The duplicate check may ask the user to
			// accept a repeated name.
			if (!doNameCheck (term.getName(), Entity.TERM, TERM_NAME))
				return false;
		
			if (isDuplicateTerm (term, false))
				return false;
			return true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, TERM_NAME );
			handleException( s, ex );
			return false;
		}	  
	}

	public Term addNewTermToKB(Term baseTerm, Namespace namespace)
	{
		try 
		{
			if (!isValidTerm (baseTerm))
				return null;
	
			DTSQuery queryMgr = DTSAppManager.getDtsQuery();
			// As for concepts, the initializer is chosen by the term's own namespace id and may
			// replace baseTerm before it is added.
			DTSConceptTermInitializer initializer = ConfigurationManager.getInstance().getInitializer (baseTerm.getNamespaceId());
			if (initializer != null)
			{
				Categories.data().debug ("WriteManager.addNewTermToKB():using initializer '" + initializer.getClass().getName() + "'.");
				baseTerm = initializer.initializeTerm (baseTerm);
			}

			Term newTerm = queryMgr.getTermQuery().addTerm (baseTerm);
			log ("added", newTerm);
			
			DTSProperty props[] = baseTerm.getFetchedProperties(); 					// add PROPERTY
			for (DTSProperty prop: props)
			{
				// Each call returns the updated term, which replaces newTerm so the returned term
				// reflects all added properties.
				newTerm = queryMgr.getTermQuery().addProperty (newTerm, prop);
			}
			AssociationQuery assnQuery = queryMgr.getAssociationQuery();	// add TERM ASSOCIATION
			TermAssociation assns[] = baseTerm.getFetchedTermAssociations();
			for (TermAssociation assn: assns)
			{
				// Forward associations start at the new term; inverse associations below end at
				// it.
				assn.setFromTerm (newTerm);
				assnQuery.addTermAssociation (assn);
			}
			assns = baseTerm.getFetchedInverseTermAssociations();
			for (TermAssociation assn: assns)
			{
				assn.setToTerm (newTerm);
				assnQuery.addTermAssociation (assn);
			}
			return newTerm;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, TERM_NAME );
			handleException( s, ex );
			return null;
		}	  
	}

	public boolean updateConceptNameToKB(String newName, 
		DTSConcept updateConcept, Namespace namespace)
	{
		boolean conceptUpdated = false;
		try 
		{
			if (!doNameCheck (newName, Entity.CONCEPT, CONCEPT_NAME))
				return conceptUpdated;
			// newConcept is the same object as updateConcept, so the new name is set on the
			// caller's concept before the duplicate check, and updateConcept receives it twice.
			DTSConcept newConcept = updateConcept;
			newConcept.setName (newName);
			// A rename checks the name within the namespace only.
			if (!isDuplicateConcept (newConcept, true))
			{
				DTSQuery queryMgr = DTSAppManager.getDtsQuery();
				Object thesaurusQuery = queryMgr.getThesaurusQuery();
				// Ontylog and Ontylog extension namespaces are renamed through the Ontylog
				// extension query; others through the thesaurus query.
				if (namespace.getNamespaceType().equals (NamespaceType.ONTYLOG_EXTENSION) ||
					namespace.getNamespaceType().equals (NamespaceType.ONTYLOG))
						thesaurusQuery = queryMgr.getOntylogExtConceptQuery();
				((BaseLocalConceptQuery)thesaurusQuery).updateConcept (updateConcept, newConcept);
				log ("updated", newConcept);
				conceptUpdated = true;
				return conceptUpdated;
			}
			return false;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( RENAME_ERROR, CONCEPT_NAME );
			BeanContext.handleException( s, ex );
			return conceptUpdated;
		}
	}

	public boolean updateTermNameToKB(String newName, Term updateTerm)
	{
		boolean termUpdated = false;
		DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();
		try 
		{
			if (!doNameCheck (newName, Entity.TERM, TERM_NAME))
				return termUpdated;
			// newTerm is the same object as updateTerm, so the caller's term holds the new name
			// before the duplicate check.
			Term newTerm = updateTerm;
			updateTerm.setName (newName);
			// A repeated term name is not always rejected. isDuplicateTerm asks the user and
			// returns false when they choose Yes.
			if (!isDuplicateTerm (updateTerm, true))
			{
				fQueryMgr.getTermQuery().updateTerm 
					(updateTerm, newTerm);
				log ("updated", newTerm);
				termUpdated = true;
				return termUpdated;
			}	
			return false;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( RENAME_ERROR, TERM_NAME );
			handleException( s, ex );
			return termUpdated;
		}
	}

	public boolean updateConceptKindToKB(OntylogConcept updateConcept, Kind kind)
	{
		boolean conceptUpdated = false;
		try 
		{
			// Uses the Ontylog extension query whatever the concept's namespace, and returns the
			// query's result.
			conceptUpdated = DTSAppManager.getDtsQuery().getOntylogExtConceptQuery()
				.updateKind (updateConcept, kind);
			// The Boolean result is passed to log, which has no case for it and describes it as
			// "unknown".
			log ("updated", conceptUpdated);
		}
		catch (Exception ex)
		{
			String s = KIND_ERROR;
			BeanContext.handleException( s, ex );
		}
		return conceptUpdated;
	}

	public boolean updateConceptStatusToKB(ItemStatus status, DTSConcept updateConcept)
	{
		boolean conceptUpdated = false;
		try 
		{
			// The status is set on the caller's concept, and the same object is passed as both old
			// and new concept. The thesaurus query is used regardless of namespace type.
			DTSConcept newConcept = updateConcept;
			newConcept.setStatus (status);
			DTSQuery queryMgr = DTSAppManager.getDtsQuery();
			BaseLocalConceptQuery baseLocalConceptQuery 
				= queryMgr.getThesaurusQuery();
			baseLocalConceptQuery.updateConcept (updateConcept, newConcept);
			log ("updated", newConcept);
			conceptUpdated = true;
		}
		catch (Exception ex)
		{
			String s = MessageFormat.format( STATUS_ERROR, CONCEPT_NAME );
			BeanContext.handleException( s, ex );
		}

		return conceptUpdated;
	}

	public boolean updateTermStatusToKB(ItemStatus status, Term updateTerm)
	{
		boolean termUpdated = false;
		DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();
		try 
		{
			// Same pattern as for concepts: the status is set on the caller's term, which is then
			// passed as both old and new term.
			Term newTerm = updateTerm;
			updateTerm.setStatus (status);
			fQueryMgr.getTermQuery().updateTerm (updateTerm, newTerm);
			log ("updated", newTerm);
			termUpdated = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( STATUS_ERROR, TERM_NAME );
			handleException( s, ex );
		}
		return termUpdated;
	}
	
	public boolean deleteConceptFromKB(DTSConcept conceptToDelete, boolean doConfirm)
	{
		boolean conceptDeleted = false;
		boolean isOntylog = false;
		DTSQuery queryMgr = DTSAppManager.getDtsQuery();
		try 
		{
			// The message warns that the delete is permanent and cannot be redone. With doConfirm
			// false no dialog appears.
			String message = MessageFormat.format(PERM_DELETE_MESS, CONCEPT_NAME, conceptToDelete.getName());
			message += "\n" + NO_REDO_MESS;	
			if (!doConfirm || showConfirmMsg (message))
			{
				Object thesaurusQuery = queryMgr.getThesaurusQuery();
				// The concept's namespace is looked up by id to choose between the Ontylog
				// extension query and the thesaurus query.
				Namespace namespace = NamespaceManager.findNamespaceById (conceptToDelete.getNamespaceId());
				isOntylog = namespace.getNamespaceType().equals (NamespaceType.ONTYLOG_EXTENSION) ||
					namespace.getNamespaceType().equals (NamespaceType.ONTYLOG);
				if (isOntylog)
				{
					thesaurusQuery = queryMgr.getOntylogExtConceptQuery();
				}
				conceptDeleted = ((BaseLocalConceptQuery)thesaurusQuery).deleteConcept (conceptToDelete);
				
				// A false result from deleteConcept shows a warning without an exception; only a
				// successful delete is logged.
				if (!conceptDeleted)
					showWarningMsg (MessageFormat.format( DELETE_ERROR, CONCEPT_NAME ));
				else
					log ("deleted", conceptToDelete);
			}
		}
		catch (Exception ex)
		{
			String s = MessageFormat.format( DELETE_ERROR, CONCEPT_NAME );
			handleException( s, ex );
		}
		return conceptDeleted;
	}

		public boolean deleteTermFromKB( Term termToDelete, 
			boolean doConfirm )
		{
			boolean termDeleted = false;

			// With doConfirm false the term is deleted without a dialog. Otherwise only OK
			// proceeds.
			String message = MessageFormat.format(PERM_DELETE_MESS, TERM_NAME, termToDelete.getName());
			message += "\n" + NO_REDO_MESS;	
			if (!doConfirm || showConfirmMsg (message))
			{
				try 
			   {
					termDeleted = DTSAppManager.getDtsQuery().getTermQuery().deleteTerm (termToDelete);
					// The Boolean result is logged, which log describes as "unknown".
					log ("deleted", termDeleted);
			   }
				catch (Exception ex)
				{
					String s = MessageFormat.format( DELETE_ERROR, TERM_NAME );
					handleException( s, ex );
				}
			}
			return termDeleted;
	}

	private boolean isDuplicateConcept (DTSConcept newConcept, boolean rename)
		throws DTSException
		{
		// Checks the name, then the id, then the code, all within the concept's namespace and with
		// NO_CASD since only existence matters. A rename checks the name only.
		DTSConcept concept = DTSAppManager.getDtsQuery()
			.getDTSConceptQuery().findConceptByName 
				(newConcept.getName(), newConcept.getNamespaceId(), NO_CASD);
		if (concept != null)
		{
			JOptionPane.showMessageDialog(null,  MessageFormat.format(NAME_UNIQUE_NS_ERROR, CONCEPT_NAME), 
											CONCEPT_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
			return true;
		}
		if (rename)
			return false;

		// The id is checked only when it is non-negative, and the code only when it is non-empty.
		// For example, a new concept with id -1 and no code is checked by name alone.
		if (newConcept.getId() >= 0)
		{
			concept = DTSAppManager.getDtsQuery()
				.getDTSConceptQuery().findConceptById 
					(newConcept.getId(), newConcept.getNamespaceId(), NO_CASD);
			if (concept != null)
			{
				JOptionPane.showMessageDialog(null,  MessageFormat.format(ID_UNIQUE_NS_ERROR, CONCEPT_NAME), 
											CONCEPT_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
				return true;
			}
		}

		if ((newConcept.getCode() != null) && !newConcept.getCode().equals(""))
		{
			concept = DTSAppManager.getDtsQuery()
				.getDTSConceptQuery().findConceptByCode
					(newConcept.getCode(), newConcept.getNamespaceId(), NO_CASD);
			if (concept != null)
			{
				JOptionPane.showMessageDialog(null,  MessageFormat.format(CODE_UNIQUE_NS_ERROR, CONCEPT_NAME), 
											CONCEPT_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
				return true;
			}
		}

		return false;
	}

	private boolean isDuplicateTerm(Term newTerm, boolean rename)
	throws DTSException
	{
		// Term names may repeat within a namespace. When any term already has the name, the user
		// is asked; only Yes (value 0, equal to OK_OPTION) continues, while No or closing the
		// dialog counts as a duplicate.
		Term[] terms = DTSAppManager.getDtsQuery()
			.getTermQuery().findTermsByName (newTerm.getName(), 
				newTerm.getNamespaceId(), NO_TASD);
		if (terms.length != 0)
		{
			if (JOptionPane.showConfirmDialog(null,
				MULTIPLE_TERMS_MESS, TERM_ERROR_TITLE,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
					return true;
		}
		if (rename)
			return false;

		// As for concepts, a negative id skips the id check, and a null or empty code skips the
		// code check. A match on either shows an error.
		if (newTerm.getId() >= 0)
		{
			Term term = DTSAppManager.getDtsQuery()
				.getTermQuery().findTermById (newTerm.getId(), 
					newTerm.getNamespaceId(), NO_TASD);
			if (term != null)
			{
				JOptionPane.showMessageDialog(null,  MessageFormat.format(ID_UNIQUE_NS_ERROR, TERM_NAME), 
										TERM_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
				return true;
			}
		}

		if ((newTerm.getCode() != null) && !newTerm.getCode().equals(""))
		{
			Term term = DTSAppManager.getDtsQuery()
				.getTermQuery().findTermByCode (newTerm.getCode(), 
					newTerm.getNamespaceId(), NO_TASD);
			if (term != null)
			{
				JOptionPane.showMessageDialog(null,  MessageFormat.format(CODE_UNIQUE_NS_ERROR, TERM_NAME), 
								TERM_ERROR_TITLE, JOptionPane.ERROR_MESSAGE );
				return true;
			}
		}

		return false;
	}

	// modify ----Concept Association---------------------------------------------
	
	public ConceptAssociation buildConceptAssociation (DTSConcept fromConcept, DTSConcept toConcept,
		AssociationType assocType, DTSQualifier[] quals)
	{
		// The constructor takes from, type and to, in an order different from this method's
		// parameters. Qualifiers are attached in place, and the same object is returned. Nothing
		// is sent to the server.
		ConceptAssociation newAssoc = new ConceptAssociation 
			(fromConcept, assocType, toConcept);
		newAssoc = (ConceptAssociation)addQualifiersToAssoc (newAssoc, quals);
		return newAssoc;
	}

	public boolean addConceptAssociationToKB(ConceptAssociation newAssoc)
	{
		boolean assocAdded = false;
		try 
		{
			// Returns the query's own result. Any exception is reported and yields false.
			assocAdded = DTSAppManager.getDtsQuery().getAssociationQuery()
				.addConceptAssociation (newAssoc);	
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, CONCEPT_ASSN_NAME);
			handleException( s, ex );
		}
	
		return assocAdded;
	}
	
	public boolean updateConceptAssociationToKB(ConceptAssociation newAssoc, Association oldAssociation)
	{
		boolean assocUpdated = false;
		try 
		{
			// oldAssociation must be a ConceptAssociation. Any other type throws
			// ClassCastException, which is caught and reported as an update error.
			ConceptAssociation oldAssoc =(ConceptAssociation)oldAssociation;
			assocUpdated = 
				DTSAppManager.getDtsQuery().getAssociationQuery()
					.updateConceptAssociation (oldAssoc, newAssoc);	
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( UPDATE_ERROR, CONCEPT_ASSN_NAME);
			handleException( s, ex );
		}
	
		return assocUpdated;
	}

	
	// modify ----Term Association---------------------------------------------
	
	public TermAssociation buildTermAssociation (Term fromTerm, Term toTerm,
		AssociationType assocType, DTSQualifier[] quals)
	{
		// Same as buildConceptAssociation, but for terms. The object is only built here, not
		// stored.
		TermAssociation newAssoc = new TermAssociation 
			(fromTerm, assocType, toTerm);
		newAssoc = (TermAssociation)addQualifiersToAssoc (newAssoc, quals);
		return newAssoc;
	}

	public boolean addTermAssociationToKB(TermAssociation newAssoc)
	{
		boolean assocAdded = false;
		try 
		{
			assocAdded = DTSAppManager.getDtsQuery().getAssociationQuery()
				.addTermAssociation (newAssoc);	
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, TERM_ASSN_NAME);
			handleException( s, ex );
		}
	
		return assocAdded;
	}

	public boolean updateTermAssociationToKB(TermAssociation newAssoc, Association oldAssociation)
	{
		boolean assocUpdated = false;
		try 
		{
			// oldAssociation must be a TermAssociation; otherwise the cast fails and is reported
			// as an update error.
			TermAssociation oldAssoc = (TermAssociation)oldAssociation;

			assocUpdated = DTSAppManager.getDtsQuery().getAssociationQuery()
				.updateTermAssociation (oldAssoc, newAssoc);	
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( UPDATE_ERROR, TERM_ASSN_NAME);
			handleException( s, ex );
		}
	
		return assocUpdated;
	}

	public QualifiedAssociation addQualifiersToAssoc(QualifiedAssociation assoc, 
		DTSQualifier[] quals)
	{
		// Null entries in quals are skipped, but quals itself must not be null because its length
		// is read. Example: {q1, null, q2} adds q1 and q2.
		for (int i=0; i < quals.length; i++)
		{
			if (quals[i] != null)
				assoc.addQualifier (quals[i]);
		}
		return assoc;
	}

	public boolean deleteAssocFromKB (QualifiedAssociation assoc)
	{
		// Dispatches on what the association type connects. Any other kind returns false without a
		// dialog.
		if (assoc.getAssociationType().getItemsConnected() == ItemsConnected.CONCEPTS)
			return deleteConceptAssocFromKB (assoc);
		if (assoc.getAssociationType().getItemsConnected() == ItemsConnected.TERMS)
			return deleteTermAssocFromKB (assoc);
		return false;
	}

	public boolean deleteConceptAssocFromKB(QualifiedAssociation assoc)
	{
		boolean assocDeleted = false;
		// Both endpoints are cast to DTSConcept for the confirmation text, so the association must
		// link concepts.
		DTSConcept fromConcept = (DTSConcept)assoc.getFromItem();
		DTSConcept toConcept = (DTSConcept)assoc.getToItem();
		AssociationType assocType = assoc.getAssociationType();
		String message = MessageFormat.format( DELETE_ASSN_MESS, assocType,
			fromConcept.getName(), toConcept.getName()); 
		
		int returnVal = JOptionPane.showConfirmDialog 
				   (null, message, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION);
		
		// Cancel returns false. Otherwise the query's result is returned, or false if it throws.
		if (returnVal == JOptionPane.YES_OPTION)
		{    
            try 
		   {
				assocDeleted = DTSAppManager.getDtsQuery()
					.getAssociationQuery().deleteConceptAssociation 
						((ConceptAssociation)assoc);
			}
			catch (Exception ex)
			{
				String s = MessageFormat.format( DELETE_ERROR, CONCEPT_ASSN_NAME);
				handleException( s, ex );
			}
			
		}
		
		return assocDeleted;	
	}	

	public boolean deleteTermAssocFromKB(QualifiedAssociation assoc)
	{
		boolean assocDeleted = false;
		// Both endpoints are cast to Term for the confirmation text, so the association must link
		// terms.
		Term fromTerm = (Term)assoc.getFromItem();
		Term toTerm = (Term)assoc.getToItem();
		AssociationType assocType = assoc.getAssociationType();
		String message = MessageFormat.format( DELETE_ASSN_MESS, assocType,
			fromTerm.getName(), toTerm.getName()); 

		int returnVal = JOptionPane.showConfirmDialog 
				   (null, message, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION);

		if (returnVal == JOptionPane.YES_OPTION)
		{    
            try 
			{
				assocDeleted = DTSAppManager.getDtsQuery()
					.getAssociationQuery().deleteTermAssociation 
						((TermAssociation)assoc);
			}
			catch (Exception ex)
			{
				String s = MessageFormat.format( DELETE_ERROR, TERM_ASSN_NAME);
				handleException( s, ex );
			}
			
		}

		return assocDeleted;
	}
	
	// modify ----Synonym---------------------------------------------
	
	public Synonym buildSynonym (DTSConcept concept, Term term,
		AssociationType assocType, boolean isPreferred)
	{
		// The constructor order is concept, type, term and preferred flag. The synonym is only
		// built, not stored.
		return new Synonym (concept, assocType, term,
			isPreferred);
	}

	public boolean addSynonymToKB(Synonym synonym)
	{
		boolean synonAdded = false;
		DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();
		try 
		{
			// Synonyms are added through the DTS concept query whatever the namespace type. The
			// query's result is returned.
			synonAdded = fQueryMgr
				.getDTSConceptQuery().addSynonym (synonym);
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, SYNONYM_NAME);
			handleException( s, ex );
		}
	
		return synonAdded;
	}

	public boolean updateSynonymToKB(Synonym synonym, Synonym oldSynonym)
	{
		boolean synonUpdated = false;
		DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();
		try 
		{
			// The old synonym is passed before the new one, the reverse of this method's
			// parameters.
			synonUpdated = fQueryMgr
				.getDTSConceptQuery().updateSynonym (oldSynonym, synonym);
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( UPDATE_ERROR, SYNONYM_NAME);
			handleException( s, ex );
		}
	
		return synonUpdated;
	}
	
	public boolean deleteSynonymFromKB(Synonym synonym)
	{
		boolean synonDeleted = false;
		DTSQuery fQueryMgr = DTSAppManager.getDtsQuery();
		
		// The synonym is named in the message by its term, which MessageFormat renders as text.
		String message = MessageFormat.format(DELETE_MESS, 
			SYNONYM_NAME, synonym.getTerm()); 

		int returnVal = JOptionPane.showConfirmDialog 
				 (null, message, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION);
		
		if (returnVal == JOptionPane.YES_OPTION)
		{    
            try 
		   {
				synonDeleted = fQueryMgr
					.getDTSConceptQuery().deleteSynonym (synonym);
			}
			catch (Exception ex)
			{
				String s = MessageFormat.format( DELETE_ERROR, SYNONYM_NAME );
				handleException( s, ex );
			}
			
		} 

		return synonDeleted;
	}

	// modify ----Concept Property--------------------------------------------------------

	public boolean addConceptPropertyToKB(DTSConcept propConcept, DTSProperty newProperty)
	{
		boolean propAdded = false;

		try 
		{
			// A non-null returned concept counts as success. The result replaces only the local
			// parameter.
			propConcept = DTSAppManager.getDtsQuery().getDTSConceptQuery()
				.addProperty (propConcept, newProperty);	

			if (propConcept != null)
				propAdded = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, CONCEPT_PROPERTY_NAME );
			handleException( s, ex );
		}
	
		return propAdded;
	}

	// modify ----Term Property--------------------------------------------------------

	public boolean addTermPropertyToKB(Term propTerm, DTSProperty newProperty)
	{
		boolean propAdded = false;

		try 
		{
			// A non-null returned term counts as success.
			propTerm = DTSAppManager.getDtsQuery().getTermQuery()
				.addProperty (propTerm, newProperty);	

			if (propTerm != null)
				propAdded = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( CREATE_ERROR, TERM_PROPERTY_NAME );
			handleException( s, ex );
		}
	
		return propAdded;
	}

	public boolean updateConceptPropertyToKB(DTSConcept propConcept, DTSProperty newProperty,
		DTSProperty modifyProp)
	{
		boolean propModified = false;

		try
		{
		 // The existing property is passed before its replacement.
		 propConcept = DTSAppManager.getDtsQuery().getDTSConceptQuery()
				.updateProperty 
					(propConcept, modifyProp, newProperty);	
		 if (propConcept != null)
			propModified = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( UPDATE_ERROR, CONCEPT_PROPERTY_NAME );
			BeanContext.handleException( s, ex );
		}

		return propModified;
	}

	public boolean updateTermPropertyToKB(Term propTerm, DTSProperty newProperty,
		DTSProperty modifyProp)
	{
		boolean propModified = false;

		try
		{
		 // The existing property is passed before its replacement, and errors go through
		 // handleException.
		 propTerm = DTSAppManager.getDtsQuery().getTermQuery()
				.updateProperty (propTerm, modifyProp, newProperty);	
		 if (propTerm != null)
			propModified = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( UPDATE_ERROR, TERM_PROPERTY_NAME );
			handleException( s, ex );
		}

		return propModified;
	}

	public DTSProperty buildProperty(DTSPropertyType propType, 
		String propValue, DTSQualifier[] quals)
	{
		// Creates a property of propType with propValue and attaches the non-null qualifiers.
		// Nothing is sent to the server.
		DTSProperty newProperty = new DTSProperty (propType, propValue);
		newProperty = addQualifiersToDTSProperty (newProperty, quals);
		return newProperty;
	}

	private DTSProperty addQualifiersToDTSProperty (DTSProperty property, 
		DTSQualifier[] quals)
	{
		// Same rule as addQualifiersToAssoc: null entries are skipped, and the array itself must
		// not be null.
		for (int i=0; i < quals.length; i++)
		{
			if (quals[i] != null)
				property.addQualifier (quals[i]);
		}
		return property;
	}

	public boolean deleteConceptPropertyFromKB(DTSConcept concept, DTSProperty prop)
	{
		boolean propDeleted = false;

		String message = MessageFormat.format(DELETE_PROP_MESS, 
		prop.getName(), prop.getValue()); 

		// Cancel returns false. Otherwise success means only that deleteProperty did not throw.
		boolean confirmed = showConfirmMsg (message);

		if (confirmed)
		{
			try 
			{
				concept = DTSAppManager.getDtsQuery()
					.getDTSConceptQuery().deleteProperty (concept, prop);	
				propDeleted = true;
			} 
			catch (Exception ex) 
			{
				String s = MessageFormat.format( DELETE_ERROR, CONCEPT_PROPERTY_NAME );
				BeanContext.handleException( s, ex );
			}
		}

		return propDeleted;
	}

	public boolean deleteTermPropertyFromKB(Term term, DTSProperty prop)
	{
		boolean propDeleted = false;

		String message = MessageFormat.format(DELETE_PROP_MESS, 
			prop.getName(), prop.getValue()); 

		// Uses its own OK/Cancel dialog, which behaves the same as showConfirmMsg.
		int returnVal = JOptionPane.showConfirmDialog 
				 (null, message, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION);
		
		if (returnVal == JOptionPane.YES_OPTION)
		{    	
			try 
			{
				term = DTSAppManager.getDtsQuery().getTermQuery()
					.deleteProperty (term, prop);	
				propDeleted = true;
			} 
			catch (Exception ex) 
			{
				String s = MessageFormat.format( DELETE_ERROR, TERM_PROPERTY_NAME );
				handleException( s, ex );
			}
		}

		return propDeleted;
	}

	// modify ------Ontylog Extension--------

	public boolean addDefiningConceptToKB(OntylogConcept concept, OntylogConcept newSuperconcept)
	{
		boolean added = false;
		try {
			// Each defining-concept call uses the Ontylog extension query and returns true once
			// the call returns without throwing.
			OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getDtsQuery()
				.getOntylogExtConceptQuery();
			ontylogExtConceptQuery.addDefiningConcept (concept, newSuperconcept);
			added = true;
		}
		catch (Exception ex)
		{
			String s = MessageFormat.format( CREATE_ERROR, DEF_CONCEPT_NAME );
			handleException( s, ex );
		}
		return added;
	}

	public boolean replaceDefiningConceptInKB(OntylogConcept concept, 
		OntylogConcept oldSuperconcept, OntylogConcept newSuperconcept)
	{
		boolean replaced = false;
		try 
		{
			OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getDtsQuery()
				.getOntylogExtConceptQuery();
			// The old superconcept is replaced by the new one on the given concept.
			ontylogExtConceptQuery.updateDefiningConcept (concept, oldSuperconcept, 
				newSuperconcept);
			replaced = true;
		} 
		catch (Exception ex) 
		{
			String s = MessageFormat.format( UPDATE_ERROR, DEF_CONCEPT_NAME );
			handleException( s, ex );
		}
		return replaced;
	}

	public boolean deleteDefiningConceptFromKB(OntylogConcept concept, OntylogConcept oldSuperconcept)
	{
		boolean deleted = false;
		try
		{
			OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getDtsQuery()
				.getOntylogExtConceptQuery();
			ontylogExtConceptQuery.deleteDefiningConcept (concept, oldSuperconcept);
			deleted = true;
		}
		catch (Exception ex)
		{
			String s = MessageFormat.format( DELETE_ERROR, DEF_CONCEPT_NAME );
			handleException( s, ex );
		}
		return deleted;
	}

	// modify ------DefiningRole--------------------------------------------------

    public DTSRole buildRole (DTSRoleType type, OntylogConcept concept, 
		RoleModifier mod, int groupNum)
    {
        // groupNum is passed to the constructor unchanged. The role is only built, not stored.
        return new DTSRole (type, concept, mod, groupNum);
    }

    public boolean addDefiningRoleToKB(OntylogConcept concept, DTSRole newRole)
    {
        boolean added = false;
        try {
            // Returns true once addDefiningRole returns without throwing.
            OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getDtsQuery()
				.getOntylogExtConceptQuery();
            ontylogExtConceptQuery.addDefiningRole (concept, newRole);
            added = true;
        }
        catch (Exception ex)
        {
			String s = MessageFormat.format( CREATE_ERROR, DEF_ROLE_NAME );
            handleException( s, ex );
        }
        return added;
    }

	public boolean modifyDefiningRoleInKB(OntylogConcept concept, 
		DTSRole oldRole, DTSRole newRole)
	{
		boolean modified = false;
		try
		{
			OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getDtsQuery()
				.getOntylogExtConceptQuery();
			// The old role is passed before the new one, matching this method's parameters.
			ontylogExtConceptQuery.updateDefiningRole (concept, oldRole, newRole);
			modified = true;
		}
		catch (Exception ex)
		{
        	String s = MessageFormat.format( UPDATE_ERROR, DEF_ROLE_NAME );
		    handleException( s, ex );
		}
		return modified;
	}

    public boolean deleteDefiningRoleFromKB(OntylogConcept concept, DTSRole oldRole)
    {
        boolean deleted = false;
        try
        {
			OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getDtsQuery()
				.getOntylogExtConceptQuery();
            ontylogExtConceptQuery.deleteDefiningRole (concept, oldRole);
            deleted = true;
        }
        catch (Exception ex)
        {
        	String s = MessageFormat.format( DELETE_ERROR, DEF_ROLE_NAME );
            handleException( s, ex );
        }
        return deleted;
    }

    /**
     * Returns the group number assigned by the query, or 0 when the call throws.
     */
    public int createRoleGroupInKB (OntylogConcept concept, DTSRole[] roles)
    {
        int roleGroupNum = 0;
        try
        {
			OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getDtsQuery()
				.getOntylogExtConceptQuery();
            roleGroupNum = ontylogExtConceptQuery.createRoleGroup (concept, roles);
        }
        catch (Exception ex)
        {
            handleException( GROUPING_ERROR, ex );
        }
        return roleGroupNum;
    }

    /**
     * Returns nothing. A failure is only reported through handleException, so callers cannot
     * detect it.
     */
    public void ungroupRoleGroupInKB (OntylogConcept concept, int roleGroupNum)
    {
        try
        {
			OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getDtsQuery()
				.getOntylogExtConceptQuery();
            ontylogExtConceptQuery.ungroupRoleGroup (concept, roleGroupNum);
        }
        catch (Exception ex)
        {
            handleException( UNGROUPING_ERROR, ex );
        }
    }

	////////// name

	public boolean doNameCheck (String name, Entity entity, String typename)
	{
		// Shows a warning dialog by default when the name fails.
		return doNameCheck (name, entity, true, typename);
	}

	public boolean doNameCheck(String name, Entity entity,
		boolean showWarning, String typename)
	{
		// Debug trace of every name checked, with its type name.
		Categories.data().debug ("WriteManager.donameChecks(): "+ typename + " name = " + name);

		// Only the trimmed copy is checked; the caller's string keeps its spaces. For example, "
		// " trims to empty and fails as blank.
		if (name != null)
			name = name.trim();
		if ((name == null) || (name.length() == 0))
		{
			if (showWarning)
			{
				showWarningMsg ( MessageFormat.format
					( NAME_BLANK_ERROR, typename ));
			}
			return false;
		}
		// 255 is the fallback for any entity that the switch does not list.
		int maxLength = 255;
		switch (entity)
		{
			case NAMESPACE:
			case SUBSET:
			case AUTHORITY:
			case TYPE:	maxLength = 255;	break;
			case CONCEPT:
			case TERM:	maxLength = 749;	break;
		}
		// Example: a 300-character name passes for CONCEPT (limit 749) but fails for SUBSET (limit
		// 255), which shows NAME_LENGTH_ERROR with the type name and the limit.
		if (name.length() > maxLength)
		{
			if (showWarning)
			{
				showWarningMsg ( MessageFormat.format
					( NAME_LENGTH_ERROR, typename, maxLength ));
			}
			return false;
		}
		return true;
	}

	///////////// id

	public boolean doIdCheck(int id, boolean useCodeIdFillIn, 
		boolean showWarning, String typename)
	{
		// A negative id fails unless useCodeIdFillIn is set, and any id of 0 or more passes.
		// Example: id -1 with useCodeIdFillIn false returns false and, when showWarning is true,
		// shows ID_LENGTH_ERROR.
		if (id <0)
		{
			if (!useCodeIdFillIn)
			{
				if (showWarning)
				{
					showWarningMsg ( MessageFormat.format
						( ID_LENGTH_ERROR, typename ));
				}
				return false;
			}
		}

		return true;
	}

	private void log (String op, Object obj)
	{
		// The description depends on the object's type. Namespaces and subsets show name and id;
		// concepts and terms also show the name of their namespace, looked up by id. Any other
		// object, such as an Authority or a Boolean, is described as "unknown". The line is
		// written at info level to the data category.
		String desc = "unknown";
		if (obj instanceof Namespace)
			desc = "Namespace '" + ((Namespace)obj).getName() + "' (" 
					+ ((Namespace)obj).getId() + ")";	
		else if (obj instanceof Subset)
			desc = "Subset '" + ((Subset)obj)
						.getName() + "' (" + ((Subset)obj)
						.getId() + ")";	
		else if (obj instanceof DTSConcept)
			desc = "Concept '" + ((DTSConcept)obj).getName() + "' ("
					+ ((DTSConcept)obj).getId() + ") in [" + 
					NamespaceManager.findNamespaceById 
						((((DTSConcept)obj).getNamespaceId())).getName() + "]";
		else if (obj instanceof Term)
			desc = "Term '" + ((Term)obj).getName() + "' ("
					+ ((Term)obj).getId() + ") in [" + 
					NamespaceManager.findNamespaceById 
						((((Term)obj).getNamespaceId())).getName() + "]";

		Categories.data().info (desc + " " + op);
	}

	private void showWarningMsg( String mess ) 
  	{
       	// Modal warning with the shared title. It blocks until dismissed.
       	JOptionPane.showMessageDialog( null, mess, 
			WARNING_TITLE, JOptionPane.WARNING_MESSAGE );
         }

  	private boolean showConfirmMsg( String mess ) 
  	{
       	// True only for the OK button, whose value 0 is shared with YES_OPTION. Cancel or closing
       	// the dialog gives false.
       	int returnVal = JOptionPane.showConfirmDialog 
			   ( null, mess, CONFIRM_TITLE, JOptionPane.OK_CANCEL_OPTION );
        
        return returnVal == JOptionPane.YES_OPTION;
  	}	

	/**
	 * Package-visible wrapper. Methods here call either this or BeanContext.handleException
	 * directly, with the same effect.
	 */
	void handleException (String s, Exception ex)
	{
		BeanContext.handleException (s, ex);
	}
}
