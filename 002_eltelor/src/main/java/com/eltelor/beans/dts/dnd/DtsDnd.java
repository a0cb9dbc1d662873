/*
 * Turns objects carried by drag-and-drop events or transferables into the forms the editor works
 * with. It also builds the attribute descriptors used when those objects are fetched from the
 * server. Drop-event methods try flavors one after another through ApelDND.getTransferable and
 * return the first match. Objects already wrapped with their namespace come back as they are,
 * while raw concepts, terms, roles and associations are re-read from the server through
 * makeConceptWithNamespace or makeTermWithNamespace. Every server call goes through
 * getOpenManager, which requires the shared query from DTSAppManager to be open. Descriptor
 * builders read show flags and an attribute limit from the shared ApelConfig, so those settings
 * shape what later fetches return.
 */
package com.eltelor.beans.dts.dnd;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeldnd.ApelDND;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.transferable.DTSDataFlavor;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.ConceptChild;
import com.eltelor.dts.client.concept.ConceptParent;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.NavChildContext;
import com.eltelor.dts.client.concept.NavParentContext;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.client.term.TermAttributeSetDescriptor;
import com.eltelor.dts.common.subset.Subset;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Date;
import java.util.Vector;

/**
 * The DtsDnd class contains methods which help with the process of implementing drag and drop.
 */
public class DtsDnd
{
	/**
	 * Wraps the concept exactly as dropped, without re-reading it. Only its namespace is looked up
	 * by id, so an open connection is still needed; the flag sets whether the wrapper is editable.
	 */
	public static DtsEditable dtsConceptToDTSEditable(DTSConcept dtsConcept, boolean editable) throws DTSException
	{
		Namespace namesp = getOpenManager().getNamespaceQuery().findNamespaceById(dtsConcept.getNamespaceId());
		return new DTSConceptWithNamespace(dtsConcept, namesp, editable);
	}
	/**
	 * Defaults to an editable wrapper.
	 */
	public static DtsEditable dtsConceptToDTSEditable(DTSConcept dtsConcept) throws DTSException
	{
		return dtsConceptToDTSEditable(dtsConcept, true);
	}
	
	/**
	 * Term counterpart of dtsConceptToDTSEditable: the term is wrapped as given and only its
	 * namespace is looked up on the server.
	 */
	public static DtsEditable termToDTSEditable(Term term, boolean editable) throws DTSException
	{
		Namespace namesp = getOpenManager().getNamespaceQuery().findNamespaceById(term.getNamespaceId());
		return new TermWithNamespace(term, namesp, editable);
	}
	public static DtsEditable termToDTSEditable(Term term) throws DTSException
	{
		return termToDTSEditable(term, true);
	}
	
	/**
 	 * Returns a <CODE>DtsEditable</CODE> object which is either <CODE>DTSConceptWithNamespace</CODE> or
 	 * <CODE>OntylogConceptWithNamespace</CODE>.
 	 *
 	 * @param concept the DTS concept.
 	 * @param definedView indicates of the defined view should be retrieved from the server.
	 */
	public static DtsEditable makeConceptWithNamespace(DTSConcept concept, boolean definedView) throws DTSException
	{
		ConceptAttributeSetDescriptor asd = null;
		DTSQuery manager = getOpenManager();
		Namespace namesp = manager.getNamespaceQuery().findNamespaceById(concept.getNamespaceId());
		// The namespace type picks the query. A thesaurus namespace is read through the concept
		// query with a descriptor that omits roles and ignores definedView; any other type goes
		// through the search query with the Ontylog descriptor, and the result is cast to
		// OntylogConcept.
		if ( (namesp.getNamespaceType()).equals(NamespaceType.THESAURUS) )
		{
			asd = makeConceptAttributeSetDescriptor("dtsEditor", false, false);
			// The passed concept supplies only its id and namespace id as keys; the returned
			// wrapper holds the freshly read concept, not the argument.
			DTSConcept dtsCon = manager.getDTSConceptQuery().findConceptById(concept.getId(), concept.getNamespaceId(), asd);
			// A concept missing on the server yields null here, unlike
			// makeDTSConceptWithNamespace, which throws.
			if (dtsCon == null)
				return null;
			return new DTSConceptWithNamespace(dtsCon, namesp, true);
		}
		else
		{
			// definedView reaches the descriptor only on this path; when true it asks for
			// defined-view attributes.
			asd = makeConceptAttributeSetDescriptor("dtsEditor", true, definedView);
			OntylogConcept ontyCon = (OntylogConcept)
				manager.getSearchQuery().findConceptById(concept.getId(),
														 concept.getNamespaceId(),
														 asd);
			if (ontyCon == null)
				return null;
			return new OntylogConceptWithNamespace(ontyCon, namesp, true, definedView);
			
		}
	}
		
	/**
	 * Re-reads an Ontylog concept through the search query with the Ontylog descriptor, without
	 * checking the namespace type, and returns null if the server has no such concept.
	 */
	public static OntylogConceptWithNamespace makeOntylogConceptWithNamespace(OntylogConcept concept, boolean definedView) throws DTSException
	{
		DTSQuery manager = getOpenManager();
		Namespace namesp = manager.getNamespaceQuery().findNamespaceById(concept.getNamespaceId());		
		
		ConceptAttributeSetDescriptor asd = makeConceptAttributeSetDescriptor("dtsEditor", true, definedView);
				
		concept = (OntylogConcept)
			manager.getSearchQuery().findConceptById(concept.getId(),
																concept.getNamespaceId(),
																asd);
		if ( concept == null )
			return null;
		return new OntylogConceptWithNamespace(concept, namesp, true, definedView);
	}	
	/**
	 * Re-reads a concept through the concept query with the non-Ontylog descriptor; a concept the
	 * server cannot find raises DTSException instead of returning null.
	 */
	public static DTSConceptWithNamespace makeDTSConceptWithNamespace(DTSConcept concept) throws DTSException
	{
		DTSQuery manager = getOpenManager();
		Namespace namesp = manager.getNamespaceQuery().findNamespaceById(concept.getNamespaceId());
		ConceptAttributeSetDescriptor asd = makeConceptAttributeSetDescriptor("dtsEditor", false, false);
		
		concept =
			manager.getDTSConceptQuery().findConceptById(concept.getId(),
																concept.getNamespaceId(),
																asd);								
		if ( concept == null)
			throw new DTSException("The concept could not be found.");			
		return new DTSConceptWithNamespace(concept, namesp, true);	
	}
	/**
	 * Re-reads a term by id and namespace with the term descriptor built from the configuration; a
	 * missing term raises DTSException.
	 */
	public static TermWithNamespace makeTermWithNamespace(Term term) throws DTSException
	{
		DTSQuery manager = getOpenManager();
		Namespace namesp = manager.getNamespaceQuery().findNamespaceById(term.getNamespaceId());		
		TermAttributeSetDescriptor asd = makeTermAttributeSetDescirptor("dtsEditor");
		
		term = manager.getTermQuery().findTermById(term.getId(),
																term.getNamespaceId(),
														 		asd);
		if ( term == null)
			throw new DTSException("The term could not be found.");
		return new TermWithNamespace(term, namesp, true);
	}
	//check if drop transferable is multiFlavor (vector of select items on tree)
	public static Vector checkForMultiDrop(DropTargetDropEvent dtde)
	{
		Categories.uiController().debug("DtsDnd.checkForMultiDrop()");
		Object ob;
		Vector selectedItems = null;
		// Only a Vector held under the multi flavor counts; any other payload, or none, leaves the
		// result null.
		ob = ApelDND.getTransferable(dtde, DTSDataFlavor.multiFlavor);
		if (ob != null && ob instanceof Vector)
		{
			selectedItems = (Vector) ob;
			Categories.uiController().debug("DtsDnd.checkForMultiDrop(): selectedItems = "+selectedItems);
		}
		return selectedItems;
	}
	//check if drop transferable is a Concept
	public static DTSConcept checkForConcept(DropTargetDropEvent dtde)
	{
		Object ob = ApelDND.getTransferable(dtde, DTSDataFlavor.conceptFlavor);
		DTSConcept con = null;
		if (ob != null && ob instanceof DTSConcept)
		{
			con = (DTSConcept) ob;
		}
		return con;
	}
	//check if drop object is a Term
	public static Term checkForTerm(DropTargetDropEvent dtde)
	{
		Object ob = ApelDND.getTransferable(dtde, DTSDataFlavor.termFlavor);
		Term term = null;
		if (ob != null && ob instanceof Term)
		{
			term = (Term) ob;
		}
		return term;
	}
	
	/**
	 * Object-based counterparts of the checks above, for callers that already hold the payload;
	 * null and other types give null.
	 */
	public static DTSConcept checkForConceptFromObject(Object ob)
	{
		DTSConcept con = null;
		if (ob != null && ob instanceof DTSConcept)
		{
			con = (DTSConcept) ob;
		}
		return con;
	}
	//check if drop object is a Term
	public static Term checkForTermFromObject(Object ob)
	{
		Term term = null;
		if (ob != null && ob instanceof Term)
		{
			term = (Term) ob;
		}
		return term;
	}
	/**
	 * Maps a constant value to a name. This is a utility method for use in logging and debugging.
	 *
	 * @param	actionCode	An <CODE>int</CODE> containing one of the constants defined in <CODE>java.awt.dnd.DnDConstants</CODE>.
 	 */
	public static String getDndActionName(int actionCode)
	{
		// ACTION_COPY_OR_MOVE is the bitwise union of copy and move, so it has its own case. Any
		// other combination, such as copy together with link, reaches the default and throws.
		switch (actionCode)
		{
			case DnDConstants.ACTION_NONE:
				return "ACTION_NONE";
				
			case DnDConstants.ACTION_COPY:
				return "ACTION_COPY";
			
			case DnDConstants.ACTION_MOVE:
				return "ACTION_MOVE";
				
			case DnDConstants.ACTION_COPY_OR_MOVE:
				return "ACTION_COPY_OR_MOVE";
			
			case DnDConstants.ACTION_LINK:
				return "ACTION_LINK";
			
			default:
				throw new IllegalArgumentException("No known constant with value " + actionCode);
		}
	}
	/**
 	 * Returns a <CODE>DtsEditable</CODE> object which is either <CODE>DTSConceptWithNamespace</CODE>,
 	 * <CODE>OntylogConceptWithNamespace</CODE> or <CODE>TermWithNamespace</CODE>.
	 *
 	 * @param dtde source of obtained transferable.
	 */
	public static DtsEditable getDtsEditableFromDropEvent(DropTargetDropEvent dtde) throws DTSException
	{
		// Uses the plain view, with definedView false.
		return getDtsEditableFromDropEvent(dtde, false);
	}
	
	/**
 	 * Returns a <CODE>DtsEditable</CODE> object which is either <CODE>DTSConceptWithNamespace</CODE>,
 	 * <CODE>OntylogConceptWithNamespace</CODE> or <CODE>TermWithNamespace</CODE>.
	 *
 	 * @param dtde source of obtained transferable.
 	 * @param definedView indicates of the defined view should be retrieved from the server.
	 */
	public static DtsEditable getDtsEditableFromDropEvent(DropTargetDropEvent dtde, boolean definedView) throws DTSException
	{
		
		// Flavors are tried in a fixed order and the first matching payload wins. The three
		// namespace-wrapped flavors come first and are returned without a server call. The raw
		// flavors after them are re-read from the server, which can throw DTSException or the
		// unchecked exception from getOpenManager.
		Object ob = ApelDND.getTransferable(dtde, OntylogConceptWithNamespaceTransferable.getDataFlavor());
		if(ob != null && ob instanceof OntylogConceptWithNamespace)
		{
			return (OntylogConceptWithNamespace) ob;
		}
		
		Object ob2 = ApelDND.getTransferable(dtde, TermWithNamespaceTransferable.getDataFlavor());
		if(ob2 != null && ob2 instanceof TermWithNamespace)
		{
			return (TermWithNamespace) ob2;
		}
		Object ob3 = ApelDND.getTransferable(dtde, DTSConceptWithNamespaceTransferable.getDataFlavor());
		if(ob3 != null && ob3 instanceof DTSConceptWithNamespace)
		{
			return (DTSConceptWithNamespace) ob3;
		}
		Object ob4 = ApelDND.getTransferable(dtde, DTSDataFlavor.conceptFlavor);
		if (ob4 != null && ob4 instanceof DTSConcept)
		{
			return makeConceptWithNamespace((DTSConcept) ob4, definedView);
		}
		Object ob5 = ApelDND.getTransferable(dtde, DTSDataFlavor.termFlavor);
		if (ob5 != null && ob5 instanceof Term)
		{
			return makeTermWithNamespace((Term) ob5);
		}
		Object ob6 = ApelDND.getTransferable(dtde, DTSDataFlavor.roleFlavor);
		if (ob6 != null && ob6 instanceof DTSRole)
		{
			// A dropped role resolves to its value concept, and a concept association below
			// resolves to its target concept.
			return makeConceptWithNamespace( ((DTSRole) ob6).getValueConcept(), definedView);
		}
		Object ob7 = ApelDND.getTransferable(dtde, DTSDataFlavor.conceptAssociationFlavor);
		if (ob7 != null && ob7 instanceof ConceptAssociation)
		{
			DTSConcept toConcept = ((ConceptAssociation) ob7).getToConcept();
			return makeConceptWithNamespace(toConcept, definedView);
		}
		Object ob8 = ApelDND.getTransferable(dtde, DTSDataFlavor.synonymFlavor);
		if (ob8 != null && ob8 instanceof Synonym)
		{
			// Synonyms resolve to their term and term associations to their target term, and both
			// are re-read from the server.
			return makeTermWithNamespace(((Synonym) ob8).getTerm());
		}
		Object ob9 = ApelDND.getTransferable(dtde, DTSDataFlavor.termAssociationFlavor);
		if(ob9 != null && ob9 instanceof TermAssociation)
		{
			return makeTermWithNamespace(((TermAssociation) ob9).getToTerm());
		}
		Object obProp =  ApelDND.getTransferable(dtde,DTSDataFlavor.propertyFlavor);
		if(obProp instanceof DTSProperty)
		{
			//TODO handle properties
			return null;
		}
		// Reached when no tried flavor holds a usable payload.
		return null;
	}
	public static DtsEditable getDtsEditableFromDropObject(Object object) throws DTSException
	{
		// Uses the plain view, with definedView false.
		return getDtsEditableFromDropObject(object, false);
	}
	
	/**
 	 * Returns a <CODE>DtsEditable</CODE> object which is either <CODE>DTSConceptWithNamespace</CODE>,
 	 * <CODE>OntylogConceptWithNamespace</CODE> or <CODE>TermWithNamespace</CODE> from a given object.
	 *
 	 * @param object from which to return a <CODE>DtsEditable</CODE>
 	 * @param definedView indicates of the defined view should be retrieved from the server.
	 */
	public static DtsEditable getDtsEditableFromDropObject(Object object, boolean definedView) throws DTSException
	{
		
		// The wrapper checks must stay ahead of the concept checks. The wrappers are DTSConcept
		// objects too, as getDtsConceptFromDropEvent assigns them to a DTSConcept variable, so
		// testing DTSConcept first would re-read them from the server.
		if ( object == null )
		{
			Categories.uiController().debug("DtsDnd.getDtsEditableFromDropObject(): object is null");
			return null;
		}
		else if ( object instanceof OntylogConceptWithNamespace)
		{
			return (OntylogConceptWithNamespace) object;
		}
		else if ( object instanceof DTSConceptWithNamespace)
		{
			return (DTSConceptWithNamespace) object;
		}
		else if ( object instanceof TermWithNamespace)
		{
			return (TermWithNamespace) object;
		}
		else if ( object instanceof OntylogConcept )
		{
			// Both concept branches call the same overload; the namespace type inside
			// makeConceptWithNamespace, not this instanceof, decides which query is used.
			return makeConceptWithNamespace((OntylogConcept) object, definedView);
		}
		else if ( object instanceof DTSConcept )
		{
			return makeConceptWithNamespace((DTSConcept) object, definedView);
		}
		else if ( object instanceof Term )
		{
			return makeTermWithNamespace((Term) object );
		}
		else if ( object instanceof DTSRole)
		{
			return makeConceptWithNamespace( ((DTSRole) object ).getValueConcept(), definedView );
		}
		else if ( object instanceof ConceptAssociation)
		{
			// If the association has no target concept, neither inner branch applies and control
			// falls through to the unknown-type log and a null result.
			DTSConcept toConcept = ((ConceptAssociation) object).getToConcept();
			if ( toConcept instanceof OntylogConcept)
				return makeConceptWithNamespace((OntylogConcept) toConcept, definedView );
			else if ( toConcept instanceof DTSConcept)
				return makeConceptWithNamespace(toConcept, definedView );
		}
		else if (object instanceof Synonym)
		{
			return makeTermWithNamespace( ((Synonym) object ).getTerm() );
		}
		else if ( object instanceof TermAssociation )
		{
			return makeTermWithNamespace( ((TermAssociation) object).getToTerm() );
		}
		
		Categories.uiController().debug("DtsDnd.getDtsEditableFromDropObject(): object is unknown type.");
		return null;
	}
	/**
 	 * Returns a <CODE>DTSConcept</CODE> object from a given drop event.
	 *
 	 * @param dtde the drop event.
	 */
	public static DTSConcept getDtsConceptFromDropEvent(DropTargetDropEvent dtde)
	{
		DTSConcept concept = null;
		Object ob = null;
		
		// Returns a concept without any server call, so no DTSException can arise. The plain
		// concept flavor is tried first, then the two wrappers, then a role's value concept and an
		// association's target concept.
		ob = ApelDND.getTransferable(dtde, DTSDataFlavor.conceptFlavor);
		if(ob != null && ob instanceof DTSConcept)
		{
			concept = (DTSConcept)ob;
			return concept;
		}
		ob = ApelDND.getTransferable(dtde, DTSConceptWithNamespaceTransferable.getDataFlavor());
		if(ob != null && ob instanceof DTSConceptWithNamespace)
		{
			concept = (DTSConceptWithNamespace)ob;
			return concept;
		}
		ob = ApelDND.getTransferable(dtde, OntylogConceptWithNamespaceTransferable.getDataFlavor());
		if(ob != null && ob instanceof OntylogConceptWithNamespace)
		{
			concept = (OntylogConceptWithNamespace)ob;
			return concept;
		}
		ob = ApelDND.getTransferable(dtde, DTSDataFlavor.roleFlavor);
		if(ob != null && ob instanceof DTSRole)
		{
			concept = ((DTSRole)ob).getValueConcept();
			return concept;
		}
		ob = ApelDND.getTransferable(dtde, DTSDataFlavor.conceptAssociationFlavor);
		if(ob != null && ob instanceof ConceptAssociation)
		{
			concept = ((ConceptAssociation)ob).getToConcept();
			return concept;
		}
		return null;
	}
	/**
 	 * Returns an <CODE>Association</CODE> object from a given drop event.
	 *
 	 * @param dtde the drop event.
	 */
	public static Association getAssocationFromDropEvent(DropTargetDropEvent dtde)
	{
		Categories.uiController().debug("DtsDnd.getAssocationFromDropEvent()");
		// Tried in the order concept association, synonym, term association; the payload is
		// returned as the Association it already is, without resolving its target.
		Object ob7 = ApelDND.getTransferable(dtde, DTSDataFlavor.conceptAssociationFlavor);
		if ( ob7 != null && ob7 instanceof ConceptAssociation)
		{
			return (Association) ob7;
		}
		Object ob8 = ApelDND.getTransferable(dtde, DTSDataFlavor.synonymFlavor);
		if (ob8 != null && ob8 instanceof Synonym)
		{
			return (Association) ob8;			
		}
		Object ob9 = ApelDND.getTransferable(dtde, DTSDataFlavor.termAssociationFlavor);
		Categories.uiController().debug("ob9 (termAssoc) = " + ob9);
		if(ob9 != null && ob9 instanceof TermAssociation)
		{
			return (Association) ob9;
		}
		return null;
	}
	/**
 	 * Returns an <CODE>Association</CODE> object from a given drop object.
	 *
 	 * @param object obtained from a drop.
	 */
	public static Association getAssocationFromDropObject(Object object)
	{
		Categories.uiController().debug("DtsDnd.getAssocationFromDropObject()");
		// Null, and any object that is none of the three association types, gives null.
		if ( object == null )
		{
			return null;
		}
		if ( object instanceof ConceptAssociation)
		{
			return (Association) object;
		}
		else if (object instanceof Synonym)
		{
			return (Association) object;
		}
		else if ( object instanceof TermAssociation )
		{
			return (Association) object;
		}
		return null;
	}
	public static DTSProperty getPropertyFromDropEvent(DropTargetDropEvent dtde)
	{
		// instanceof also rejects a null payload, so no separate null check is needed here or in
		// the object variant below.
		Object obProp =  ApelDND.getTransferable(dtde,DTSDataFlavor.propertyFlavor);
		if(obProp instanceof DTSProperty)
		{
			return (DTSProperty) obProp;
		}
		else
		{
			return null;
		}
	}
	public static DTSProperty getPropertyFromDropObject(Object object)
	{
		Categories.uiController().debug("DtsDnd.getPropertyFromDropObject()");
		if(object instanceof DTSProperty)
		{
			return (DTSProperty) object;
		}
		else
		{
			return null;
		}
	}
	/**
 	 * Returns a non-editable <CODE>DtsEditable</CODE> object which is either <CODE>DTSConceptWithNamespace</CODE> or
 	 * <CODE>TermWithNamespace</CODE>.
	 * The concept or term is not fetched again from the server.
	 *
 	 * @param dtde source of obtained transferable.
	 */
	 public static DtsEditable getLazyDtsEditableFromDropEvent(DropTargetDropEvent dtde) throws DTSException
	{
 		// Neither the concept nor the term is re-read, but its namespace is still looked up, so
 		// the connection must be open. The wrapper is marked non-editable.
 		Object obj = ApelDND.getTransferable(dtde, DTSDataFlavor.conceptFlavor);
		if(obj != null) 
		{
			return dtsConceptToDTSEditable((DTSConcept)obj, false);
		}
		obj = ApelDND.getTransferable(dtde, DTSDataFlavor.termFlavor);
		if(obj != null && obj instanceof Term) 
		{
			return termToDTSEditable((Term)obj, false);
		}
		return null;	
	}
	
	/** Gets the Attribute Limit.
	 * @return Returns the maximum number of attributes to be retrieved from the server
	 */
	public static int getAttributeLimit()
	{
		// -1 means no limit and is kept when the attributeLimit setting is absent or empty; a
		// configured -1 has the same effect. A set value is parsed as a decimal int, so "200"
		// gives 200. A non-numeric value makes Integer.parseInt throw NumberFormatException.
		int limit = -1;
		String limitValue = BeanContext.getInstance().getApelConfig().getProperty("attributeLimit");		
		if ( limitValue != null && (!limitValue.equals("")) )
			limit = Integer.parseInt(limitValue);
		return limit;
	}
	
	public static ConceptAttributeSetDescriptor makeConceptAttributeSetDescriptor(String name, boolean isOntylog, boolean definedView)
	{
		ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
		ConceptAttributeSetDescriptor asd = null;
		int attLimit = getAttributeLimit();
		// With no limit the name-only constructor is used; otherwise the limit, for example 200,
		// is passed to the constructor.
		if ( attLimit == -1 )
			asd = new ConceptAttributeSetDescriptor(name);
		else
			asd = new ConceptAttributeSetDescriptor(name, attLimit);
			
		// Each show flag follows the same rule: true when the setting equals "true" in any case or
		// is empty, and false for anything else. So "TRUE" and "" enable the attribute set, while
		// "false" or "no" disable it; "true" is passed as the default value.
		String valueStr = apelConfig.getProperty("showSups", "true");
		boolean valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
		asd.setSuperconcepts(valueBool);
	
		valueStr = apelConfig.getProperty("showSubs", "true");
		valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
		asd.setSubconcepts(valueBool);
	
		valueStr = apelConfig.getProperty("showAssociations", "true");
		valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
		asd.setAllConceptAssociationTypes(valueBool);
	
		valueStr = apelConfig.getProperty("showInverseAssociations", "true");
		valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
		asd.setAllInverseConceptAssociationTypes(valueBool);
	
		valueStr = apelConfig.getProperty("showProperties", "true");
		valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
		asd.setAllPropertyTypes(valueBool);
	
		valueStr = apelConfig.getProperty("showSynonyms", "true");
		valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
		asd.setAllSynonymTypes(valueBool);
		
		// Role and defined-view settings apply only to Ontylog descriptors, so for a thesaurus
		// descriptor definedView has no effect.
		if ( isOntylog )
		{
			// definedView can only switch defined-view attributes on; false leaves the descriptor
			// as constructed.
			if ( definedView )
					asd.setDefinedViewAttributes(true);
				
			valueStr = apelConfig.getProperty("showRoles", "true");
			valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
			asd.setAllRoleTypes(valueBool);
	
			valueStr = apelConfig.getProperty("showInverseRoles", "true");
			valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
			asd.setAllInverseRoleTypes(valueBool);
		}
			
		return asd;
	}
	public static ConceptParent[] getConceptParents(NavParentContext parentContext)
	{
		ConceptParent[] parents = null;
		ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
		
		String value = apelConfig.getProperty("showSups", "true");
		// This is the inverse of the true-or-empty rule. Any value other than "true" in any case
		// or empty, such as "false", hides superconcepts by returning an empty array instead of
		// the context's parents.
		if ( !(value.equalsIgnoreCase("true")) && !(value.equals("")) )
			parents = new ConceptParent[0];
		else
			parents = parentContext.getParents();
			
		return parents;
	}
	public static ConceptChild[] getConceptChildern(NavChildContext childContext)
	{
		ConceptChild[] children = null;
		ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
		
		String value = apelConfig.getProperty("showSubs", "true");
		
		// A null context gives an empty array whatever showSubs says; otherwise the same rule as
		// getConceptParents decides whether subconcepts are hidden.
		if (childContext == null)
			return new ConceptChild[0];
			
		if ( !(value.equalsIgnoreCase("true")) && !(value.equals("")) )
			children = new ConceptChild[0];
		else
			children = childContext.getChildren();
			
		return children;
	}
	
	/** Creates a Term Attribute Set Descriptor
	 * 
	 */
	public static TermAttributeSetDescriptor makeTermAttributeSetDescirptor(String name)
	{
		ApelConfig apelConfig = BeanContext.getInstance().getApelConfig();
		TermAttributeSetDescriptor asd = null;
		// Same limit handling as the concept descriptor: -1 selects the name-only constructor.
		int attLimit = getAttributeLimit();
		if ( attLimit == -1 )
			asd = new TermAttributeSetDescriptor(name);
		else
			asd = new TermAttributeSetDescriptor(name, attLimit);
			
		// Term descriptors reuse the same configuration keys and true-or-empty rule as concept
		// descriptors for associations, inverse associations, properties and synonyms.
		String valueStr = apelConfig.getProperty("showAssociations", "true");
		boolean valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
		asd.setAllTermAssociationTypes(valueBool);
				
		valueStr = apelConfig.getProperty("showInverseAssociations", "true");
		valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
		asd.setAllInverseTermAssociationTypes(valueBool);
	
		valueStr = apelConfig.getProperty("showProperties", "true");
		valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
		asd.setAllPropertyTypes(valueBool);
		
		valueStr = apelConfig.getProperty("showSynonyms", "true");
		valueBool = ( valueStr.equalsIgnoreCase("true") ) || ( valueStr.equals("") );		
		asd.setAllSynonymTypes(valueBool);
		
		return asd;
	}
	//check if transferable is multiFlavor (vector of selected items)
	public static Vector checkForMultiDrop(Transferable trans) throws Exception
	{
		// Unlike the drop-event variant, this reads the Transferable directly and passes on any
		// exception from getTransferData.
		Object ob = getTransferData(trans, DTSDataFlavor.multiFlavor);
		return (ob instanceof Vector) ? (Vector) ob : null;
	}

	public static DTSConcept getConceptFromTransferable(Transferable trans) throws Exception
	{
		Object ob = getTransferData(trans, DTSDataFlavor.conceptFlavor);
		return (ob instanceof DTSConcept) ? (DTSConcept) ob : null;
	}

	/**
	 * Returns the concept or the term of the transferable, or null if it holds neither.
	 */
	public static DTSObject getConceptTermFromTransferable(Transferable trans) throws Exception
	{
		// A concept takes precedence, so a transferable offering both a concept and a term yields
		// the concept.
		DTSConcept concept = getConceptFromTransferable(trans);
		if (concept != null)
			return concept;
		return getTermFromTransferable(trans);
	}

	/**
	 * Returns the term of the transferable: a term, the term of a synonym or the target term of a
	 * term association.
	 */
	public static Term getTermFromTransferable(Transferable trans) throws Exception
	{
		// The first flavor that returns non-null data is used, in the order term, synonym, term
		// association. Only that data is then resolved, so a non-null payload of an unexpected
		// type gives null without trying the later flavors.
		Object ob = getTransferData(trans, DTSDataFlavor.termFlavor);
		if (ob == null)
			ob = getTransferData(trans, DTSDataFlavor.synonymFlavor);
		if (ob == null)
			ob = getTransferData(trans, DTSDataFlavor.termAssociationFlavor);
		return getTermFromDropObject(ob);
	}

	public static Term getTermFromDropObject(Object object)
	{
		// Resolves a Term, the term of a Synonym or the target term of a TermAssociation; null and
		// other types give null.
		if (object instanceof Term)
			return (Term) object;
		if (object instanceof Synonym)
			return ((Synonym) object).getTerm();
		if (object instanceof TermAssociation)
			return ((TermAssociation) object).getToTerm();
		return null;
	}

	/**
	 * The namespace, authority, version and subset getters follow one pattern: read one flavor and
	 * return the data only if it has the expected type, else null.
	 */
	public static Namespace getNamespaceFromTransferable(Transferable trans) throws Exception
	{
		return getNamespaceFromDropObject(getTransferData(trans, DTSDataFlavor.namespaceFlavor));
	}

	public static Namespace getNamespaceFromDropObject(Object object)
	{
		return (object instanceof Namespace) ? (Namespace) object : null;
	}

	public static Authority getAuthorityFromTransferable(Transferable trans) throws Exception
	{
		return getAuthorityFromDropObject(getTransferData(trans, DTSDataFlavor.authorityFlavor));
	}

	public static Authority getAuthorityFromDropObject(Object object)
	{
		return (object instanceof Authority) ? (Authority) object : null;
	}

	public static ContentVersion getVersionFromTransferable(Transferable trans) throws Exception
	{
		Object ob = getTransferData(trans, DTSDataFlavor.versionFlavor);
		return (ob instanceof ContentVersion) ? (ContentVersion) ob : null;
	}

	public static Subset getSubsetFromTransferable(Transferable trans) throws Exception
	{
		Object ob = getTransferData(trans, DTSDataFlavor.subsetFlavor);
		return (ob instanceof Subset) ? (Subset) ob : null;
	}

	private static Object getTransferData(Transferable trans, DataFlavor flavor) throws Exception
	{
		// A null transferable or an unsupported flavor gives null without calling getTransferData.
		// Exceptions that getTransferData itself raises under the Transferable contract, such as
		// UnsupportedFlavorException or IOException, still propagate as Exception.
		if (trans == null || !trans.isDataFlavorSupported(flavor))
			return null;
		return trans.getTransferData(flavor);
	}

	/**
	 * Returns the concept as of the given date (null = current) with the attributes the
	 * configuration shows, or null if it has no snapshot then.
	 */
	public static DTSConcept getConceptSnapshot(DTSConcept concept, Date date) throws DTSException
	{
		// The Ontylog flag follows the concept's runtime type and definedView is always false; the
		// search query is used for both kinds of concept.
		ConceptAttributeSetDescriptor asd =
			makeConceptAttributeSetDescriptor("dtsEditor", concept instanceof OntylogConcept, false);
		// The date travels on the descriptor, so the server returns the concept as of that moment
		// rather than its current state.
		asd.setSnapshotDate(date);
		return getOpenManager().getSearchQuery().findConceptById(concept.getId(), concept.getNamespaceId(), asd);
	}

	/**
	 * Returns the term as of the given date (null = current) with the attributes the
	 * configuration shows, or null if it has no snapshot then.
	 */
	public static Term getTermSnapshot(Term term, Date date) throws DTSException
	{
		// Same configuration-driven term descriptor as makeTermWithNamespace, plus the snapshot
		// date.
		TermAttributeSetDescriptor asd = makeTermAttributeSetDescirptor("dtsEditor");
		asd.setSnapshotDate(date);
		return getOpenManager().getTermQuery().findTermById(term.getId(), term.getNamespaceId(), asd);
	}

	private static DTSQuery getOpenManager() 
	{
		// Every server-reading method here passes through this check, so a closed query surfaces
		// as an unchecked RuntimeException rather than a DTSException.
		DTSQuery manager = DTSAppManager.getQuery();
		if ( !manager.isOpen() )
		{
			throw new RuntimeException("DtsDnd.getOpenManager(): error - manager is closed.");
		}
		return manager;
	}

	/** Handles the DTS Exceptions
	 * 
	 */
	void handleDtsException(String s, DTSException ex)
	{
		// Logs the exception under the data category first, then shows exactly one message to the
		// user on the main application frame.
		String wmStr = "DtsDnd: ";
		Categories.data().error(s, ex);
		//make sure the connection with the server is still up
		ApelConfig apelCfg = BeanContext.getInstance().getApelConfig();
		// The lost-connection message appears only when the query is no longer open and the
		// connection type is 1. With any other connection type, a lost connection falls through to
		// the warnings below.
		if ( !DTSAppManager.getDtsQuery().isOpen() && 
			 ( apelCfg.getConnectionType() == 1 ) )
		{
			ApelApp.showErrorMsg(
				wmStr + "Server Connection lost. Please check if "+
			     		"the DTS Server is still running.", BeanContext.getInstance().getMainAppFrame());
		}
		else
		{
			// A message containing this code text gets the already-exists warning. A null message
			// or any other text gets the generic warning built from s, which points to the log
			// file.
			if ( ex.getMessage() != null && ex.getMessage().indexOf( "ORA-00001" ) >= 0 )
			{
			ApelApp.showWarningMsg( 
				wmStr + "This Object already exists in the Knowledge Base.", BeanContext.getInstance().getMainAppFrame());	
			}
		else
			ApelApp.showWarningMsg(
				wmStr + s + "\n" +
					"Please see the log file for error message.", BeanContext.getInstance().getMainAppFrame());
		}
	}
}
