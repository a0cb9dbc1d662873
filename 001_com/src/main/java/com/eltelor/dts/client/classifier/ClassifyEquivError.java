/*
 * Holds an immutable pair of concepts the classifier found equivalent, with concept1 and concept2
 * in the order the constructor received them.
 */
package com.eltelor.dts.client.classifier;

import com.eltelor.dts.client.concept.DTSConcept;

/**
 * Two concepts that the classifier found equivalent.
 */
public class ClassifyEquivError {

    private final DTSConcept concept1;
    private final DTSConcept concept2;

    public ClassifyEquivError(DTSConcept concept1, DTSConcept concept2) {
        this.concept1 = concept1;
        this.concept2 = concept2;
    }

    public DTSConcept getConcept1() {
        return concept1;
    }

    public DTSConcept getConcept2() {
        return concept2;
    }
}
