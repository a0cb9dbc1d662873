/*
 * Applies details-panel edits to a namespace and writes them to the server by overriding the base
 * updater's methods. The constructor builds one attribute set descriptor and records whether the
 * namespace is new. The descriptor is a clone of the all-attributes descriptor, capped at the
 * configured attribute limit. Name and basic attribute changes only set fields on the local
 * object, and updateObject then adds or updates it on the server. Property, version property and
 * root edits go to the server at once, and the namespace is then refetched with the descriptor.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceAttributeSetDescriptor;

import javax.swing.JComponent;

public class NamespaceUpdater extends AbstractObjectUpdater {

  /**
   * Text that marks the read/write choice; updateBasicAttribute compares the chosen value against
   * it to set the writable flag.
   */
  private static final String READ_WRITE = resourceBundle.getString("Common.ReadWrite");
  private static String NO_AXIS_ERROR = resourceBundle.getString("Namespace.Error.NoAxis");

  /**
   * Association type name that getDefaultAxisType looks up within the namespace's own id.
   */
  private static final String DEFAULT_AXIS_NAME = "Parent Of";

  /**
   * Descriptor used by every refetch after a write; it is null when building it throws.
   */
  private NamespaceAttributeSetDescriptor all_asd;

  NamespaceUpdater(Object object) {
    super(DetailsPanel.Type.NAMESPACE);
    all_asd = makeNamespaceAttributeSetDescriptor((Namespace)object);
    isNew = isNewObject((Namespace)object);
  }


  // AbstractObjectUpdater Methods

  @Override
  protected boolean isNewObject(Object object) {
    // A null object never counts as new, so an updater built for null takes the update path rather
    // than the add path.
    if (object == null)
      return false;
    return NamespaceDetailsPanel.isNewNamespace((Namespace)object);
  }

  @Override
  protected Object updateName(DTSQuery query, Object object,
            Object value) throws Exception {
    ((Namespace)object).setName((String)value);
    return object;
  }

  @Override
  protected Object updateBasicAttribute(DTSQuery query, Object object,
        DTSAttributeType type, Object value) throws Exception {

    // Attribute types other than these two leave the namespace unchanged and still return it.
    switch (type) {
    case AUTHORITY_ATTR:
      ((Namespace)object).setAuthority((Authority)value);
      break;
    case READ_WRITE:
      ((Namespace)object).setWritable(((String)value).equals(READ_WRITE) ? true : false);
      break;
    }
    return object;
  }

  @Override
  protected Object updateObject(DTSQuery query, Object object) throws Exception {
    // isNew is fixed when the updater is built, so this choice does not depend on the object
    // passed here.
    if (isNew)
      query.getNamespaceQuery().addNamespace((Namespace)object);
    else
      query.getNamespaceQuery().updateNamespace((Namespace)object, (Namespace)object);

    // Refetching by id returns the server's copy, with attributes limited by all_asd, rather than
    // the edited local object.
    return query.getNamespaceQuery().findNamespaceById(((Namespace)object).getId(), all_asd);
  }

  @Override
  protected Object updateAttribute(DTSQuery query, Object object,
        AbstractDetailTreeMgr.NodeAction action, DTSAttributeType type, Object oldValue, Object newValue)
        throws Exception {

    // Id for the final refetch; the version branches set it, and it stays -1 for any other type.
    int nsid = -1;

    switch (type) {

    // Property edits return the namespace handed back by the query call directly, skipping the
    // final refetch; any other action returns the object unchanged.
    case NAMESPACE_PROPERTIES: {
      Namespace refetched, namespace = (Namespace)object;
      switch (action) {
      case MODIFIED:
        refetched = query.getNamespaceQuery().updateProperty(
                                (Namespace)object, (DTSProperty)oldValue, (DTSProperty)newValue);
        return refetched;
      case ADDED:
        refetched = query.getNamespaceQuery().addProperty(
                                (Namespace)object, (DTSProperty)newValue);
        return refetched;
      case DELETED:
        refetched = query.getNamespaceQuery().deleteProperty(
                                    (Namespace)object, (DTSProperty)oldValue);
        return refetched;
      }
      return namespace;

    }
    case VERSION_PROPERTIES: {
      // Here the edited object is a content version, and its content id is used as the namespace
      // id for the refetch.
      ContentVersion version = (ContentVersion)object;
      nsid = version.getContentId();
      switch (action) {
      case MODIFIED:
        query.getNamespaceQuery().updateVersionProperty(
                                (ContentVersion)object, (DTSProperty)oldValue, (DTSProperty)newValue);
        break;
      case ADDED:
        query.getNamespaceQuery().addVersionProperty(
                                (ContentVersion)object, (DTSProperty)newValue);
        break;
      case DELETED:
        query.getNamespaceQuery().deleteVersionProperty(
                                (ContentVersion)object, (DTSProperty)oldValue);
        break;
      }
      break;
    }
    // Roots are written through the WriteManager singleton rather than the query; a MODIFIED
    // action writes nothing but still refetches.
    case VERSION_ROOTS: {
      Namespace namespace = (Namespace)object;
      nsid = namespace.getId();
      switch (action) {
      case ADDED:
        WriteManager.getInstance().addNamespaceRootToKB(namespace,(DTSConcept)newValue);
        break;
      case DELETED:
        WriteManager.getInstance().deleteNamespaceRootFromKB(namespace,(DTSConcept)oldValue,false);
        break;
      }
      break;
    }
    }
    return query.getNamespaceQuery().findNamespaceById(nsid, all_asd);
  }

  @Override
  protected void refireEvent(JComponent comp, Object object) {
    // A new namespace is sent with a null old value; an existing one is sent as both the old and
    // the new value.
    NamespaceEvent namespaceEvent = new NamespaceEvent(comp,
                          isNew?null:(Namespace)object, (Namespace)object);
    DTSAppManager.getDtsQuery().getNamespaceQuery().fireNamespaceAction(namespaceEvent);
  }

  // Private methods

  // Create NamespaceAttributeSetDescriptor for fetches after updating
  private static NamespaceAttributeSetDescriptor makeNamespaceAttributeSetDescriptor(
                                                                Namespace namespace) {
    try {
      NamespaceAttributeSetDescriptor asd;
      // The limit is set on the clone, so the shared ALL_ATTRIBUTES constant is not changed.
      asd = (NamespaceAttributeSetDescriptor)NamespaceAttributeSetDescriptor.ALL_ATTRIBUTES.clone();
      asd.setAttributesLimit(DetailsConfigMgr.getAttributeLimit());
      return asd;
    } catch (Exception ex) {
      return null;
    }
  }

  // Gets the default axis type from the KB Server
  private AssociationType getDefaultAxisType(Namespace ns) throws Exception {
    // Looks up the association type named by DEFAULT_AXIS_NAME inside this namespace and lets any
    // lookup failure propagate.
    return DTSAppManager.getDtsQuery().getAssociationQuery().
                        findAssociationTypeByName(DEFAULT_AXIS_NAME, ns.getId());
  }
}
