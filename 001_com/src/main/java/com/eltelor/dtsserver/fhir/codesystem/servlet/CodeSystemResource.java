/*
 * Search result entry naming one code system version through a NamespaceVersion pair. Equality and
 * hashing use only the namespace id and the version id, and a missing namespace or version counts
 * as id 0. As a result, two entries built from different NamespaceVersion objects with the same
 * ids are equal and collapse in hash collections.
 */
package com.eltelor.dtsserver.fhir.codesystem.servlet;

import com.eltelor.dtsserver.util.fhir.search.SearchResource;

import java.util.Objects;

public class CodeSystemResource implements SearchResource {

    private NamespaceVersion nsv;

    /**
     * Package-private, so entries are created by the search handler in this package.
     */
    CodeSystemResource(NamespaceVersion nsv) {
        this.nsv = nsv;
    }

    public NamespaceVersion getNamespaceVersion() {
        return nsv;
    }

    @Override
    public int hashCode() {
        int nsid = nsv.getNamespace() == null ? 0 : nsv.getNamespace().getId();
        int verid = nsv.getVersion() == null ? 0 : nsv.getVersion().getId();

        // Uses the same id pair as equals, which keeps the two consistent: namespace 5 with a null
        // version hashes and compares the same as namespace 5 with a version whose id is 0.
        return Objects.hash(new Integer(nsid), new Integer(verid));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (!(obj instanceof CodeSystemResource)) {
            return false;
        }

        NamespaceVersion nv = ((CodeSystemResource) obj).getNamespaceVersion();

        int myNsid = nsv.getNamespace() == null ? 0 : nsv.getNamespace().getId();
        int myVerid = nsv.getVersion() == null ? 0 : nsv.getVersion().getId();

        int otherNsid = nv.getNamespace() == null ? 0 : nv.getNamespace().getId();
        int verid = nv.getVersion() == null ? 0 : nv.getVersion().getId();

        return myNsid == otherNsid && myVerid == verid;
    }

    @Override
    public String toString() {
        // A missing namespace or version prints as an empty name, so both missing gives
        // "Namespace: :".
        String nsname = nsv.getNamespace() == null ? "" : nsv.getNamespace().getName();
        String vername = nsv.getVersion() == null ? "" : nsv.getVersion().getName();
        return "Namespace: " + nsname + ":" + vername;
    }
}
