/*
 * Ordered stages of a classification run, each with display text and a step number that yields a
 * rough percentage; several stages share step 1.
 */
package com.eltelor.classifier.util;

public enum ClassifierProgress
{
    QUEUED ("Queued", 0),
    LOADING_BASE("Loading Reasoner for Base Namespace", 1),
    CREATING_BASE("Creating Reasoner for Base Namespace", 1),
    SAVING_BASE ("Saving Reasoner", 1),
    LOADING_DATA ("Loading Data", 2),
    BUILD_AXIOMS ("Building Axioms", 3),
    LOAD_AXIOMS ("Loading Axioms", 4),
    CLASSIFY ("Classifying", 5),
    BUILD_ONTOLOGY ("Building Ontology", 6),
    GET_INFERRED("Getting Inferred Axioms", 7),
    CHECKING_ERRORS("Checking for Classification Errors", 8),
    POP_INF_HIERARCHY("Populating Inferred Hierarchy", 9),
    POP_INF_ROLES ("Populating Role Completion", 10),
    CLEANUP("Cleaning Up", 11),
    WRITING_RESULTS("Writing Results to Database", 12),
    DONE ("Done", 13);

    /**
     * Divisor for the percentage; DONE has step 13, so it reports 100.
     */
    private static int TOTAL_STEPS = 13;

    private String name;
    private int stepNumber;

    ClassifierProgress(String name, int stepNumber)
    {
        this.name = name;
        this.stepNumber = stepNumber;
    }

    public String toString()
    {
        return name;
    }

    public int getPercentComplete()
    {
        // steps are numbered 0 to TOTAL_STEPS
        float fStepNumber = stepNumber;
        // Float division, then truncation: BUILD_AXIOMS (step 3) gives 3/13·100 ≈ 23.07, reported
        // as 23, and QUEUED gives 0.
        return (int)((fStepNumber/TOTAL_STEPS)*100);
    }
}
