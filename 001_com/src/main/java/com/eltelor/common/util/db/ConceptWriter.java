/*
 * Collects the parts of one concept definition in fields and sets, then writes them as a nested
 * conceptDef XML block through the XMLWriter it was given. A caller sets identifiers and common
 * values, adds defining concepts, roles, role groups and properties, and calls printConcept.
 * Printing resets nothing, so state must be cleared before the next concept is filled in. The
 * inner Role, RoleGroup and Property classes are non-static, so they are created through an
 * enclosing ConceptWriter instance, and each prints itself with the writer that the outer print
 * methods pass in. Missing required values and rejected additions are reported on standard output
 * rather than thrown.
 */
package com.eltelor.common.util.db;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class ConceptWriter {
	
	private String name;
	private String code;
	private Integer id;
	private String namespace;
	private boolean primitive;
	private String kind;
	/**
	 * Hash sets drop duplicates by equals. Two equal strings count once, but Role, RoleGroup and
	 * Property define no equals here, so only re-adding the same instance is rejected. Iteration
	 * order, and so output order, is not the order of addition.
	 */
	private Collection definingConcepts = new HashSet();
	private Collection definingRoles = new HashSet();
	private Collection properties = new HashSet();
	
	/**
	 * Used by every print method, including those of the inner classes, which receive it as a
	 * parameter.
	 */
	private XMLWriter xmlWriter;
	
	public ConceptWriter(XMLWriter xmlWriter)
	{
		// Accept an XMLWriter as an argument
		this.xmlWriter = xmlWriter;
	}
	
	public void copyLine(String str)
	{
		// Pass-through for methods that parse the input XML and want to write portions of it to an output file
		xmlWriter.echo(str);
	}
	
	public void close()
	{
		xmlWriter.close();
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setCode(String code)
	{
		this.code = code;
	}
	
	public void setID(int id)
	{
		// Boxed so that null can mean no id; printIdentifiers leaves out the id element when it is
		// null.
		this.id = new Integer(id);
	}
	
	public void setNamespace(String namespace)
	{
		this.namespace = namespace;
	}
	
	public void setPrimitive(boolean primitive)
	{
		this.primitive = primitive;
	}
	
	public void setKind(String kind)
	{
		this.kind = kind;
	}
	
	public void addDefiningConcept(String superConcept)
	{
		// HashSet.add returns false when an equal string is already present; the duplicate is
		// reported and ignored.
		if (!definingConcepts.add(superConcept))
		{
			System.out.println("Unable to add defining concept " + superConcept + " for concept " + name + " (code " + code + ")");
		}
	}
	
	public void addDefiningRole(Role newRole)
	{
		if (!definingRoles.add(newRole))
		{
			System.out.println("Unable to add defining role " + newRole + " for concept " + name + " (code " + code + ")");
		}
	}
	
	public void addDefiningRole(RoleGroup newRoleGroup)
	{
		if (!definingRoles.add(newRoleGroup))
		{
			System.out.println("Unable to add defining role group " + newRoleGroup + " for concept " + name + " (code " + code + ")");
		}
	}
	
	public void addProperty(Property newProp)
	{
		if (!properties.add(newProp))
		{
			System.out.println("Unable to add property " + newProp + " for concept " + name + " (code " + code + ")");
		}
	}
	
	/**
	 * Once these are null, the next print leaves out code and id and reports the name as missing,
	 * unless new values are set.
	 */
	public void clearIdentifiers()
	{
		name = null;
		code = null;
		id = null;
	}
	
	public void clearCommon()
	{
		namespace = null;
		// False is the default, which printPrimitive writes as no element at all.
		primitive = false;
		kind = null;
	}
	
	public void clearSets()
	{
		definingConcepts.clear();
		definingRoles.clear();
		properties.clear();
	}
	
	/**
	 * Call between concepts; otherwise the sets keep growing and values from the previous concept
	 * carry over into the next.
	 */
	public void clearAll()
	{
		clearIdentifiers();
		clearCommon();
		clearSets();
	}
	
	/**
	 * Children are written one level deeper than the conceptDef tags: for indentLevel 1 the tags
	 * sit at 1 and every child element at 2. The call order here is the element order in the
	 * output.
	 */
	public void printConcept(int indentLevel)
	{
		xmlWriter.printStartTagLine("conceptDef", indentLevel);
		indentLevel++;
		printIdentifiers(indentLevel);
		printNameSpace(indentLevel);
		printPrimitive(indentLevel);
		printKind(indentLevel);
		printDefiningConcepts(indentLevel);
		printDefiningRoles(indentLevel);
		printProperties(indentLevel);
		indentLevel--;
		xmlWriter.printEndTagLine("conceptDef", indentLevel);
	}
	
	private void printIdentifiers(int indent)
	{
		// A null name is only reported; the block is still written, just without a name element.
		if (name == null)
		{
			System.out.println("Data error:  Value for required <name> element is null");
		}
		else
		{
			xmlWriter.printElementLine("name", name, indent);
		}
		if (code != null)
		{
			xmlWriter.printElementLine("code", code, indent);
		}
		if (id != null)
		{
			xmlWriter.printElementLine("id", id.toString(), indent);
		}
	}
	
	private void printNameSpace(int indent)
	{
		if (namespace == null)
		{
			System.out.println("Data error:  Value for required <namespace> element is null");
		}
		else
		{
			xmlWriter.printElementLine("namespace", namespace, indent);
		}
	}
	
	private void printPrimitive(int indent)
	{
		if (primitive)
		{
			// Print the empty element tag only when specified as true -- the default (false) is represented simply by the absence of the tag
			xmlWriter.printEmptyElementTagLine("primitive", indent);
		}
	}
	
	private void printKind(int indent)
	{
		if (kind != null)
		{
			xmlWriter.printElementLine("kind", kind, indent);
		}
	}
	
	private void printDefiningConcepts(int indent)
	{
		xmlWriter.printStartTagLine("definingConcepts", indent);
		Iterator i = definingConcepts.iterator();
		// Both branches close the element, so the container is written even for an empty set: a
		// start tag directly followed by an end tag at the same indent.
		if (i.hasNext())
		{
			indent++;
			while (i.hasNext())
			{
				String curConcept = (String)i.next();
				xmlWriter.printElementLine("concept", curConcept, indent);
			}
			indent--;
			xmlWriter.printEndTagLine("definingConcepts", indent);
		}
		else
		{
			xmlWriter.printEndTagLine("definingConcepts", indent);
		}
	}
	
	private void printDefiningRoles(int indent)
	{
		xmlWriter.printStartTagLine("definingRoles", indent);
		Iterator i = definingRoles.iterator();
		if (i.hasNext())
		{
			indent++;
			while (i.hasNext())
			{
				Role curRole;
				Object o = i.next();
				// Only Role and RoleGroup objects can reach this set through the add methods, so
				// each element takes one of these two branches.
				if (o instanceof Role)
				{
					curRole = (Role)o;
					curRole.printRole(xmlWriter, indent);
				}
				else if (o instanceof RoleGroup)
				{
					RoleGroup curRoleGroup = (RoleGroup)o;
					curRoleGroup.printRoleGroup(xmlWriter, indent);
				}
			}
			indent--;
			xmlWriter.printEndTagLine("definingRoles", indent);
		}
		else
		{
			xmlWriter.printEndTagLine("definingRoles", indent);
		}
	}
	
	private void printProperties(int indent)
	{
		xmlWriter.printStartTagLine("properties", indent);
		Iterator i = properties.iterator();
		if (i.hasNext())
		{
			while (i.hasNext())
			{
				// The indent is raised and lowered around each property, so every property prints
				// one level below the properties tags, and the final end tag uses the original
				// indent.
				indent++;
				Property conceptProp = (Property)i.next();
				conceptProp.printProperty(xmlWriter, indent);
				indent--;
			}
		}
		xmlWriter.printEndTagLine("properties", indent);
	}
	
	//*********************************************** INNER CLASS:  RoleGroup
	public class RoleGroup {
		private Collection roleGrp = new HashSet();  // Do not allow duplicate members of role group
		
		public void addRoleGroupMember(Role roleGroupMember)
		{
			if (!roleGrp.add(roleGroupMember))
			{
				System.out.println("Unable to add role group member " + roleGroupMember + " for concept " + name + " (code " + code + ")");
			}
		}
		
		private void printRoleGroup(XMLWriter xw, int indent)
		{
			// An empty group is reported and produces no output, so the enclosing definingRoles
			// element is written without it.
			if (roleGrp.isEmpty())
			{
				System.out.println("Error detected in ConceptWriter.printRoleGroup method:  A role group must contain at least one member");
			}
			else
			{
				xw.printStartTagLine("roleGroup", indent);
				Iterator j = roleGrp.iterator();
				indent++;
				while (j.hasNext())
				{
					Role roleGroupMember = (Role)j.next();
					roleGroupMember.printRole(xw, indent);
				}
				indent--;
				xw.printEndTagLine("roleGroup", indent);
			}
		}
		
	}  // --- End of RoleGroup inner class
	
	//*********************************************** INNER CLASS:  Role
	public class Role {
		/**
		 * Flag values the constructor accepts: 0 maps to the some tag and 1 to the all tag.
		 */
		public static final int SOME = 0;
		public static final int ALL = 1;
		private String logicalModifier;
		
		private String name;
		private String value;
		
		public Role(int modifierFlag, String name, String value) throws IllegalStateException
		{
			// Convert the numeric flag value to its appropriate string value for roleMod tag
			switch (modifierFlag)
			{			
			case Role.SOME:
				logicalModifier = "some";
				break;
			case Role.ALL:
				logicalModifier = "all";
				break;
			default:
				// Any other flag, for example 2, fails construction, so a built Role always holds
				// one of the two modifier strings.
				throw new IllegalStateException("Invalid value for modifier flag in ConceptWriter.Role constructor: " + modifierFlag);
			}
			this.name = name;
			this.value = value;
		}
		
		private void printRole(XMLWriter xw, int indent)
		{
			xw.printStartTagLine("role", indent);
			// The pre-increment puts the modifier, name and value lines one level below the role
			// tags: with indent 3 the role tags are at 3 and the some tag at 4.
			xw.printEmptyElementTagLine(logicalModifier, ++indent);  // Printing an empty element tag for the logical modifier
			xw.printElementLine("name", name, indent);
			xw.printElementLine("value", value, indent);
			indent--;
			xw.printEndTagLine("role", indent);
		}
		
	}  // --- End of Role inner class
	
	//*********************************************** INNER CLASS:  Property
	public class Property {
		private String name;
		private String value;
		
		public Property(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
		
		private void printProperty(XMLWriter xw, int indent)
		{
			xw.printStartTagLine("property", indent);
			// Same pre-increment pattern as printRole: name and value sit one level inside the
			// property tags.
			xw.printElementLine("name", name, ++indent);
			xw.printElementLine("value", value, indent);
			indent--;
			xw.printEndTagLine("property", indent);
		}
		
	}  // --- End of Property inner class
	
}
