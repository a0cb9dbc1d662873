/*
 * Copies metadata fields of a FHIR resource (contacts, identifier, jurisdiction, narrative text,
 * status, URLs and the like) onto properties of the one DTS concept held by the instance, writing
 * through ConceptDao and looking up or adding types through NamespaceDao. Single-valued fields go
 * through updateStringAttribute and updateProperty, which turn the value into a string, find or
 * create the property type in the concept's namespace, and then keep, replace or delete the
 * concept's property of that type. Contacts and jurisdictions first delete every existing property
 * of their type and then add one property per list item, with telecom entries as qualifiers. Types
 * are found by name in the concept's namespace, and several paths create them only when there is a
 * value to store; contact and jurisdiction types are also kept in instance fields between calls.
 */
package com.eltelor.dtsserver.fhir.conceptmap.fhirdtstranslation.fhirtodts;

import com.eltelor.dts.fhir.parser.narative.NarativeParser;
import com.eltelor.dts.fhir.util.time.FhirTimeUtil;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TModifiesItemType;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TQualifier;
import com.eltelor.dtsserver.types.TQualifierType;
import com.eltelor.dtsserver.types.TQualifiesItemType;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirAttributeUtility;
import com.eltelor.dtsserver.util.logger.LoggerForEjbs;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.hl7.fhir.CodeableConcept;
import org.hl7.fhir.ContactDetail;
import org.hl7.fhir.ContactPoint;
import org.hl7.fhir.DateTime;
import org.hl7.fhir.Identifier;
import org.hl7.fhir.IdentifierUse;
import org.hl7.fhir.Instant;
import org.hl7.fhir.Markdown;
import org.hl7.fhir.Meta;
import org.hl7.fhir.Narrative;
import org.hl7.fhir.PublicationStatus;
import org.hl7.fhir.PublicationStatusList;
import org.hl7.fhir.Reference;
import org.hl7.fhir.Uri;
import org.hl7.fhir.ValueSet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FhirConceptAttributeUtility {
	private static final Logger logger = LoggerFactory
			.getLogger(FhirAttributeUtility.class);
	private static final boolean	DEBUG			= true;
	private static final String INCLUDE = "include";
	private static final String EXCLUDE = "exclude";
	private static final String UNKNOWN_CONTACT = "*unknown*";
	public static final String PIPE_REGEX = "\\|";
	public static final String AT_REGEX = "@";

	/**
	 * The concept every attribute is written to; its namespace id selects where property and
	 * qualifier types are looked up and created.
	 */
	private TConcept concept = null;
	private NamespaceDao namespaceDao = null;
	private ConceptDao conceptDao = null;

	// property and qualifier types reused across
	// repeated properties of the same name
	private TPropertyType contactType = null;
	private TPropertyType propertyType = null;
	/**
	 * Qualifier type for telecom entries on contact properties; once resolved it is kept for the
	 * life of the instance, while contactType is looked up again by each contact method.
	 */
	private TQualifierType contactQual = null;

	public FhirConceptAttributeUtility(TConcept con, NamespaceDao nsd,
			ConceptDao cd) {

		concept = con;
		namespaceDao = nsd;
		conceptDao = cd;

		// Cached types start empty, so the first contact or jurisdiction call resolves them from
		// the namespace.
		contactType = null;
		contactQual = null;
		propertyType = null;

	}

	/**
	 * Replaces all contact properties of the concept. Existing FHIR_Contact properties are deleted
	 * whenever the type already exists, even for a null or empty list. Then one property per
	 * contact is added, valued with the contact name and carrying one FHIR_Telecom qualifier per
	 * telecom entry. For example, an unnamed contact with two phone numbers plus a named one give
	 * a property '*unknown*' with two qualifiers and a second property with the name.
	 */
	public void cscontactToProperty(List<ContactDetail> list) {
		TProperty prop = null;
		TQualifier qual = null;
		String name = null;

		// Looked up without creating, so a null or empty list never adds a new type to the
		// namespace.
		contactType = getPropertyType("FHIR_Contact", false);

		if (contactType != null) {
			deleteProperties("FHIR_Contact");
		}

		if (list != null) {
			for (ContactDetail con : list) {
				// The type is created lazily on the first contact, only once there is something to
				// store.
				if (contactType == null) {
					contactType = getPropertyType("FHIR_Contact",
							true);
				}

				if (contactQual == null) {
					contactQual = getQualifierType("FHIR_Telecom",
							TQualifiesItemType.CONCEPT_PROPERTY, true);
				}

				// set up property
				if (con.getName() == null) {
					// A contact without a name still becomes a property, so its telecom qualifiers
					// are kept.
					name = UNKNOWN_CONTACT;
				} else {
					name = con.getName().getValue();
				}

				prop = new TProperty();
				prop.setNamespaceId(contactType.getNamespaceId());
				prop.setPropertyType(contactType);

				prop.setValue(name);

				for (ContactPoint conPoint : con.getTelecom()) {
					qual = new TQualifier();
					qual.setQualifierType(contactQual);
					qual.setNamespaceId(contactQual.getNamespaceId());
					qual.setValue(FhirAttributeUtility.getContactPointString(conPoint));
					prop.getQualifiers().add(qual);
				}

				// update DTS for property
				addProperty(prop);
			}
		}
	}

	/**
	 * Follows the same steps as cscontactToProperty and writes the same FHIR_Contact type, so
	 * calling either one replaces contacts written by the other.
	 */
	public void epcontactToProperty(List<ContactDetail> list) {
		TProperty prop = null;
		TQualifier qual = null;
		String name = null;

		contactType = getPropertyType("FHIR_Contact", false);

		if (contactType != null) {
			deleteProperties("FHIR_Contact");
		}

		if (list != null) {
			for (ContactDetail con : list) {
				if (contactType == null) {
					contactType = getPropertyType("FHIR_Contact",
							true);
				}

				if (contactQual == null) {
					contactQual = getQualifierType("FHIR_Telecom",
							TQualifiesItemType.CONCEPT_PROPERTY, true);
				}

				// set up property
				if (con.getName() == null) {
					name = UNKNOWN_CONTACT;
				} else {
					name = con.getName().getValue();
				}

				prop = new TProperty();
				prop.setNamespaceId(contactType.getNamespaceId());
				prop.setPropertyType(contactType);

				prop.setValue(name);

				for (ContactPoint conPoint : con.getTelecom()) {
					qual = new TQualifier();
					qual.setQualifierType(contactQual);
					qual.setNamespaceId(contactQual.getNamespaceId());
					qual.setValue(FhirAttributeUtility.getContactPointString(conPoint));
					prop.getQualifiers().add(qual);
				}

				// update DTS for property
				addProperty(prop);
			}
		}
	}

	/**
	 * Same steps and same FHIR_Contact type as the other two contact methods.
	 */
	public void vscontactToProperty(List<ContactDetail> list) {
		TProperty prop = null;
		TQualifier qual = null;
		String name = null;

		contactType = getPropertyType("FHIR_Contact", false);

		if (contactType != null) {
			deleteProperties("FHIR_Contact");
		}

		if (list != null) {
			for (ContactDetail con : list) {
				if (contactType == null) {
					contactType = getPropertyType("FHIR_Contact",
							true);
				}

				if (contactQual == null) {
					contactQual = getQualifierType("FHIR_Telecom",
							TQualifiesItemType.CONCEPT_PROPERTY, true);
				}

				// set up property
				if (con.getName() == null) {
					name = UNKNOWN_CONTACT;
				} else {
					name = con.getName().getValue();
				}

				prop = new TProperty();
				prop.setNamespaceId(contactType.getNamespaceId());
				prop.setPropertyType(contactType);

				prop.setValue(name);

				for (ContactPoint conPoint : con.getTelecom()) {
					qual = new TQualifier();
					qual.setQualifierType(contactQual);
					qual.setNamespaceId(contactQual.getNamespaceId());
					qual.setValue(FhirAttributeUtility.getContactPointString(conPoint));
					prop.getQualifiers().add(qual);
				}

				// update DTS for property
				addProperty(prop);
			}
		}
	}

	public void copyrightToProperty(Markdown copyright) {
		// value can be null
		updateStringAttribute(concept, "FHIR_Copyright",
				copyright == null ? null : copyright.getValue());
	}

	/**
	 * The value is passed as is; unless it is a FHIR string or a status list,
	 * updateStringAttribute turns it into text by string concatenation.
	 */
	public void dateToProperty(DateTime date) {
		// value can be null
		updateStringAttribute(concept, "FHIR_Date", date == null ? null : date.getValue());
	}

	public void descriptionToProperty(Markdown des) {
		// value can be null
		updateStringAttribute(concept, "FHIR_Description",
				des == null ? null : des.getValue());
	}

	public void experimentalToProperty(org.hl7.fhir.Boolean expBool) {
		// Stored as the text 'true' or 'false' taken from the boolean's value.
		updateStringAttribute(concept, "FHIR_Experimental",
				expBool == null ? null : expBool.isValue().toString());
	}

	public void idStrToProperty(String idStr) {
		updateStringAttribute(concept, "FHIR_Id", idStr);
	}

	/**
	 * Stores the identifier as one string of four parts joined by '&&': value, system, use and
	 * type, with absent parts left empty. For example, value '123' and system 'urn:x' with no use
	 * or type give '123&&urn:x&&&&'. A null identifier gives null, which removes the existing
	 * FHIR_Identifier property.
	 */
	public void identifierToProperty(Identifier iden) {
		String idStr = null;
		if (iden != null) {
			// set up identifier string
			IdentifierUse use = iden.getUse();
			CodeableConcept type = iden.getType();
			Uri idUri = iden.getSystem(); // this is a fhir:uri type
			iden.getPeriod();
			Reference assigner = iden.getAssigner();

			// Logging only; missing parts are shown as empty text.
			logger.info("Identifier: value='"
					+ (iden.getValue() == null ? "" : iden.getValue()
							.getValue())
					+ "' display='"
					+ (assigner == null ? "" : assigner.getDisplay())
					+ "' ref='"
					+ (assigner == null ? "" : assigner.getReference())
					+ "' uri='"
					+ (iden.getSystem() == null ? "" : iden.getSystem()
							.getValue()) + "' use='"
					+ (use == null ? "" : use.getValue()) + "'");
			idStr = "";
			if (iden.getValue() != null) {
				idStr = idStr + iden.getValue().getValue();
			}
			idStr = idStr + "&&";
			if (idUri != null) {
				idStr = idStr + idUri.getValue();
			}
			idStr = idStr + "&&";
			if (use != null) {
				// The use part is the text returned by the enum's value() method.
				idStr = idStr + use.getValue().value();
			}
			idStr = idStr + "&&";
			if (type != null) {
				idStr = idStr + FhirAttributeUtility.getCodeableConceptString(type);
			}
		}

		updateStringAttribute(concept, "FHIR_Identifier", idStr);
	}

	/**
	 * identifierForValueSetToProperty
	 * 
	 * Valueset identifiers are multiply-occurring; only the first is used
	 * 
	 * @param valueSet
	 */
	public void identifierForValueSetToProperty(ValueSet valueSet) {
		// When the value set is null or has no identifiers, nothing is called, so an existing
		// FHIR_Identifier property is left unchanged rather than removed.
		if (valueSet != null && valueSet.getIdentifier() != null
				&& valueSet.getIdentifier().size() > 0) {
			Identifier iden = valueSet.getIdentifier().get(0);

			// call method to handle update
			identifierToProperty(iden);
		}
	}

	/**
	 * Replaces every FHIR_Jurisdiction property with one property per codeable concept, valued
	 * with its string form. A null or empty list deletes the existing ones and does not create the
	 * type.
	 */
	public void jurisdictionToProperty(List<CodeableConcept> list) {

		TProperty prop = null;

		propertyType = getPropertyType("FHIR_Jurisdiction", false);

		if (propertyType != null) {
			deleteProperties("FHIR_Jurisdiction");
		}

		if (list != null) {
			// The loop variable shadows the concept field, while addProperty still writes to the
			// field's concept.
			for (CodeableConcept concept : list) {
				if (propertyType == null) {
					propertyType = getPropertyType(
							"FHIR_Jurisdiction", true);
				}

				prop = new TProperty();
				prop.setNamespaceId(propertyType.getNamespaceId());
				prop.setPropertyType(propertyType);
				prop.setValue(FhirAttributeUtility
						.getCodeableConceptString(concept));

				// update DTS for property
				addProperty(prop);
			}
		}
	}

	/**
	 * Only lastUpdated is kept. The instant is converted through its Gregorian calendar to a Date,
	 * formatted as a FHIR timestamp and suffixed with '|'. A missing meta or timestamp stores
	 * null, which deletes the existing FHIR_Meta property.
	 */
	public void metaToProperty(Meta meta) {
		String str = null;
		if (meta != null) {
			Instant instant = meta.getLastUpdated();
			if (instant != null && instant.getValue() != null
					&& instant.getValue().toGregorianCalendar() != null) {
				// instant is actually a date and time
				Date date = instant.getValue().toGregorianCalendar().getTime();
				str = FhirTimeUtil.getDateAsFhirTimeStamp(date) + "|";
			}
		}
		updateStringAttribute(concept, "FHIR_Meta", str);
	}

	public void nameToProperty(org.hl7.fhir.String name) {
		updateStringAttribute(concept, "FHIR_Name",
				name == null ? null : name.getValue());
	}

	public void purposeToProperty(Markdown purp) {
		// value can be null
		updateStringAttribute(concept, "FHIR_Purpose",
				purp == null ? null : purp.getValue());
	}

	public void publisherToProperty(org.hl7.fhir.String publisher) {
		updateStringAttribute(concept, "FHIR_Publisher",
				publisher == null ? null : publisher.getValue());
	}

	public void statusToProperty(PublicationStatus status) {
		updateStringAttribute(concept, "FHIR_Status",
				status == null ? null : status.getValue());
	}

	/**
	 * Builds one FHIR_Text property whose value is the narrative status from NarativeParser and
	 * whose FHIR_DivText qualifiers hold each content item's toString. Both types are created as
	 * soon as a narrative is given, but the property is written only when at least one qualifier
	 * exists. A null narrative or empty content leaves any existing FHIR_Text property untouched.
	 */
	public void textToProperty(Narrative narr) {
		TProperty prop = null;
		TPropertyType ptype = null;
		TQualifier qual = null;
		TQualifierType qualType = null;

		if (narr != null) {
			NarativeParser parser = new NarativeParser(narr);

			ptype = getPropertyType("FHIR_Text", true);
			qualType = getQualifierType("FHIR_DivText",
					TQualifiesItemType.CONCEPT_PROPERTY, true);
			prop = new TProperty();
			prop.setNamespaceId(ptype.getNamespaceId());
			prop.setPropertyType(ptype);

			// set main property value
			prop.setValue(parser.getStatus());

			for (Object obj : parser.getContent()) {
				qual = new TQualifier();
				qual.setQualifierType(qualType);
				qual.setNamespaceId(qualType.getNamespaceId());
				qual.setValue(obj.toString());
				prop.getQualifiers().add(qual);
			}

		}

		// only update if div text contains something
		if (prop != null && prop.getQualifiers() != null
				&& prop.getQualifiers().size() > 0) {
			// prop is a TProperty, so this resolves to the private overload that takes a built
			// property and uses that property's own type.
			updateStringAttribute(concept, "FHIR_Text", prop);
		}

	}

	public void titleToProperty(org.hl7.fhir.String title) {
		updateStringAttribute(concept, "FHIR_Title",
				title == null ? null : title.getValue());
	}

	public void versionToProperty(String version) {
		updateStringAttribute(concept, "FHIR_Version", version);
	}

	/**
	 * urlToProperty
	 * 
	 * @param url
	 */
	public void urlToProperty(Uri url) {
		updateStringAttribute(concept, "FHIR_Url",
				url == null ? null : url.getValue());
	}

	public void urlToProperty(String urlStr) {
		updateStringAttribute(concept, "FHIR_Url",
				urlStr == null ? null : urlStr);
	}

	/**
	 * sourceUrlToProperty
	 * 
	 * This for ConceptMap
	 * 
	 * @param url
	 */
	public void sourceUrlToProperty(Uri url) {
		// ConceptMap source and target URIs are stored under FHIR_SourceUri and FHIR_TargetUri;
		// null removes them.
		updateStringAttribute(concept, "FHIR_SourceUri",
				url == null ? null : url.getValue());
	}

	public void sourceUrlToProperty(String urlStr) {
		updateStringAttribute(concept, "FHIR_SourceUri",
				urlStr == null ? null : urlStr);
	}

	/**
	 * targetUrlToProperty
	 * 
	 * This for ConceptMap
	 * 
	 * @param url
	 */
	public void targetUrlToProperty(Uri url) {
		updateStringAttribute(concept, "FHIR_TargetUri",
				url == null ? null : url.getValue());
	}

	public void targetUrlToProperty(String urlStr) {
		updateStringAttribute(concept, "FHIR_TargetUri",
				urlStr == null ? null : urlStr);
	}


	/**
	 * updateStringAttribute
	 * 
	 * Sets a single-valued property of the given type name on the concept,
	 * converting the value to a string; a null or empty value removes the
	 * existing property.
	 * 
	 * @param objVal
	 */
	public TProperty updateStringAttribute(TConcept obj, String type,
			Object objVal) {
		TProperty newProp = null;
		String val = null;
		// Conversion order: null stays null, a FHIR string yields its inner value, a
		// PublicationStatusList its constant name, and anything else its toString through
		// concatenation, with a log line naming the class.
		if (objVal == null) {
			val = null;
		} else if (objVal instanceof org.hl7.fhir.String) {
			val = ((org.hl7.fhir.String) objVal).getValue();
		} else if (objVal instanceof PublicationStatusList) {
			val = ((PublicationStatusList) objVal).name();
		} else {
			LoggerForEjbs.get().info("Casting class to string: " + objVal.getClass());
			val = objVal + "";
		}

		// The type is created only when there is a value. With null and no existing type the
		// method returns null at once, since there is nothing to delete. An empty string still
		// creates the type, because val is not null.
		TPropertyType ptype = getPropertyType(type, val != null);

		if (ptype == null) {
			return null;
		}

		// An empty string leaves newProp null, so updateProperty deletes the existing property;
		// for example, '' for FHIR_Title removes the title.
		if (val != null && !val.equals("")) {
			newProp = new TProperty();
			newProp.setNamespaceId(ptype.getNamespaceId());
			newProp.setPropertyType(ptype);

			newProp.setValue(val);
		}

		return updateProperty(obj, ptype, newProp);

	}

	/**
	 * updateStringAttribute
	 * 
	 * This version takes an already built property, e.g. one carrying
	 * qualifiers; a null property removes the existing one.
	 * 
	 * @param newProp
	 */
	private TProperty updateStringAttribute(TConcept obj, String type,
			TProperty newProp) {
		TPropertyType ptype = null;

		// this method allows the null property and
		// thus the ptype as well
		if (newProp == null) {
			// Without a property the type is only looked up, so deleting never creates a type.
			ptype = getPropertyType(type, false);
		} else {
			ptype = newProp.getPropertyType();
		}

		if (ptype == null) {
			return null;
		}

		return updateProperty(obj, ptype, newProp);

	}

	/**
	 * updateProperty
	 * 
	 * returns the new property or null if deleted
	 */
	private TProperty updateProperty(TConcept obj, TPropertyType type,
			TProperty newProp) {

		// Only the first property with the type's name is considered; further properties with that
		// name are not touched here.
		TProperty oldProp = getProperty(type, obj);

		if (newProp == null) {
			if (oldProp != null) {
				conceptDao.deleteProperty(obj, oldProp);
			}
			return null;
		}

		String typeName = type.getName();
		String value = newProp.getValue();

		// Marks the property's type object as attaching to concepts before the property is added.
		newProp.getPropertyType().setAttachesTo(
				TModifiesItemType.CONCEPT);

		// added when no property of this type exists yet; an existing
		// property with a different value is replaced
		if (oldProp == null || !Objects.equals(value, oldProp.getValue())) {
			if (oldProp != null) {
				conceptDao.deleteProperty(obj, oldProp);
			}
			conceptDao.addProperty(obj, newProp);
			logger.info("property of type '" + typeName + "' and value '"
					+ value + "' added to concept " + obj.getName());
		}

		return newProp;

	}

	/**
	 * Finds a property type by name in the concept's namespace and accepts it only if it attaches
	 * to concepts. A type of the same name that attaches elsewhere counts as absent, so with
	 * create a separate concept type of that name is added.
	 */
	TPropertyType getPropertyType(String type, boolean create) {

		logger.info("getting concept property type '" + type
				+ "' for namespace " + concept.getNamespaceId());
		TPropertyType ptype = namespaceDao.findPropertyTypeByName(type,
				concept.getNamespaceId());

		if (ptype != null
				&& ptype.getAttachesTo().equals(TModifiesItemType.CONCEPT)) {
			return ptype;
		}

		if (!create)
			return null;

		// create type for namespace

		logger.info("adding concept property type '" + type + "' to namespace "
				+ concept.getNamespaceId());
		ptype = new TPropertyType();
		ptype.setName(type);
		// The type is built with id -1, and the object returned by addPropertyType is what callers
		// keep.
		ptype.setId(-1);
		ptype.setAttachesTo(TModifiesItemType.CONCEPT);
		ptype.setNamespaceId(concept.getNamespaceId());
		// add type
		return namespaceDao.addPropertyType(ptype);
	}

	/**
	 * getQualifierType
	 * 
	 * @param type
	 *            - the qualifier type name
	 * @param qualType
	 *            - the kind of item qualified, used for logging
	 * @param create
	 *            - whether to add the type if it does not exist
	 * @return - a qualifierType object of the given name for the current
	 *         namespace, or null
	 */
	TQualifierType getQualifierType(String type, TQualifiesItemType qualType, boolean create) {
		logger.info("getting " + qualType + " qualifier type '" + type
				+ "' for namespace " + concept.getNamespaceId());
		// Works like getPropertyType, but the accepted and created kind is always CONCEPT_PROPERTY
		// whatever qualType says; qualType only appears in the log lines.
		TQualifierType qtype = namespaceDao.findQualifierTypeByName(type,
				concept.getNamespaceId());

		if (qtype != null
				&& qtype.getQualifies().equals(TQualifiesItemType.CONCEPT_PROPERTY)) {
			return qtype;
		}

		if (!create)
			return null;

		// create type for namespace

		logger.info("adding " + qualType + " qualifier type '" + type
				+ "' to namespace " + concept.getNamespaceId());
		qtype = new TQualifierType();
		qtype.setName(type);
		qtype.setId(-1);
		qtype.setQualifies(TQualifiesItemType.CONCEPT_PROPERTY);
		qtype.setNamespaceId(concept.getNamespaceId());
		// add type
		return namespaceDao.addQualifierType(qtype);
	}

	/**
	 * getProperty
	 */
	private TProperty getProperty(TPropertyType ptype, TConcept con) {
		if (ptype == null)
			return null;
		// Matching is by name only, not by type id or namespace.
		return getProperty(ptype.getName(), con);
	}

	/**
	 * getProperty
	 * 
	 * returns the first property of the concept with the given type name
	 */
	static TProperty getProperty(String name, TConcept con) {
		List<TProperty> props = con.getProperties();

		// Entries without a type or type name are skipped, so they never match.
		for (TProperty prop : props) {
			if (prop == null || prop.getPropertyType() == null
					|| prop.getPropertyType().getName() == null)
				continue;
			if (prop.getPropertyType().getName().equals(name)) {
				return prop;
			}
		}

		return null;
	}

	/**
	 * add property to concept
	 * 
	 * @param newProp
	 */
	private void addProperty(TProperty newProp) {
		// Adds without comparing against existing properties, so the multi-valued callers delete
		// earlier ones first.
		conceptDao.addProperty(concept, newProp);

	}

	/**
	 * delete all occurrences
	 * @param propName
	 */
	private void deleteProperties(String propName){
		// Removes every property whose type has this name, not just the first, as the multi-valued
		// attributes need.
		for (TProperty prop: concept.getProperties()){
			if (prop.getPropertyType().getName().equals(propName)){
				conceptDao.deleteProperty(concept, prop);
			}
		}
	}

}
