package com.eltelor.dtsserver.types;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * A Content Attribute Set Descriptor is used as a parameter when certain Set requests are made 
 * to the API Provider, in order to describe optional attributes of authorities, namespaces or 
 * subsets that are desired to be returned in the result set. In the case of subsets, this 
 * descriptor needs to specify optional data related to the intended namespace of that subset.
 * </p>
 *
 * @see TSubsetAttributeSetDescriptor
 */
@XmlSeeAlso({
    // Registers TSubsetAttributeSetDescriptor, so a context bound to this class also handles
    // subset descriptors.
    TSubsetAttributeSetDescriptor.class
})
@XmlType(name="TContentAttributeSetDescriptor", namespace="http://eltelor.com/dtsserver/types", propOrder={
    "versions",
    "versionAttributeSetDescriptor"
})
public class TContentAttributeSetDescriptor extends TAttributeSetDescriptor {

     /**
      * Set to <i>true</i> to return all versioned content.
      */
    private boolean _versions;

     /**
      * A Revision Information object. Defines version information.
      */
    private TAttributeSetDescriptor _versionAttributeSetDescriptor;

    /**
     * Set to <i>true</i> to return all versioned content.
     * 
     */
    @XmlElement(name="versions", namespace="http://eltelor.com/dtsserver/types")
    public boolean isVersions() {
        // An absent element reads as false, so versioned content is returned only when this flag
        // is set explicitly.
        return _versions;
    }

    /**
     * Set to <i>true</i> to return all versioned content.
     * 
     */
    public void setVersions(boolean _versions) {
        this._versions = _versions;
    }

    /**
     * A Revision Information object. Defines version information.
     * 
     */
    @XmlElement(name="versionAttributeSetDescriptor", namespace="http://eltelor.com/dtsserver/types")
    public TAttributeSetDescriptor getVersionAttributeSetDescriptor() {
        // Typed as the base TAttributeSetDescriptor, so any subclass instance may be set here. A
        // null value writes no element.
        return _versionAttributeSetDescriptor;
    }

    /**
     * A Revision Information object. Defines version information.
     * 
     */
    public void setVersionAttributeSetDescriptor(TAttributeSetDescriptor _versionAttributeSetDescriptor) {
        this._versionAttributeSetDescriptor = _versionAttributeSetDescriptor;
    }

}
