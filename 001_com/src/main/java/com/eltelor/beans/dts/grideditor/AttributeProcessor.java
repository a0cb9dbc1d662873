/*
 * Translates one edited grid row, an AttributeObject, into a single DTS server call on a concept
 * or term. The call adds, deletes or updates a property, association, synonym, defining concept or
 * defining role, or rewrites the qualifiers on a property or association. processAttribute is the
 * only non-private entry point: it picks a helper by the row's action and by whether the target is
 * a concept or a term, and each helper then switches on the row's attribute type. Adds read the
 * row's new object, deletes read its old object, and updates pass both. Each helper returns null
 * on success or for an attribute type it does not handle, and otherwise a localized error message;
 * qualifier changes first pass through mergeQualifiers.
 */
package com.eltelor.beans.dts.grideditor;

import com.eltelor.beans.dts.grideditor.beans.AttributeObject;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.QualifiedObject;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.term.Term;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Performs attribute and qualifier add/delete/update via DTS.
 */

class AttributeProcessor {

	/**
	 * Loaded once at class initialization; if the bundle or any key below cannot be found,
	 * ResourceBundle throws MissingResourceException and the class fails to initialize, so every
	 * later call into it fails.
	 */
	private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

	/**
	 * Used as the first format argument for defining-concept errors, because a defining concept
	 * row has no type object whose name could be reported.
	 */
	private static String DEFINING_CONCEPT = resourceBundle
			.getString("Common.DefiningConcept");

	/**
	 * The three patterns are MessageFormat strings that receive a type name as argument 0 and a
	 * value or target name as argument 1.
	 */
	private static String ADD_ERROR = resourceBundle
			.getString("GridEditor.Error.SaveAdd");

	private static String DEL_ERROR = resourceBundle
			.getString("GridEditor.Error.SaveDelete");

	private static String UPD_ERROR = resourceBundle
			.getString("GridEditor.Error.SaveUpdate");

	/**
	 * For an attribute row object, process the add, delete, update or
	 * qualifier change it holds.
	 * 
	 * @param dtsObj
	 *            a concept or term
	 * @param attrObj
	 *            the attribute row object
	 * @return an error message or null if successful
	 */
	static String processAttribute(DTSObject dtsObj, AttributeObject attrObj) {
		// A null action marks a row whose only change is to its qualifiers; it must be handled
		// before the switch, because switching on a null enum reference throws
		// NullPointerException.
		AttributeObject.Action action = attrObj.getAction();
		if (action == null) {
			// Qualifier
			if (dtsObj instanceof DTSConcept) {
				return updateConceptQualifiers((DTSConcept) dtsObj, attrObj);
			} else {
				return updateTermQualifiers((Term) dtsObj, attrObj);
			}
		}

		// Actions without a case here leave the switch and reach the null result below, which the
		// caller reads as success.
		switch (action) {
		case ADD:
			if (dtsObj instanceof DTSConcept) {
				return addConceptAttribute((DTSConcept) dtsObj, attrObj);
			} else {
				return addTermAttribute((Term) dtsObj, attrObj);
			}
		case DELETE:
			if (dtsObj instanceof DTSConcept) {
				return deleteConceptAttribute((DTSConcept) dtsObj, attrObj);
			} else {
				return deleteTermAttribute((Term) dtsObj, attrObj);
			}
		case UPDATE:
			if (dtsObj instanceof DTSConcept) {
				return updateConceptAttribute((DTSConcept) dtsObj, attrObj);
			} else {
				return updateTermAttribute((Term) dtsObj, attrObj);
			}
		}
		return null;
	}

	/**
	 * Sends an update whose old value is the row's old object and whose new value is the row's new
	 * object with merged qualifiers; only concept properties and concept associations are handled,
	 * and any other type returns null with no server call.
	 */
	private static String updateConceptQualifiers(DTSConcept concept,
			AttributeObject attrObj) {

		switch (attrObj.getAttributeType()) {
		case CONCEPT_PROPERTIES: {

			DTSProperty prop = (DTSProperty) attrObj.getNewObject();
			// mergeQualifiers edits the passed object in place and returns it, so this assignment
			// only restores the static type.
			prop = (DTSProperty) mergeQualifiers(prop, attrObj.getQualifiers());
			try {
				// Passing the row's old property alongside the merged one lets the server locate
				// the stored value that is being replaced.
				DTSAppManager.getDtsQuery().getDTSConceptQuery().updateProperty(concept,
						(DTSProperty) attrObj.getOldObject(), prop);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(ADD_ERROR,
						prop.getPropertyType().getName(), prop.getValue());
			}
			break;
		}
		case CONCEPT_ASSOCIATIONS: {
			ConceptAssociation assn = (ConceptAssociation) attrObj
					.getNewObject();
			assn = (ConceptAssociation) mergeQualifiers(assn,
					attrObj.getQualifiers());
			try {
				DTSAppManager.getDtsQuery().getAssociationQuery().updateConceptAssociation(
						(ConceptAssociation) attrObj.getOldObject(), assn);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(ADD_ERROR, assn
						.getAssociationType().getName(), assn.getToConcept()
						.getName());
			}
			break;
		}
		default: {
			break;
		}
		}
		return null;
	}

	private static String addConceptAttribute(DTSConcept concept,
			AttributeObject attrObj) {

		switch (attrObj.getAttributeType()) {
		case CONCEPT_PROPERTIES: {
			DTSProperty prop = (DTSProperty) attrObj.getNewObject();
			try {
				// Any exception from the server call, checked or unchecked, is caught, its stack
				// trace printed, and a formatted message returned instead of propagating.
				DTSAppManager.getDtsQuery().getDTSConceptQuery().addProperty(concept, prop);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(ADD_ERROR,
						prop.getPropertyType().getName(), prop.getValue());
			}
			break;
		}
		case CONCEPT_ASSOCIATIONS: {
			ConceptAssociation assn = (ConceptAssociation) attrObj
					.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getAssociationQuery().addConceptAssociation(assn);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(ADD_ERROR, assn
						.getAssociationType().getName(), assn.getToConcept()
						.getName());
			}
			break;
		}

		// The cast of the target to OntylogConcept sits inside the try, so a concept of another
		// kind ends as the add error message rather than an uncaught exception.
		case DEFINING_CONCEPTS: {
			OntylogConcept defcon = (OntylogConcept) attrObj.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().addDefiningConcept(
						(OntylogConcept) concept, defcon);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(ADD_ERROR, DEFINING_CONCEPT,
						defcon.getName());
			}
			break;
		}

		case DEFINING_ROLES: {
			DTSRole role = (DTSRole) attrObj.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().addDefiningRole(
						(OntylogConcept) concept, role);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(ADD_ERROR, role.getRoleType()
						.getName(), role.getValueConcept().getName());
			}
			break;
		}

		// The synonym object is sent on its own; the target concept is not passed to the server
		// for this case.
		case SYNONYMS: {
			Synonym syn = (Synonym) attrObj.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getDTSConceptQuery().addSynonym(syn);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(ADD_ERROR, syn
						.getAssociationType().getName(), syn.getTerm()
						.getName());
			}
			break;
		}
		// Attribute types not listed, including the term types, leave the server untouched and
		// return null, which the caller treats as success.
		default: {
			break;
		}
		}
		return null;
	}

	/**
	 * Mirrors the add helper but reads the row's old object, the value being removed, and reports
	 * failures with the delete pattern.
	 */
	private static String deleteConceptAttribute(DTSConcept concept,
			AttributeObject attrObj) {

		switch (attrObj.getAttributeType()) {
		case CONCEPT_PROPERTIES: {
			DTSProperty prop = (DTSProperty) attrObj.getOldObject();
			try {
				DTSAppManager.getDtsQuery().getDTSConceptQuery().deleteProperty(concept, prop);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(DEL_ERROR,
						prop.getPropertyType().getName(), prop.getValue());
			}
			break;
		}
		case CONCEPT_ASSOCIATIONS: {
			ConceptAssociation assn = (ConceptAssociation) attrObj
					.getOldObject();
			try {
				DTSAppManager.getDtsQuery().getAssociationQuery().deleteConceptAssociation(assn);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(DEL_ERROR, assn
						.getAssociationType().getName(), assn.getToConcept()
						.getName());
			}
			break;
		}

		case DEFINING_CONCEPTS: {
			OntylogConcept defcon = (OntylogConcept) attrObj.getOldObject();
			try {
				DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().deleteDefiningConcept(
						(OntylogConcept) concept, defcon);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(DEL_ERROR, DEFINING_CONCEPT,
						defcon.getName());
			}
			break;
		}

		case DEFINING_ROLES: {
			DTSRole role = (DTSRole) attrObj.getOldObject();
			try {
				DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().deleteDefiningRole(
						(OntylogConcept) concept, role);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(DEL_ERROR, role.getRoleType()
						.getName(), role.getValueConcept().getName());
			}
			break;
		}

		case SYNONYMS: {
			Synonym syn = (Synonym) attrObj.getOldObject();
			try {
				DTSAppManager.getDtsQuery().getDTSConceptQuery().deleteSynonym(syn);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(DEL_ERROR, syn
						.getAssociationType().getName(), syn.getTerm()
						.getName());
			}
			break;
		}
		default: {
			break;
		}
		}

		return null;
	}

	/**
	 * Each case passes both old and new objects; on failure the message names the old value rather
	 * than the edited one.
	 */
	private static String updateConceptAttribute(DTSConcept concept,
			AttributeObject attrObj) {

		switch (attrObj.getAttributeType()) {
		case CONCEPT_PROPERTIES: {
			DTSProperty oldProp = (DTSProperty) attrObj.getOldObject();
			DTSProperty newProp = (DTSProperty) attrObj.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getDTSConceptQuery().updateProperty(concept,
						oldProp, newProp);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(UPD_ERROR, oldProp
						.getPropertyType().getName(), oldProp.getValue());
			}
			break;
		}
		case CONCEPT_ASSOCIATIONS: {
			ConceptAssociation oldAssn = (ConceptAssociation) attrObj
					.getOldObject();
			ConceptAssociation newAssn = (ConceptAssociation) attrObj
					.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getAssociationQuery().updateConceptAssociation(
						oldAssn, newAssn);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(UPD_ERROR, oldAssn
						.getAssociationType().getName(), oldAssn
						.getToConcept().getName());
			}
			break;
		}
		case DEFINING_CONCEPTS: {
			OntylogConcept oldDefcon = (OntylogConcept) attrObj.getOldObject();
			OntylogConcept newDefcon = (OntylogConcept) attrObj.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().updateDefiningConcept(
						(OntylogConcept) concept, oldDefcon, newDefcon);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(UPD_ERROR, DEFINING_CONCEPT,
						oldDefcon.getName());
			}
			break;
		}
		case DEFINING_ROLES: {
			DTSRole oldRole = (DTSRole) attrObj.getOldObject();
			DTSRole newRole = (DTSRole) attrObj.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getOntylogExtConceptQuery().updateDefiningRole(
						(OntylogConcept) concept, oldRole, newRole);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(UPD_ERROR, oldRole.getRoleType()
						.getName(), oldRole.getValueConcept().getName());
			}
			break;
		}
		case SYNONYMS: {
			Synonym oldSyn = (Synonym) attrObj.getOldObject();
			Synonym newSyn = (Synonym) attrObj.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getDTSConceptQuery().updateSynonym(oldSyn, newSyn);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(UPD_ERROR, oldSyn
						.getAssociationType().getName(), oldSyn.getTerm()
						.getName());
			}
			break;
		}
		default: {
			break;
		}
		}
		return null;
	}

	/**
	 * Term counterpart of updateConceptQualifiers: merges the row's qualifiers into the new term
	 * property or term association and sends an update against the old object; other types return
	 * null.
	 */
	private static String updateTermQualifiers(Term term, AttributeObject attrObj) {
		
		switch (attrObj.getAttributeType()) {
		case TERM_PROPERTIES: {
			DTSProperty prop = (DTSProperty) attrObj.getNewObject();
			prop = (DTSProperty) mergeQualifiers(prop, attrObj.getQualifiers());
			try {
				DTSAppManager.getDtsQuery().getTermQuery().updateProperty(term,
						(DTSProperty) attrObj.getOldObject(), prop);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(ADD_ERROR,
						prop.getPropertyType().getName(), prop.getValue());
			}
			break;
		}
		case TERM_ASSOCIATIONS: {
			TermAssociation assn = (TermAssociation) attrObj
					.getNewObject();
			assn = (TermAssociation) mergeQualifiers(assn,
					attrObj.getQualifiers());
			try {
				DTSAppManager.getDtsQuery().getAssociationQuery().updateTermAssociation(
						(TermAssociation) attrObj.getOldObject(), assn);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(ADD_ERROR, assn
						.getAssociationType().getName(), assn.getToTerm()
						.getName());
			}
			break;
		}
		default: {
			break;
		}
		}
		return null;
	}

	/**
	 * Term counterpart of the concept add helper, limited to term properties and term
	 * associations.
	 */
	private static String addTermAttribute(Term term, AttributeObject attrObj) {

		switch (attrObj.getAttributeType()) {
		case TERM_PROPERTIES: {
			DTSProperty prop = (DTSProperty) attrObj.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getTermQuery().addProperty(term, prop);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(ADD_ERROR,
						prop.getPropertyType().getName(), prop.getValue());
			}
			break;
		}
		case TERM_ASSOCIATIONS: {
			TermAssociation assn = (TermAssociation) attrObj
					.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getAssociationQuery().addTermAssociation(assn);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(ADD_ERROR, assn
						.getAssociationType().getName(), assn.getToTerm()
						.getName());
			}
			break;
		}

		default: {
			break;
		}
		}
		return null;
	}

	/**
	 * Reads the old object, as the concept deletes do; unhandled types return null without a
	 * server call.
	 */
	private static String deleteTermAttribute(Term term, AttributeObject attrObj) {

		switch (attrObj.getAttributeType()) {
		case TERM_PROPERTIES: {
			DTSProperty prop = (DTSProperty) attrObj.getOldObject();
			try {
				DTSAppManager.getDtsQuery().getTermQuery().deleteProperty(term, prop);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(DEL_ERROR,
						prop.getPropertyType().getName(), prop.getValue());
			}
			break;
		}
		case TERM_ASSOCIATIONS: {
			TermAssociation assn = (TermAssociation) attrObj
					.getOldObject();
			try {
				DTSAppManager.getDtsQuery().getAssociationQuery().deleteTermAssociation(assn);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(DEL_ERROR, assn
						.getAssociationType().getName(), assn.getToTerm()
						.getName());
			}
			break;
		}
		default: {
			break;
		}
		}

		return null;
	}

	/**
	 * Same old-and-new pairing as updateConceptAttribute, for term properties and term
	 * associations only.
	 */
	private static String updateTermAttribute(Term term, AttributeObject attrObj) {

		switch (attrObj.getAttributeType()) {
		case TERM_PROPERTIES: {
			DTSProperty oldProp = (DTSProperty) attrObj.getOldObject();
			DTSProperty newProp = (DTSProperty) attrObj.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getTermQuery().updateProperty(term, oldProp, newProp);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(UPD_ERROR, oldProp
						.getPropertyType().getName(), oldProp.getValue());
			}
			break;
		}
		case TERM_ASSOCIATIONS: {
			TermAssociation oldAssn = (TermAssociation) attrObj
					.getOldObject();
			TermAssociation newAssn = (TermAssociation) attrObj
					.getNewObject();
			try {
				DTSAppManager.getDtsQuery().getAssociationQuery().updateTermAssociation(oldAssn,
						newAssn);
			} catch (Exception e) {
				e.printStackTrace();
				return MessageFormat.format(UPD_ERROR, oldAssn
						.getAssociationType().getName(), oldAssn.getToTerm()
						.getName());
			}
			break;
		}
		default: {
			break;
		}
		}
		return null;
	}

	/**
	 * Replaces, per qualifier type, the qualifiers fetched with qobj by those carried in the rows.
	 * Example: fetched qualifiers of types A, B and C with rows A (update), A (added) and B
	 * (DELETE) give typeList [A, B]; the fetched A and B are deleted, C is kept, and both A rows
	 * are added while the B row is skipped, leaving C plus the two new A values. An empty row list
	 * removes and adds nothing and returns qobj unchanged.
	 */
	private static QualifiedObject mergeQualifiers(QualifiedObject qobj,
			List<AttributeObject> qualObjs) {

		// Make a list of the new qualifier type so we can allow
		// edits/deletes on multiple qualifiers
		List<QualifierType> typeList = new ArrayList<QualifierType>();
		// Every row's new object is cast to DTSQualifier, DELETE rows included, so a delete row
		// must still carry a new object whose type marks which fetched qualifiers to drop.
		for (AttributeObject qualObj : qualObjs) {
			QualifierType qtype = ((DTSQualifier) qualObj.getNewObject())
					.getQualifierType();
			// contains compares with equals, so a type that appears in several rows is listed
			// once.
			if (!typeList.contains(qtype))
				typeList.add(qtype);
		}
		
		// Remove the fetched qualifiers if they are in the new list
		for (DTSQualifier qual : qobj.getFetchedQualifiers()) {
			if (typeList.contains(qual.getQualifierType()))
				qobj.deleteQualifier(qual);
		}

		// Add the new qualifiers, skip the removed ones
		for (AttributeObject qualObj : qualObjs) {
			// True for every row whose action is not DELETE, null included, so only deleted
			// qualifiers stay out after the fetched ones of their type were removed.
			if (qualObj.getAction() == null
					|| qualObj.getAction() != AttributeObject.Action.DELETE)
				qobj.addQualifier((DTSQualifier) qualObj.getNewObject());
		}
		// Returns the same instance that was passed in, now holding the merged qualifier set.
		return qobj;
	}
}
