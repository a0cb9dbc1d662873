package com.eltelor.dts.client.classifier;

import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.concept.DTSConcept;

/**
 * One member of a cycle found by the classifier. Members of the same cycle share its number;
 * the role type is null when the cycle runs through the concept hierarchy.
 */
public class ClassifyCycleError {

    private final int cycleNumber;
    private final DTSConcept concept;
    private final DTSRoleType roleType;

    public ClassifyCycleError(int cycleNumber, DTSConcept concept, DTSRoleType roleType) {
        this.cycleNumber = cycleNumber;
        this.concept = concept;
        this.roleType = roleType;
    }

    public int getCycleNumber() {
        return cycleNumber;
    }

    public DTSConcept getConcept() {
        return concept;
    }

    public DTSRoleType getRoleType() {
        return roleType;
    }
}
