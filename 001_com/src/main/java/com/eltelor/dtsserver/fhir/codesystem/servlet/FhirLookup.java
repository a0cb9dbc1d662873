/*
 * Answers a FHIR CodeSystem lookup. It turns a request into a system, version, code, date and list
 * of property names, resolves the system to a DTS namespace and version, and fetches the concept
 * with every kind of attribute. From these it builds a FHIR Parameters resource. The output holds
 * name, version and display first, then one designation per FHIR_Designation property, then
 * property parameters. Property parameters come either from every non-explicit mapped attribute of
 * the namespace or from each requested name, which resolves to a mapped attribute or else to
 * FHIR_Property user-property values.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import com.eltelor.dts.fhir.util.xml.FhirXmlUtil;
import com.eltelor.dtsserver.dao.remote.ConceptDao;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.SearchDao;
import com.eltelor.dtsserver.types.TAssociationType;
import com.eltelor.dtsserver.types.TConceptAssociation;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptItem;
import com.eltelor.dtsserver.types.TConceptNav;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TItemsConnected;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TObject;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TPropertyType;
import com.eltelor.dtsserver.types.TRole;
import com.eltelor.dtsserver.types.TRoleType;
import com.eltelor.dtsserver.types.TSynonym;
import com.eltelor.dtsserver.types.TTermItem;
import com.eltelor.dtsserver.util.fhir.valueset.convert.DtsFhirDeletedResourceException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.DtsFhirMissingResourceException;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirAttributeUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirContentUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirExpandProfile;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirNamespaceUtility;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyMap;
import com.eltelor.dtsserver.util.fhir.valueset.convert.FhirPropertyObject;
import com.eltelor.dtsserver.util.fhir.valueset.requesthandler.url.FhirResourceSetUrl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.hl7.fhir.Code;
import org.hl7.fhir.CodeSystemDesignation;
import org.hl7.fhir.Parameters;
import org.hl7.fhir.ParametersParameter;

public class FhirLookup {
	/**
	 * DEBUG is a constant true, so every guarded trace line in this class prints to standard
	 * output.
	 */
	private static final boolean DEBUG = true;
	
	/**
	 * Built once by the constructor and shared by every lookup. It resolves namespace versions and
	 * hierarchy names and supplies the concept and namespace DAOs.
	 */
	private FhirNamespaceUtility namespaceUtility;
	/**
	 * The request-based lookup replaces this field on every call, so it only ever holds the most
	 * recently parsed request.
	 */
	private FhirResourceSetUrl urlObj;

	/**
	 * Type codes chosen by addDTSSynonymParameter: FSN when the synonym text equals the concept
	 * name, Preferred when the synonym is flagged preferred, otherwise Synonym.
	 */
	private static final String FSN = "FSN";
	private static final String PREFERRED = "Preferred";
	private static final String SYNONYM = "Synonym";
	
	public FhirLookup(NamespaceDao namespaceDao, SearchDao searchDao, 
					ConceptDao conceptDao){
		// Only the namespace, search and concept DAOs are supplied; the two other constructor
		// arguments are passed as null.
		namespaceUtility = new FhirNamespaceUtility(namespaceDao, searchDao, null, conceptDao, null);
	}
	
	public Parameters lookup(String request, String xml, Map<String, String[]> params) 
	throws Exception {
		// Parses the request as a CodeSystem request and pulls out the pieces the typed overload
		// needs.
		urlObj = new FhirResourceSetUrl("CodeSystem", request, xml, params);
		return lookup(urlObj.getSystemUri(), urlObj.getSystemVersion(), urlObj.getCode(), 
						urlObj.getDate(), urlObj.getProperties());
	}
	
	/**
	 *  Validate request and perform lookup on system, version, code, date, and 
	 *  property list.
	 * @param system - systemUri, required
	 * @param version - namespace version
	 * @param code - code of concept, required
	 * @param date - release date of version
	 * @param outProps - List of codes of attributes to return.  Default to all non-explicit
	 *                   attributes if null or empty.
	 * @return Parameters object
	 * @throws Exception
	 */
	public Parameters lookup(String system, String version, String code, 
					Date date, String [] outProps) 
	throws Exception {
    	//check and validate parameters here
		if (system == null || system.trim().length() == 0){
			// The trim means a system made only of spaces, such as "  ", is rejected the same as a
			// null one.
			throw new Exception("Missing system uri in lookup request.");
		}
    	if (code == null || code.trim().length() == 0){
     		throw new Exception("Missing code in lookup request.");
    	}

		// Create an attribute set descriptor. We don't know what attributes
		// like "hierarchy" or FHIR property types will be valid for this
		// namespace, so we just retrieve everything, then we'll go back 
		// and pick out the requested attributes for the user.
		TConceptAttributeSetDescriptor casd = new TConceptAttributeSetDescriptor();
    	
		//get TNamespace equivalent of system uri
		NamespaceVersion nsv = namespaceUtility.getNamespaceVersion(
							system, version, date, true, FhirContentUtility.ResourceType.CODE_SYSTEM);
    	// Resolution can yield no namespace, or a namespace without a version. Each case gets its
    	// own missing-resource error below.
    	TNamespace space = nsv.getNamespace();
    	if (space == null){
    		throw new DtsFhirMissingResourceException(
    				"Unknown CodeSystem '" + system + "'.");
    	}
    	TContentVersion spaceVersion = nsv.getVersion();
    	if (spaceVersion == null){
    		// The message depends on whether the caller asked by release date or by version name.
    		if (date != null){
        		throw new DtsFhirMissingResourceException(
    					"No version for date '" + date.toString() + 
    					"' in system '" + system + "'.");    			
    		}else{
        		throw new DtsFhirMissingResourceException(
    					"Unknown version '" + version + "' in system '" + system + "'.");
    		}
    	}
    	// The FHIR_Version version property, when present, is the name reported to FHIR clients;
    	// the DTS version name is only the fallback.
    	String vname = FhirContentUtility.getVersionProperty(spaceVersion, "FHIR_Version");
    	if (vname == null){
    		vname = spaceVersion.getName();
    	}
    	// This check comes after vname is chosen so the deletion message names the version as FHIR
    	// clients know it.
    	if (FhirContentUtility.isDeletedResource(spaceVersion)){
    		throw new DtsFhirDeletedResourceException(
    				"Version '" + vname + "' of CodeSystem '" + system + 
    				"' has been deleted.");
    	}
    	
    	// Pins all concept data fetched below to the release date of the resolved version, so
    	// attributes reflect that snapshot.
    	casd.setSnapshotDate(spaceVersion.getReleaseDate());    	
		// for now - do everything. 
		casd.setAllPropertyTypes(true);
		casd.setAllSynonymTypes(true);
		casd.setAllAssociationTypes(true);
		casd.setAllInverseAssociationTypes(true);
		casd.setAllRoleTypes(true);
		casd.setSuperconcepts(true);
		casd.setSubconcepts(true);
    	    	
    	//find concept by code
		TOntylogConcept con = namespaceUtility.getConceptDao().findConceptByCode(
				code, space.getId(), casd);
		if (con == null){
    		// Example: code "X1", system "S", version "2", no date gives "Unknown code 'X1' in
    		// system 'S' version '2'." An empty or null version adds no version clause.
    		throw new DtsFhirMissingResourceException(
    				"Unknown code '" + code + "' in system '" + system + "'" +
    				(version == null || version.equals("") ? "" : " version '" + version + "'") +
    				(date == null ? "" : " '" + date.toString() + "'") + ".");
		}
			
		// Parameter order in the result is name, version, display, the designations, then the
		// property parameters.
		Parameters params = new Parameters();
		params.getParameter().add(makeStringParameter("name", space.getName()));
		params.getParameter().add(makeStringParameter("version", vname));   // use FHIR_Version instead of DTS version
		String value = FhirExpandProfile.getCodeSystemDisplayName(con);
		params.getParameter().add(makeStringParameter("display", value));
		
		//special case for designation 
		for (TProperty prop : con.getProperties()) {
			// Designations are emitted for every FHIR_Designation property whether or not outProps
			// names any properties.
			if (prop.getPropertyType().getName().equals("FHIR_Designation")) {
				addDesignationParameter(prop.getValue(), params);
			}			
		}

		//process attributes or properties
		if (outProps == null || outProps.length == 0){
			if (DEBUG) System.out.println("processing all attributes");
	    	HashMap<String, FhirPropertyObject> propMap = 
	    		FhirPropertyMap.getFhirPropertyObjectsForNamespace(space.getId());
	    	// A namespace with no property map is treated as having none, so only name, version,
	    	// display and designations are returned.
	    	if (propMap == null){
	    		propMap = new HashMap<String, FhirPropertyObject>();
	    	}
			if (DEBUG) System.out.println("found " + propMap.size() + " properties for " + space.getName());
	    	// The TreeSet sorts the mapped objects by their natural ordering, fixing the output
	    	// order. Objects that compare as equal collapse into one entry.
	    	TreeSet<FhirPropertyObject> objSet = new TreeSet<FhirPropertyObject>(propMap.values());
		    for(FhirPropertyObject propObj : objSet){
		    	//skip explicit properties
		    	if (propObj.isExplicit()) {
		    		continue;
		    	}
		    	
		    	//output standard attributes that have values
		    	addAttributeParameter(space, con, propObj, params);
		    }
		    
		} else {
			if (DEBUG) System.out.println("processing " + (outProps == null ? 0 : outProps.length) + " output properties");
			// return the attributes whose names are in the property list
			for (String propName : outProps){
				if (DEBUG) System.out.println("processing property '" + propName + "'");
				// A null result means the name is not mapped to any DTS attribute of this
				// namespace. It is then tried as a user-defined FHIR_Property.
				FhirPropertyObject propObj = FhirPropertyMap.getAttributeObject(
						space, propName, namespaceUtility.getNamespaceDao());
				if (propObj == null){
					if (DEBUG) System.out.println("getting values for prospective FHIR Property=" + propName);
					// One concept may carry several FHIR_Property values with the same name, and
					// each one becomes its own property parameter.
					List<String> values = getUserPropertyValues(propName, con);
					for (String val : values){
						addPropertyParameter(propName, val, params);
					}
				} else {
					addAttributeParameter(space, con, propObj, params);					
				}
			}
		}

		return params;
	}

	// this is a FHIR property stored as a user property during ingestion. There may be 
	// more than one, so we pass back all values matching this name.  We have already validated
	// that propList weren't null or empty.
	private void addPropertyParameter(String name, String propValue, Parameters params) {
		if (DEBUG) System.out.println("adding Parameter name='" + name + "' value='" + propValue + "'");
		String value = null, desc = null;
		
		ParametersParameter param = makePropertyParameter();
		params.getParameter().add(param);
		
		// Stored values have the form name|type|value. For example, "color|string|red" splits into
		// three fields. With the trailing empty value in "color|string|", split drops the empty
		// field, giving two fields, so the method returns.
		String [] values = propValue.split("\\|");
		if (values.length < 3) return;
		// The first field must equal the requested name exactly. Matching is case-sensitive.
		if (!(values[0].equals(name))) return;
		
		// The second field must name a recognised value type, or no code or value parts are added.
		FhirNamespaceUtility.ValueType vtype = FhirNamespaceUtility.ValueType.forValue(
				values[1]);
		if (vtype == null) return;
		
		// For each listed type the third field is used verbatim, and any further fields are
		// ignored: "a|string|x|y" yields value "x".
		switch (vtype) {
		case CODING:
		case CODE:
		case DATETIME:
		case BOOLEAN:
		case INTEGER:
		case STRING:
			value = values[2];
			break;
			
		default: break;
		}

		List<ParametersParameter> parts = param.getPart();
		parts.add(makeStringParameter("code", values[0]));
		parts.add(makeStringParameter("value", value));
		if (desc != null){
			parts.add(makeStringParameter("description", desc));
		}
	}

	private void addAttributeParameter(TNamespace space, TOntylogConcept con,
			FhirPropertyObject obj, Parameters params) {
		String fhirName = obj.getFHIRName();
		if (DEBUG) System.out.println("adding fhir property '" + fhirName + "'");
		// The DTS attribute type decides which part of the concept supplies the values. Every
		// match yields one property parameter under the FHIR name.
		switch(obj.getDtsAttributeType()) {
		case PROPERTY:
			for (TProperty prop : con.getProperties()) {
				// Properties are matched by property-type name against the mapped DTS name, so
				// several properties of one type produce several parameters.
				if (prop.getPropertyType().getName().equals(obj.getDTSName())) {
					this.addDTSPropertyParameter(fhirName, obj.getFhirValueType(), prop, params);
				}
			}
			break;
		case PARENT: {
			// for parent, return all superconcepts in the selected hierarchy
			String hierarchyName = namespaceUtility.getHierarchyName(space);
			if (hierarchyName == null) {
				List<TConceptNav> parents = con.getSuperconcepts();
				for (TConceptNav parent : parents) {
					this.addDTSConceptParameter(fhirName, parent.getConcept(), 
							params);
				}
			} else {
				for (TConceptAssociation assn : con.getInverseAssociations()) {
					if (assn.getAssociationType().getName().equals(hierarchyName)) {
						this.addDTSConceptParameter(fhirName, assn.getFromConcept(), 
								params);
					}
				}
			}
		} break;
		case CHILD: {
			// Mirrors PARENT: subconcepts when no hierarchy is named, otherwise the to-concept of
			// each forward association of the hierarchy type.
			String hierarchyName = namespaceUtility.getHierarchyName(space);
			if (hierarchyName == null) {
				List<TConceptNav> kids = con.getSubconcepts();
				for (TConceptNav kid : kids) {
					this.addDTSConceptParameter(fhirName, kid.getConcept(), 
							params);
				}
			} else {
				for (TConceptAssociation assn : con.getAssociations()) {
					if (assn.getAssociationType().getName().equals(hierarchyName)) {
						this.addDTSConceptParameter(fhirName, assn.getToConcept(), 
								params);
					}
				}
			}
		} break;
		case ROLE: 
			// Each role whose role-type name matches the DTS name becomes a property carrying
			// group, modifier and value concept.
			for (TRole role : con.getRoles()) {
				if (role.getRoleType().getName().equals(obj.getDTSName())) {
					this.addDTSRoleParameter(fhirName, role, params);
				}
			}
			break;
		case ASSOCIATION:
			// Only forward associations are read here, and each matching one contributes its
			// target concept.
			for (TConceptAssociation assn : con.getAssociations()) {
				if (assn.getAssociationType().getName().equals(obj.getDTSName())) {
					this.addDTSConceptParameter(fhirName, assn.getToConcept(), 
							params);
				}
			}
			break;
		case SYNONYM:
			for (TSynonym synonym : con.getSynonyms()) {
				TTermItem term = synonym.getTerm();
				// Inactive terms are skipped. FSN is decided by comparing the term text to the
				// concept name, and Preferred by the synonym's flag.
				if (term.getStatus() == TItemStatus.ACTIVE) {
					String name = synonym.getTerm().getName();
					this.addDTSSynonymParameter(fhirName, name, name.equals(con.getName()), 
							synonym.isPreferred(), params);
				}
			}
			break;
		case INACTIVE: {
			// True exactly when the concept status is INACTIVE; any other status yields false.
			Boolean val = new Boolean(con.getStatus() == TItemStatus.INACTIVE);
			addDTSBooleanParameter(fhirName, val, params);
		} break;
		case DEFINED: {
        	// A concept counts as defined when it is not primitive.
        	Boolean val = new Boolean(!(con.isPrimitive()));
        	addDTSBooleanParameter(fhirName, val, params);	
		} break;
		default: break;
		}
	}
	
	private void addDesignationParameter(String name, boolean isFSN, boolean isPreferred, Parameters params){
		ParametersParameter param = new ParametersParameter();
		param.setName(FhirXmlUtil.createString("designation"));
		params.getParameter().add(param);
	}
	
	private void addDesignationParameter(String value, Parameters params){
		// The stored designation string is parsed into a CodeSystemDesignation. Its language, use
		// and value become parts only when non-null, and the designation parameter is added even
		// if all three are null.
		CodeSystemDesignation desig = FhirAttributeUtility.csdesignationToAttribute(value);
		ParametersParameter param = new ParametersParameter();
		param.setName(FhirXmlUtil.createString("designation"));
		params.getParameter().add(param);
		if (desig.getLanguage() != null){
			ParametersParameter part = new ParametersParameter();
			part.setName(FhirXmlUtil.createString("language"));
			part.setValueCode(desig.getLanguage());
			param.getPart().add(part);			
		}
		if (desig.getUse() != null){
			ParametersParameter part = new ParametersParameter();
			part.setName(FhirXmlUtil.createString("use"));
			part.setValueCoding(desig.getUse());
			param.getPart().add(part);			
		}
		if (desig.getValue() != null){
			ParametersParameter part = new ParametersParameter();
			part.setName(FhirXmlUtil.createString("value"));
			part.setValueString(desig.getValue());
			param.getPart().add(part);			
		}
	}
	
	private void addDTSSynonymParameter(
			String name, String syn, boolean isFSN, boolean isPreferred, 
			Parameters params){
		if (DEBUG) System.out.println("adding DTSSynonym Parameter name='" + name + 
				"' synonym='" + syn + "'");
		ParametersParameter param = makePropertyParameter();
		param.getPart().add(makeCodeParameter("code", name));
		// FSN takes precedence over Preferred, so a preferred synonym whose text equals the
		// concept name is typed FSN.
		param.getPart().add(makeCodeParameter("type", 
				isFSN ? FSN :
					isPreferred ? PREFERRED :
						SYNONYM));
		param.getPart().add(makeStringParameter("value", syn));
        params.getParameter().add(param);
	}

	private void addDTSPropertyParameter(
			String name, FhirNamespaceUtility.ValueType type, TProperty prop, 
			Parameters params){
		String value = prop.getValue();
		if (DEBUG) System.out.println("adding DTSProperty Parameter name='" + name + 
				"' type='" + type + "' value='" + value + "'");
		
		FhirNamespaceUtility.ValueType typ = 
			type == null ? FhirNamespaceUtility.ValueType.STRING : type;
		ParametersParameter param = makePropertyParameter();
		param.getPart().add(makeCodeParameter("code", name));

		// CODE values become valueCode and BOOLEAN values valueBoolean; every other type,
		// including dates and integers, goes out as valueString.
		switch(typ){
		case CODE: param.getPart().add(makeCodeParameter("value", value)); break;
		case BOOLEAN: param.getPart().add(makeBooleanParameter("value", value)); break;
		default: param.getPart().add(makeStringParameter("value", value)); break;
		}
        params.getParameter().add(param);
	}

	private void addDTSRoleParameter(
			String name, TRole role, Parameters params) {
		TConceptItem con = role.getValueConcept();		
		if (DEBUG) System.out.println("adding DTSRole Parameter name='" + name + 
				"' value='" + con.getName() + "'");
		ParametersParameter param = makePropertyParameter();
		param.getPart().add(makeCodeParameter("code", name));
		// A group part is added only for a nonzero group number, so ungrouped roles carry none.
		if (role.getGroupNum() != 0) {
			param.getPart().add(makeCodeParameter("group", role.getGroupNum() + ""));
		}
		// The modifier goes out as the toString of the role's modifier.
		param.getPart().add(makeCodeParameter("modifier", role.getRoleModifier().toString()));
		// The value part carries the role's target concept code, and its name goes in the
		// description part.
		param.getPart().add(makeCodeParameter("value", con.getCode()));
		param.getPart().add(makeStringParameter("description", con.getName()));
        params.getParameter().add(param);
	}

	private void addDTSConceptParameter(
			String name, TConceptItem con, Parameters params) {
		if (DEBUG) System.out.println("adding DTSConcept Parameter name='" + name + 
				"' value='" + con.getName() + "'");
		ParametersParameter param = makePropertyParameter();
		param.getPart().add(makeCodeParameter("code", name));
		// The related concept is identified by its code, with its name as a human-readable
		// description.
		param.getPart().add(makeCodeParameter("value", con.getCode()));
		param.getPart().add(makeStringParameter("description", con.getName()));
        params.getParameter().add(param);
	}

	private void addDTSBooleanParameter(String name, Boolean value, Parameters params){
		if (DEBUG) System.out.println("adding DTSBooleanParameter name='" + name + 
						"' value='" + value + "'");
		ParametersParameter param = makePropertyParameter();
		param.getPart().add(makeCodeParameter("code", name));
		// The boolean is written as the code "true" or "false" rather than as a FHIR boolean
		// value.
		param.getPart().add(makeCodeParameter("value", value.toString()));
        params.getParameter().add(param);
	}

	/**
	 * Every property parameter is named "property"; callers append the code and value parts to it.
	 */
	private ParametersParameter makePropertyParameter(){
		ParametersParameter param = new ParametersParameter();
		param.setName(FhirXmlUtil.createString("property"));
		return param;
	}
	
	private ParametersParameter makeCodeParameter(String name, String value){
		ParametersParameter part = new ParametersParameter();
		part.setName(FhirXmlUtil.createString(name));
		// Wraps the text in a FHIR Code element so the part is emitted as valueCode rather than
		// valueString.
		Code code = new Code();
		code.setValue(value);
		part.setValueCode(code);
        return part;
	}

	private ParametersParameter makeStringParameter(String name, String value){
		ParametersParameter part = new ParametersParameter();
		part.setName(FhirXmlUtil.createString(name));
		part.setValueString(FhirXmlUtil.createString(value));
        return part;
	}

	private ParametersParameter makeBooleanParameter(String name, String value){
		ParametersParameter part = new ParametersParameter();
		part.setName(FhirXmlUtil.createString(name));
        org.hl7.fhir.Boolean bool = new org.hl7.fhir.Boolean();
        // The match is case-insensitive, so "TRUE" gives true. Any other text, such as "yes" or
        // "1", gives false.
        bool.setValue(new Boolean(value.equalsIgnoreCase("true")));
        part.setValueBoolean(bool);
        return part;
	}

	/*
	 * Method to get a potential user-defined FHIR property defined in a FHIR_Property 
	 * user property.
	 * 
	 * @param name - name of FHIR property
	 * @param con - concept
	 * @return - list of values for this property in this concept
	 */
	private static List<String> getUserPropertyValues(String name, TOntylogConcept con) {
		List<String> list = new ArrayList<String>();
		
		for (TProperty prop : con.getProperties()) {
			// the property name is stored within the property value
			// but the type of the property is the fixed name of the 
			// property type
			if (prop.getPropertyType().getName().equals("FHIR_Property")){
				String [] values = prop.getValue().split("\\|");
				//check the first value
				if (values.length == 0 || !values[0].equals(name) || values.length < 3){
					continue;
				}
				//if value type not recognized, assume not the right property
				FhirNamespaceUtility.ValueType vtype = FhirNamespaceUtility.ValueType.forValue(
						values[1]);
				if (vtype == null) continue;
				// The whole raw value is kept, not just its third field. addPropertyParameter
				// splits it again to build the parts.
				list.add(prop.getValue());
			}
		}
		
		return list;
	}
	
	/*
	 * Method to get the values of a specified DTS attribute type associated 
	 * with this concept.
	 * 
	 * @param type - the DTS property, association or role type
	 * @param name - name of FHIR property
	 * @param con - concept
	 * @return - list of values for this property in this concept
	 */
	private static List<String> getDtsAttributeValues(TObject type, String name, TOntylogConcept con) {
		List<String> list = new ArrayList<String>();
		String prefix = name + "|" + FhirNamespaceUtility.ValueType.STRING + "|";
		String typeName = type.getName();
		
		if (type instanceof TPropertyType) {
			for (TProperty prop : con.getProperties()) {
				if (prop.getPropertyType().getName().equals(typeName)) {
					list.add(prefix + prop.getValue());
				}
			}
		} 
		else if (type instanceof TAssociationType) {
			if (((TAssociationType) type).getItemsConnected() == TItemsConnected.CONCEPTS) {
				for (TConceptAssociation assn : con.getAssociations()) {
					if (assn.getAssociationType().getName().equals(typeName)) {
						list.add(prefix + assn.getToConcept().getName());
					}
				}		
			} 
			else if (((TAssociationType) type).getItemsConnected() == 
				       TItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM) 
			{
				for (TSynonym syn : con.getSynonyms()) {
					if (syn.getAssociationType().getName().equals(typeName)) {
						list.add(prefix + syn.getTerm().getName());
					}
				}				
			}
		}
		else if ((Object) type instanceof TRoleType) {
			for (TRole role : con.getRoles()) {
				if (role.getRoleType().getName().equals(typeName)) {
					list.add(prefix + role.getValueConcept().getName());
				}
			}				
		}
		return list;
	}

}
