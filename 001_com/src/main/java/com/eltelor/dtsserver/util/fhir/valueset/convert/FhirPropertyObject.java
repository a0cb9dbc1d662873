/*
 * Holds one mapping from a FHIR property name and value type to a DTS attribute name and kind,
 * plus the DTS type object once one is found. The nested AttributeType enum gives each kind a
 * lowercase name, which getAttributeTypeByName matches against configured type names, and a sort
 * order. compareTo uses that sort order to order objects by kind and then by FHIR name, ignoring
 * case.
 */
package com.eltelor.dtsserver.util.fhir.valueset.convert;

import com.eltelor.dtsserver.types.TObject;

public class FhirPropertyObject implements Comparable<FhirPropertyObject>
{
	public enum AttributeType
	{
		/**
		 * Sort orders run 1 to 8 in declaration order; they are small, so the subtraction in
		 * compareTo cannot overflow.
		 */
		INACTIVE("inactive", 1), DEFINED("defined", 2), SYNONYM("synonym", 3), PROPERTY("property", 4), PARENT("parent", 5), CHILD("child", 6), ROLE("role", 7), ASSOCIATION("association", 8);

		private String name;
		private int sortOrder;

		AttributeType(String name, int sortOrder)
		{
			this.name = name;
			this.sortOrder = sortOrder;
		}

		public String getName()
		{
			return name;
		}

		public int getSortOrder()
		{
			return sortOrder;
		}
	}

	private AttributeType dtstype;
	private String fhirname;
	private FhirNamespaceUtility.ValueType fhirtype;
	private String dtsname;
	/**
	 * The DTS property or association type found by a DAO lookup; null for mappings built from the
	 * configuration file.
	 */
	private TObject object;
	/**
	 * Comes from the configuration's explicit flag; objects rebuilt from DAO lookups in
	 * getAttributeObject are always created with true.
	 */
	private boolean explicit;

	public FhirPropertyObject(String fhirName, String fhirType, String dtsName, AttributeType dtsAttrType, TObject tObject, boolean explicitExport)
	{
		// The value type text is converted with ValueType.forValue before the main constructor
		// runs.
		this(fhirName, FhirNamespaceUtility.ValueType.forValue(fhirType), dtsName, dtsAttrType, tObject, explicitExport);
	}

	public FhirPropertyObject(String fhirName, FhirNamespaceUtility.ValueType fhirType, String dtsName, AttributeType dtsAttrType, TObject tObject, boolean explicitExport)
	{
		this.dtstype = dtsAttrType;
		this.fhirname = fhirName;
		this.fhirtype = fhirType;
		this.dtsname = dtsName;
		this.object = tObject;
		this.explicit = explicitExport;
	}

	public AttributeType getDtsAttributeType()
	{
		return dtstype;
	}

	public void setDtsAttributeType(AttributeType sEType)
	{
		this.dtstype = sEType;
	}

	public FhirNamespaceUtility.ValueType getFhirValueType()
	{
		return fhirtype;
	}

	public void setFhirValueType(FhirNamespaceUtility.ValueType fhirType)
	{
		this.fhirtype = fhirType;
	}

	public String getFHIRName()
	{
		return fhirname;
	}

	public void setFHIRName(String fhirName)
	{
		this.fhirname = fhirName;
	}

	public String getDTSName()
	{
		return dtsname;
	}

	public void setDTSName(String dtsName)
	{
		this.dtsname = dtsName;
	}

	public TObject getTypeObject()
	{
		return object;
	}

	public void setTypeObject(TObject object)
	{
		this.object = object;
	}

	public boolean isExplicit()
	{
		return explicit;
	}

	public void setExplicit(boolean explicit)
	{
		this.explicit = explicit;
	}

	@Override
	public String toString()
	{
		return "Property Object: fhirname='" + fhirname + "' fhirtype='" + fhirtype + "' dtsname='" + dtsname + "' dtstype='" + dtstype + "' explicit='" + explicit + "'";
	}

	public static AttributeType getAttributeTypeByName(String typeName)
	{
		for (AttributeType type : AttributeType.values())
		{
			// Compares against the lowercase enum name ignoring case; a null or unknown name
			// matches nothing, so the method returns null.
			if (type.name.equalsIgnoreCase(typeName))
				return type;
		}
		return null;
	}

	@Override
	public int compareTo(FhirPropertyObject other)
	{
		// Kind order comes first: for example, SYNONYM (3) against PROPERTY (4) gives -1, so
		// synonyms sort before properties; equal kinds fall back to FHIR names.
		if (this.getDtsAttributeType().getSortOrder() != other.getDtsAttributeType().getSortOrder())
			return this.getDtsAttributeType().getSortOrder() - other.getDtsAttributeType().getSortOrder();
		return this.getFHIRName().compareToIgnoreCase(other.getFHIRName());
	}
}
