package com.eltelor.dtsserver.util.fhir.dts.namespace;

import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TItemsConnected;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TPurpose;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************
 * This class contains helper methods for namespace manipulation.
 *******************************************************************/
public class FhirDtsNamespaceUtil {
	
	/* ***************************************************************
	 * Private Constants
	 * ***************************************************************/
	private static final String PARENT_OF 	= "Parent Of";

	/**
	 * Returns the namespace with the specified name.
	 * <p>
	 * @param  namespaceName Unique namespace name
	 * @return  Instance of a TNamespace populated with the attributes specified in <CODE>contentAttributeSetDescriptor</CODE>
	 * 
	 */	
	public static TNamespace findNamespaceByName(String namespaceName, NamespaceDao namespaceDao) {
		// All property types are requested so the namespace comes back with its properties loaded.
		// getNamespaceProperties reads them straight from the object.
		TContentAttributeSetDescriptor contentAttributeSetDescriptor	= new TContentAttributeSetDescriptor();
		contentAttributeSetDescriptor.setAllPropertyTypes(true);
		TNamespace rtn	= namespaceDao.findNamespaceByName(namespaceName, contentAttributeSetDescriptor);
		
		return rtn;
	}
	
	/**
	 * Get namespace properties
	 * 
	 * @param namespace
	 * @param namespaceDao
	 * @return
	 */
	public static List<TProperty> getNamespaceProperties(TNamespace namespace, NamespaceDao namespaceDao) {
		// No DAO call is made, so the list holds only what was loaded when the namespace was
		// fetched.
		List<TProperty> rtn	= namespace.getProperties();
		return rtn;
	}
	
	
	/**
	 * Add namespace-level association type
	 * 
	 * @param space
	 * @param name
	 * @param connects
	 * @param namespaceDao
	 * @return
	 */
	public static TAssociationType addNamespaceAssociationType(TNamespace space, String name, TItemsConnected connects, NamespaceDao namespaceDao) {
		
		// Purpose is always ARBITRARY. No existing type of the same name is looked up here;
		// getAssociationType does that lookup.
		TAssociationType rtn	= new TAssociationType();
		rtn.setItemsConnected(connects);
		rtn.setPurpose(TPurpose.ARBITRARY);
		rtn.setName(name);
		rtn.setNamespaceId(space.getId());
		
		// Add
		rtn	= namespaceDao.addAssociationType(rtn);
		
		// Return
		return rtn;
	}
	
	/**
	 * Add parent of association type.
	 * 
	 * @param namespace
	 * @param namespaceDao
	 * @return
	 */
	public static TAssociationType addParentOf(TNamespace namespace, NamespaceDao namespaceDao) {
		
		// Uses the same PARENT_OF name that getParentOfAssociationType searches for, so a type
		// added here is found there.
		TAssociationType parentType	= addNamespaceAssociationType(namespace, FhirDtsNamespaceUtil.PARENT_OF, TItemsConnected.CONCEPTS, namespaceDao);
		
		// Return
		return parentType;
	}
	
	
	/**
	 * Get association type by name
	 * 
	 * @param namespace
	 * @param name
	 * @return
	 */
	public static TAssociationType getAssociationType(TNamespace namespace, NamespaceDao namespaceDao, String name) {
		// Null check
		if (name == null)
			return null;
		
		// Get list of association types
		List<TAssociationType> list	= namespaceDao.getAssociationTypes(namespace.getId());
		// Linear scan with an exact, case-sensitive name match. The first match wins, and null is
		// returned if none match.
		for (TAssociationType assType : list) {
			if (name.equals(assType.getName()))
				return assType;
		}
		
		// Not found
		return null;
	}
	
	/**
	 * Get parent of association type
	 * 
	 * @param namespace
	 * @param namespaceDao
	 * @return
	 */
	public static TAssociationType getParentOfAssociationType(TNamespace namespace, NamespaceDao namespaceDao) {
		TAssociationType rtn	= getAssociationType(namespace, namespaceDao, FhirDtsNamespaceUtil.PARENT_OF);
		return rtn;
	}
	
	
	/**
	 * Add association between two concepts
	 * 
	 * @param fromConcept
	 * @param toConcept
	 * @param assType
	 * @param conceptDao 
	 */
	public static void addAssociation(TNamespace namespace, TConcept fromConcept, TConcept toConcept, TAssociationType assType, ConceptDao conceptDao) {
		// An empty list, not null, because the six-argument overload iterates qualifiers without a
		// null check.
		List<TQualifier> qualifiers	= new ArrayList<TQualifier>();
		addAssociation(namespace, fromConcept, toConcept, assType, conceptDao, qualifiers);
	}
	
	// Add association from one to many
	public static void addAssociation(TNamespace namespace, TConcept fromConcept, List<TConcept> toConceptList, TAssociationType assType, ConceptDao conceptDao, TQualifier qual) {
		// A null qual means no qualifiers. One list instance is shared by every association made
		// in the loop, and an empty toConceptList adds nothing.
		List<TQualifier> qualifiers	= new ArrayList<TQualifier>();
		if (qual != null)
			qualifiers.add(qual);
		for (TConcept toConcept : toConceptList) {
			addAssociation(namespace, fromConcept, toConcept, assType, conceptDao, qualifiers);
		}	
	}
	
	
	/**
	 * Add association between two concepts
	 * 
	 * @param fromConcept
	 * @param toConcept
	 * @param assType
	 * @param qualifiers 
	 * @param conceptDao 
	 */
	public static void addAssociation(TNamespace namespace, TConcept fromConcept, TConcept toConcept, TAssociationType assType, ConceptDao conceptDao, List<TQualifier> qualifiers) {
		TConceptAssociation ass	= new TConceptAssociation();
		ass.setAssociationType(assType);
		ass.setFromConcept(fromConcept);
		ass.setToConcept(toConcept);
		ass.setNamespaceId(namespace.getId());
		
		// Add qualifiers
		for (TQualifier qual : qualifiers) {
			// A null qualifiers list throws NullPointerException here, unlike
			// addNamespaceProperty, which treats null as none.
			ass.getQualifiers().add(qual);
		}
		
		conceptDao.addAssociation(ass);
		
	}
	
	/**
	 * Add namespace property type
	 * 
	 * @param namespace
	 * @param name
	 * @param type
	 * @param namespaceDao 
	 */
	public static TPropertyType addNamespacePropertyType(TNamespace namespace, String name, TModifiesItemType type, NamespaceDao namespaceDao) {
		TPropertyType ptype	= new TPropertyType();
		ptype.setAttachesTo(type);
		ptype.setName(name);
		ptype.setNamespaceId(namespace.getId());
		
		ptype	= namespaceDao.addPropertyType(ptype);
		
		// Return
		return ptype;
	}
	
	/**
	 * Add namespace property
	 * 
	 * @param namespace
	 * @param ptype
	 * @param value
	 * @param namespaceDao 
	 */
	public static TProperty addNamespaceProperty(TNamespace namespace, TPropertyType ptype, String value, NamespaceDao namespaceDao)  {
		// Null qualifiers is accepted by the overload and means the property gets none.
		return addNamespaceProperty(namespace, ptype, value, namespaceDao, null);
	}
	
	/**
	 * Add namespace property with qualifiers
	 * 
	 * @param namespace
	 * @param ptype
	 * @param value
	 * @param namespaceDao 
	 */
	public static TProperty addNamespaceProperty(TNamespace namespace, TPropertyType ptype, String value, NamespaceDao namespaceDao, List<TQualifier> qualifiers)  {
		TProperty prop	= new TProperty();
		prop.setPropertyType(ptype);
		prop.setNamespaceId(namespace.getId());
		prop.setValue(value);
		
		if (qualifiers != null) {
			for (TQualifier qualifier : qualifiers) {
				prop.getQualifiers().add(qualifier);
			}
		}
		
		prop	= namespaceDao.addProperty(namespace, prop);
		
		// Return
		return prop;
	}
	
	
	/**
	 * Get or create qualifier type
	 * 
	 * @param namespace
	 * @param name
	 * @param targetType
	 * @param namespaceDao
	 * @return
	 */
	public static TQualifierType getOrCreateQualifierType(TNamespace namespace, String name, TQualifiesItemType targetType, NamespaceDao namespaceDao) {
		int namespaceId	= namespace.getId();
		
		// Try to fetch
		TQualifierType type	= namespaceDao.findQualifierTypeByName(name, namespaceId);
		
		// If not found, create new type.
		if (type == null) {
			type = new TQualifierType();
			type.setName(name);
			type.setNamespaceId(namespaceId);
			type.setQualifies(targetType);
			
			// Add it 
			type = namespaceDao.addQualifierType(type);
		}
		
		// return
		return type;
	}
	
	/**
	 * Gets an existing qualifier type by type name.  Create if required.
	 * 
	 * @param namespace
	 * @param typeName
	 * @param value
	 * @return
	 */
	public static TQualifier getNamespacePropertyModifier(TNamespace namespace, String typeName, String value, NamespaceDao namespaceDao) {
		int namespaceId	= namespace.getId();
		
		// Try to fetch
		TQualifierType type	= namespaceDao.findQualifierTypeByName(typeName, namespaceId);
		
		// If not found, create new type.
		if (type == null) {
			// getOrCreateQualifierType repeats the lookup and then creates the type with
			// NAMESPACE_PROPERTY as its target.
			type = getOrCreateQualifierType(namespace, typeName, TQualifiesItemType.NAMESPACE_PROPERTY, namespaceDao);
		}
		
		// The qualifier is only built, not stored. It takes effect once the caller attaches it,
		// for example through addNamespaceProperty's qualifiers.
		TQualifier rtn	= new TQualifier();
		rtn.setNamespaceId(namespaceId);
		rtn.setQualifierType(type);
		rtn.setValue(value);
		
		// Return
		return rtn;
	}
	
	/**
	 * Gets an existing property type by name.  Do not create.
	 * 
	 * @param namespace
	 * @param name
	 * @param namespaceDao
	 * @return
	 */
	public static TPropertyType getNamespacePropertyType(TNamespace namespace, String name, NamespaceDao namespaceDao) {
		// Nothing is created; the result is whatever findPropertyTypeByName returns.
		int namespaceId	= namespace.getId();
		
		// Try to fetch
		TPropertyType rtn	= namespaceDao.findPropertyTypeByName(name, namespaceId);
		
		// Return
		return rtn;
	}


	/**
	 * Add a root level concept.
	 * 
	 * @param name
	 * @param namespace
	 * @param conceptDao 
	 * @param namespaceDao 
	 */
	public static TConcept addConceptAsRoot(String name, TAssociationType assType, TNamespace namespace, ConceptDao conceptDao, NamespaceDao namespaceDao) {
		
		// Create concept
		TConcept concept	= addConcept(name, namespace, conceptDao);
		
		// Set this concept as a root node
		namespaceDao.addRootConcept(assType, concept);

		// return
		return concept;
	}
	
	/**
	 * Add concept to parent concept
	 * 
	 * @param name
	 * @param namespace
	 * @param parentConcept
	 * @param assType
	 * @param conceptDao
	 * @return
	 */
	public static TConcept addConceptToParent(String name, TNamespace namespace, TConcept parentConcept, TAssociationType assType, ConceptDao conceptDao) {
		// Create concept
		TConcept concept	= addConcept(name, namespace.getId(), conceptDao);

		// Associate
		TConceptAssociation ass	= new TConceptAssociation();
		// The parent is the "from" end and the new concept the "to" end, the same direction as the
		// fromConcept and toConcept arguments of addAssociation.
		ass.setNamespaceId(namespace.getId());
		ass.setFromConcept(parentConcept);
		ass.setToConcept(concept);
		ass.setAssociationType(assType);
				
		conceptDao.addAssociation(ass);

		// return
		return concept;
	}
	
	/**
	 * Add concept to namespace
	 * 
	 * @param name
	 * @param namespace
	 * @param conceptDao
	 */
	public static TConcept addConcept(String name, TNamespace namespace, ConceptDao conceptDao) { 
		// Only the namespace id is used.
		return addConcept(name, namespace.getId(), conceptDao);
	}
	
	/**
	 * Add concept to namespace
	 * 
	 * @param name
	 * @param namespaceId
	 * @param conceptDao
	 */
	public static TConcept addConcept(String name, int namespaceId, ConceptDao conceptDao) { 
		// New concepts are always ACTIVE. The object returned by addConcept replaces the local one
		// and is what callers receive.
		TOntylogConcept concept	= new TOntylogConcept();
		concept.setName(name);
		concept.setNamespaceId(namespaceId);
		concept.setStatus(TItemStatus.ACTIVE);
		
		// Add
		concept	= conceptDao.addConcept(concept);

		// return
		return concept;
	}



	/**
	 * Add concept property
	 * 
	 * @param concept
	 * @param propertyValue
	 * @param propertyType
	 * @param conceptDao
	 * @return
	 */
	public static TProperty addPropertyToConcept(TConcept concept, String propertyValue, TPropertyType propertyType, ConceptDao conceptDao) {		
		TProperty property	= new TProperty();
		// The property takes the concept's namespace id; there is no separate namespace argument.
		property.setNamespaceId(concept.getNamespaceId());
		property.setPropertyType(propertyType);
		property.setValue(propertyValue);
		property	= conceptDao.addProperty(concept, property);
		
		// Return 
		return property;
	}

	/**
	 * Get concept for code.
	 * 
	 * @param conceptCode
	 * @param namespaceId
	 * @param conceptDao
	 * @return
	 */
	public static TConcept getConceptForCode(String conceptCode, Integer namespaceId, ConceptDao conceptDao) {
		// A default descriptor is passed, unlike findNamespaceByName, which asks for all property
		// types.
		TConceptAttributeSetDescriptor descriptor = new TConceptAttributeSetDescriptor();
		TConcept concept	= conceptDao.findConceptByCode(conceptCode, namespaceId, descriptor);
		return concept;
	}
}
