/*
 * Provides a fixed set of three view choices for the details tree. Each is a shared instance
 * labelled with a localized title, or a single space for the thesaurus view, and equality and
 * hashing use only that title.
 */
package com.eltelor.beans.dts.detailspanel;

import java.util.ResourceBundle;

/**
 * Distinguishes between the defined, inferred and thesaurus views
 * of the details tree.
 */
public class DetailsTreeState {
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static final String DEFINED = resourceBundle.getString("Detail.DefinedView");
    private static final String INFERRED = resourceBundle.getString("Detail.InferredView");

    public static final DetailsTreeState DEFINED_VIEW = new DetailsTreeState(DEFINED);
    public static final DetailsTreeState INFERRED_VIEW = new DetailsTreeState(INFERRED);
    public static final DetailsTreeState THESAURUS_VIEW = new DetailsTreeState(" ");


    private String fViewTitle="";

    /**
     * Private, so the three constants are the only instances.
     */
    private DetailsTreeState(String viewTitle){
        fViewTitle = viewTitle;
    }

    public String getViewTitle(){
        return fViewTitle;
    }

    public String toString(){
        return getViewTitle();
    }

    /**
     * Two states are equal when their titles match, and hashCode hashes the same title, so the two
     * stay consistent.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DetailsTreeState)) {
            return false;
        }
        DetailsTreeState detailsTreeState = (DetailsTreeState)other;
        if (!this.fViewTitle.equals(detailsTreeState.fViewTitle)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return fViewTitle.hashCode();
    }
}
