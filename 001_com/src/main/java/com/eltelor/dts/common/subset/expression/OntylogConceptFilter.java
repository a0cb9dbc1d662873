package com.eltelor.dts.common.subset.expression;

import java.util.Objects;

/**
 * Selects a concept and, by the modifier ("ONLY", "ALL", "ONLY CHILDREN OF" or "ONLY
 * DESCENDANTS OF"), the concept alone, it with its descendants, its children or its
 * descendants. A bean, as the stored expressions are read with java.beans.XMLDecoder.
 */
public class OntylogConceptFilter implements Cloneable, java.io.Serializable {

    private String modifier;
    private DefinedItem concept;

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public DefinedItem getConcept() {
        return concept;
    }

    public void setConcept(DefinedItem concept) {
        this.concept = concept;
    }

    /**
     * @return the namespace of the concept
     */
    public int getNamespaceId() {
        return concept.getNamespaceId();
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OntylogConceptFilter)) return false;
        OntylogConceptFilter that = (OntylogConceptFilter) o;
        return Objects.equals(modifier, that.modifier) && Objects.equals(concept, that.concept);
    }

    @Override
    public int hashCode() {
        return Objects.hash(modifier, concept);
    }
}
