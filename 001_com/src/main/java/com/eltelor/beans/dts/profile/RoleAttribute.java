package com.eltelor.beans.dts.profile;

import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;

/**
 * Extension of <code>ProfileAttribute</code> describing a DTS
 * RoleType.
 * 
 */
public class RoleAttribute extends ProfileAttribute
{
    /**
     * Each Space field holds a namespace name only when it differs from the one passed to the DTS
     * constructor; an empty value means that namespace.
     */
    private String namespace;
    private String domain;
    private String domainSpace;
    private String range;
    private String rangeSpace;
	/**
	 * The role objects are kept apart from their name strings, and each setter changes one or the
	 * other, never both.
	 */
	private DTSRoleType parentRole;
	private String parent;
	private String parentSpace;
	private DTSRoleType rightIdentityRole;
	private String identity;
	private String identitySpace;
    
    
    public RoleAttribute()
    {
        // The no-arg form leaves the name null with every string field empty and both role objects
        // null.
        this((String)null);
    }
        
    /**
     * Constructor.
     * 
     * @param name the name of the role
     */
    public RoleAttribute(String name)
    {
    	super(name);
    	
		namespace = "";
		domainSpace = "";
		domain = "";
		rangeSpace = "";
		range = "";
		parentRole = null;
		parentSpace = "";
		parent = "";
		rightIdentityRole = null;
		identitySpace = "";
		identity = "";
    }
    
	/**
	 * Constructor.
	 * 
	 * @param roleType the DTS role type
	 * @param namespaceId the namespace ID
	 * @throws Exception
	 */
	public RoleAttribute(
		DTSRoleType roleType, int namespaceId) throws Exception
	{
		super(roleType.getName());
		
		// Unlike the other namespace fields, this one is always resolved, even when it is the
		// given namespace.
		this.namespace = getNamespaceName(roleType.getNamespaceId());
		
		Kind kind = roleType.getDomainKind();
		this.domain = kind.getName();
		// For example, with namespaceId 5, a kind in namespace 5 gives "" and one in namespace 7
		// gives namespace 7's name.
		this.domainSpace = kind.getNamespaceId() == namespaceId ? "" :
			NamespaceManager.findNamespaceById(
				kind.getNamespaceId()).getName();
		
		kind = roleType.getRangeKind();
		this.range = kind.getName();
		this.rangeSpace = kind.getNamespaceId() == namespaceId ? "" :
			NamespaceManager.findNamespaceById(
				kind.getNamespaceId()).getName();
		
		// This local shadows the field, so the field is reached through this.parent.
		DTSRoleType parent = roleType.getParentRoleType();
		if ( parent == null ) {
			this.parentRole = null;
			this.parent = "";
			this.parentSpace = "";
		} else {
			this.parentRole = parent;
			this.parent = parent.getName();
			// The name is looked up through ProfileAttribute rather than NamespaceManager, as the
			// identity namespace is below.
			this.parentSpace = parent.getNamespaceId() == namespaceId ? "" :
				ProfileAttribute.getNamespaceName(parent.getNamespaceId());
		}
		
		DTSRoleType rightIdentity = roleType.getRightIdentity();
		if ( rightIdentity == null ) {
			this.rightIdentityRole = null;
			this.identity = "";
			this.identitySpace = "";
		} else {
			this.rightIdentityRole = rightIdentity;
			this.identity = rightIdentity.getName();
			this.identitySpace = rightIdentity.getNamespaceId() == namespaceId ? "" :
				ProfileAttribute.getNamespaceName(rightIdentity.getNamespaceId());
		}
	}
	
    /**
     * Returns the namespace.
     * 
     * @return String
     */
    String getNamespace()
    {
        return namespace;
    }
    
    /**
     * Sets the namespace.
     * 
     * @param namespace The namespace
     */
    void setNamespace(String namespace)
    {
        this.namespace = namespace;
    }
    
    /**
     * Returns the domain.
     * @return String
     */
    public String getDomain()
    {
        return domain;
    }

    /**
     * Sets the domain.
     * @param domain The domain
     */
    public void setDomain(String domain)
    {
        this.domain = domain;
    }
    
    /**
     * Returns the domain namespace.
     * 
     * @return String
     */
    public String getDomainNamespace()
    {
        return domainSpace;
    }

    /**
     * Sets the domain namespace.
     * 
     * @param namespace The namespace
     */
    public void setDomainNamespace(String namespace)
    {
        this.domainSpace = namespace;
    }
    
    /**
     * Returns the range.
     * @return String
     */
    public String getRange()
    {
        return range;
    }

    /**
     * Sets the range.
     * @param range The range
     */
    public void setRange(String range)
    {
        this.range = range;
    }
    
    /**
     * Returns the range namespace.
     * 
     * @return String
     */
    public String getRangeNamespace()
    {
        return rangeSpace;
    }

    /**
     * Sets the range namespace.
     * 
     * @param namespace The namespace
     */
    public void setRangeNamespace(String namespace)
    {
        this.rangeSpace = namespace;
    }
    
    /**
     * Returns the parent.
     * @return String
     */
    public String getParent()
    {
        return parent;
    }
    
    /**
     * Set the parent.
     * @param name
     */
    public void setParent(String name)
    {
    	// This sets only the name, and parentRole keeps whatever role object it held.
    	this.parent = name;
    }
    
    /**
     * Set the parent.
     * @param parent
     */
    public void setParent(DTSRoleType parent)
    {
    	// This sets only the role object, leaving the parent name and namespace strings unchanged.
    	this.parentRole = parent;
    }
    
    /**
     * Returns the parent namespace.
     * 
     * @return String
     */
    public String getParentNamespace()
    {
        return parentSpace;
    }

    /**
     * Sets the parent namespace.
     * 
     * @param namespace The namespace
     */
    public void setParentNamespace(String namespace)
    {
        this.parentSpace = namespace;
    }
    
    /**
     * Returns the right identity role.
     * @return String
     */
    public String getRightIdentity()
    {
        return identity;
    }
    
    /**
     * Set the right identity role.
     * @param name
     */
    public void setRightIdentity(String name)
    {
    	// This sets only the name, and rightIdentityRole keeps its previous role object.
    	this.identity = name;
    }
    
    /**
     * Set the right identity role.
     * @param rightIdentity
     */
    public void setRightIdentity(DTSRoleType rightIdentity)
    {
    	// This sets only the role object, leaving the identity name and namespace strings
    	// unchanged.
    	this.rightIdentityRole = rightIdentity;
    }
    
    /**
     * Returns the right identity namespace.
     * 
     * @return String
     */
    public String getRightIdentityNamespace()
    {
        return identitySpace;
    }

    /**
     * Sets the right identity namespace.
     * 
     * @param namespace The namespace
     */
    public void setRightIdentityNamespace(String namespace)
    {
        this.identitySpace = namespace;
    }
}
