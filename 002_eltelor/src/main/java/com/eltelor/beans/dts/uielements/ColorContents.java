package com.eltelor.beans.dts.uielements;

import java.awt.Color;

/**
 * Colors used to display the different kinds of concept content.
 */
public final class ColorContents
{
    /// Property Color				
    public static final Color PROPERTIES_COLOR = Color.decode("#9F0099");            

    /// Synonym Color
    public static final Color SYNONYM_COLOR = Color.decode("#DC143C");  
    
    /// Association Color.
    public static final Color ASSOCIATION_COLOR = Color.decode("#803200");    
    /// Inverse Association Color.
    public static final Color INVERSE_ASSOCIATION_COLOR = ASSOCIATION_COLOR;
    /// Qualifier Color.
    public static final Color QUALIFIER_COLOR = Color.decode("#000080");
    
    /// Restriction Color
    public static final Color ROLE_COLOR = Color.decode("#009F00");     
    /**
     * Inverse roles share the role color, so changing ROLE_COLOR recolors both kinds of content.
     */
    public static final Color INVERSE_ROLE_COLOR = ROLE_COLOR;               
    
    /// RootConcept Color
    public static final Color ROOTCONCEPT_COLOR = Color.black;
    /// Superconcept Color
    public static final Color SUPERCONCEPT_COLOR = Color.blue;      
    /// Subconcept Color                		                    
    public static final Color SUBCONCEPT_COLOR = SUPERCONCEPT_COLOR;
    
    // Project/Concept Color
    public static final Color CODE_COLOR = Color.black;
    /**
     * Code, namespace and id are all black like the root concept, but they are kept as separate
     * constants so each can be changed on its own.
     */
    public static final Color NAMESPACE_COLOR = Color.black;
    public static final Color ID_COLOR = Color.black;
    public static final Color TERM_COLOR = Color.decode("#006A48");
    
    /// Primitive concept title color
    public static final Color PRIMITIVE_DEFINED_COLOR = Color.YELLOW.darker();
    
    /**
     * Each darker() multiplies the RGB parts by 0.7, so cyan (0,255,255) becomes (0,178,178), then
     * (0,124,124), then (0,86,86).
     */
    public static final Color KIND_COLOR = Color.cyan.darker().darker().darker();
    public static final Color SUBSET_COLOR = Color.decode("#947809");

    /// Authority, version, status and other plain attribute colors
    public static final Color AUTHORITY_COLOR = Color.black;
    public static final Color VERSION_COLOR = Color.black;
    public static final Color STATUS_COLOR = Color.black;
    public static final Color LOCAL_COLOR = Color.black;
    public static final Color READ_WRITE_COLOR = Color.black;
    public static final Color EXPRESSION_COLOR = QUALIFIER_COLOR;
    /// Inactive (retired) content is grayed
    public static final Color INACTIVE_COLOR = Color.gray;
}
