/*
 * Defines the shared DataFlavor constants that the transferables in this package advertise in
 * their flavor lists and compare against in getTransferData. Each constant pairs a DTS client
 * class with a display name through createConstant.
 */
package com.eltelor.beans.dts.plugin.transferable;

import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.subset.Subset;

import java.awt.datatransfer.DataFlavor;

public final class DTSDataFlavor {

    public final static DataFlavor conceptFlavor =
        createConstant(DTSConcept.class, "Concept");

    public final static DataFlavor conceptAssociationFlavor =
        createConstant(ConceptAssociation.class, "ConceptAssociation");

    public final static DataFlavor multiFlavor =
        createConstant(DTSMultiData.class, "DTSMultiData");

    public final static DataFlavor propertyFlavor =
        createConstant(DTSProperty.class, "Property");

    public final static DataFlavor roleFlavor =
        createConstant(DTSRole.class, "Role");

    public static DataFlavor subsetFlavor = createConstant(Subset.class, "Subset");

    public final static DataFlavor synonymFlavor =
        createConstant(Synonym.class, "Synonym");

    public final static DataFlavor termAssociationFlavor =
        createConstant(TermAssociation.class, "TermAssociation");

    public final static DataFlavor termFlavor =
        createConstant(Term.class, "Term");

    /**
     * Returns null instead of throwing, so a failure leaves only that one constant null rather
     * than aborting static initialization, which would make every constant in the class unusable.
     */
    private static DataFlavor createConstant(Class c, String s) {
      try {
        return new DataFlavor(c, s);
      } catch (Exception e) {
        return null;
      }
    }

}
