package com.eltelor.dts.common.subset;

import com.eltelor.dts.client.common.AttributeSetDescriptor;
import com.eltelor.dts.client.namespace.VersionAttributeSetDescriptor;

/**
 * Names what is fetched with a subset: its property types, its expression, its concept count
 * and its versions (fetched when a version descriptor is set).
 */
public class SubsetDescriptor extends AttributeSetDescriptor {

    /** Only the subset itself. */
    public static final SubsetDescriptor NO_ATTRIBUTES = new SubsetDescriptor(false, false);

    /** The subset with its expression. */
    public static final SubsetDescriptor DEFAULT_SUBSET_DESCRIPTOR = new SubsetDescriptor(true, false);

    /** The subset with its expression, concept count, every property and its versions. */
    public static final SubsetDescriptor ALL_SUBSET_DESCRIPTOR = new SubsetDescriptor(true, true);

    static {
        ALL_SUBSET_DESCRIPTOR.setAllPropertyTypes(true);
        ALL_SUBSET_DESCRIPTOR.setVersionAttributeSetDescriptor(VersionAttributeSetDescriptor.ALL_ATTRIBUTES);
    }

    private boolean fetchExpression;
    private boolean fetchConceptCount;
    private VersionAttributeSetDescriptor versionAttributeSetDescriptor;

    public SubsetDescriptor() {
        super(null, 0);
    }

    public SubsetDescriptor(String name, int attributesLimit) {
        super(name, attributesLimit);
    }

    public SubsetDescriptor(boolean fetchExpression, boolean fetchConceptCount) {
        super(null, 0);
        this.fetchExpression = fetchExpression;
        this.fetchConceptCount = fetchConceptCount;
    }

    public boolean isFetchExpression() {
        return fetchExpression;
    }

    public void setFetchExpression(boolean fetchExpression) {
        this.fetchExpression = fetchExpression;
    }

    public boolean isFetchConceptCount() {
        return fetchConceptCount;
    }

    public boolean isVersions() {
        return versionAttributeSetDescriptor != null;
    }

    public VersionAttributeSetDescriptor getVersionAttributeSetDescriptor() {
        return versionAttributeSetDescriptor;
    }

    public void setVersionAttributeSetDescriptor(VersionAttributeSetDescriptor vasd) {
        this.versionAttributeSetDescriptor = vasd;
    }
}
