package com.eltelor.beans.dts.uielements;

import com.eltelor.beans.apelres.ApelResourceMgr;

import javax.swing.ImageIcon;

/**
 * Singleton holding one shared icon array. It is indexed by the *_IDX constants, and several
 * constants point at the same slot.
 */
public class IconProvider {
	
	public static final int KIND_IDX  				= 1;
	public static final int ROLE_IDX   				= 2;
	public static final int INVERSE_ROLE_IDX        = ROLE_IDX;				// Same icon as In role or out role.
	public static final int PROPERTY_IDX			= 3;
	public static final int PRIM_VS_DEF_IDX       	= 5;
	public static final int PRIMSING_IDX          	= 6;
	public static final int PRIMMULT_IDX          	= 7;
	public static final int DEFSING_IDX           	= 8;
	public static final int DEFMULT_IDX           	= 9;
	/**
	 * Parent icons sit PARENT_OFFSET slots after their plain versions, e.g. PRIMSING_IDX 6 + 4 =
	 * PRIMSING_PAR_IDX 10. Moving either block breaks that arithmetic.
	 */
	public static final int PRIMSING_PAR_IDX      	= 10;
	public static final int PRIMMULT_PAR_IDX      	= 11;
	public static final int DEFSING_PAR_IDX       	= 12;
	public static final int DEFMULT_PAR_IDX       	= 13;
	public static final int PRIMITIVE_IDX    		= 14;
	public static final int DEFINED_IDX    			= 15;
	public static final int UNEDIT_IDX	  			= 16;
	public static final int CODE_IDX	  			= UNEDIT_IDX;
	public static final int ID_IDX		  			= UNEDIT_IDX;
	// The +4 offset refers to the 'PARENT' (super or sub concept) version of the above indices.
	public static final int PARENT_OFFSET=4;							// Don't change this!!!
    // Superconcept uses same icon as PRIM_SING_PAR.
	public static final int SUPERCONCEPT_IDX = PRIMSING_PAR_IDX;
	// Subconcept uses same icon as PRIM_SING.
	public static final int SUBCONCEPT_IDX = PRIMSING_IDX;
	public static final int DEF_VS_PRIM_IDX			= 17;
	public static final int PROPERTY_GRAY_IDX		= 18;
	public static final int KIND_GRAY_IDX			= 19;
	public static final int NAMESPACE_IDX			= UNEDIT_IDX;
	public static final int TERM_IDX				= 20;

	/**
	 * Slot numbers are not in declaration order. The array is filled by index, so only the numbers
	 * matter.
	 */
	public static final int SYNONYM_IDX = 23;
	public static final int ASSOCIATION_IDX = 21;
	// Inverse association uses same icon as association
	public static final int INVERSE_ASSOCIATION_IDX = ASSOCIATION_IDX;
	public static final int QUALIFIER_IDX = 22;

	public static final int NOT_IDX   = 24;
	public static final int AND_IDX   = 25;
	public static final int OR_IDX    = 26;
	public static final int EXCLUSIVELY_IDX   = 27;
	public static final int XMLELEMENT_IDX    = 28;
	public static final int ROLE_GROUP_IDX	  = 29;
	public static final int EXCLUDE_IDX       = 30;
	public static final int CONCEPT_ONLY_IDX  = 31;
	public static final int CONCEPT_ALL_IDX   = 32;
	public static final int SUBSET_IDX        = 33;

	private ImageIcon[] m_pIcons = null;

	protected IconProvider()
	{
		// Size 43 covers the highest index callers pass, 42; slots 34 to 42 have no image yet
		// and stay null. A new constant above 42 needs a larger
		// array, or its assignment throws ArrayIndexOutOfBoundsException.
		m_pIcons = new ImageIcon[43];
		
		// Slots 0 and 4 have no constant of their own. They are reached only by raw index or
		// through getDTSIcons.
		m_pIcons[ 0] = ApelResourceMgr.getImageIcon( "blue-ball.gif" );
		
		m_pIcons[KIND_IDX] =  ApelResourceMgr.getImageIcon( "kind.gif" );
		m_pIcons[ROLE_IDX] =  ApelResourceMgr.getImageIcon( "role.gif" );
		m_pIcons[PROPERTY_IDX] =  ApelResourceMgr.getImageIcon( "prop.gif" );
		m_pIcons[ 4] = ApelResourceMgr.getImageIcon( "red-ball.gif" );
		// This is slot PRIM_VS_DEF_IDX.
		m_pIcons[ 5] = ApelResourceMgr.getImageIcon( "yellow-ball.gif" );
		m_pIcons[ 6] = ApelResourceMgr.getImageIcon( "singleprimitive.gif" );
		m_pIcons[ 7] = ApelResourceMgr.getImageIcon( "multipleprimitive.gif" );
		m_pIcons[ 8] = ApelResourceMgr.getImageIcon( "singledefined.gif" );
		m_pIcons[ 9] = ApelResourceMgr.getImageIcon( "multipledefined.gif" );
		m_pIcons[10] = ApelResourceMgr.getImageIcon( "singleprimitiveP.gif" );
		m_pIcons[11] = ApelResourceMgr.getImageIcon( "multipleprimitiveP.gif" );
		m_pIcons[12] = ApelResourceMgr.getImageIcon( "singledefinedP.gif" );
		m_pIcons[13] = ApelResourceMgr.getImageIcon( "multipledefinedP.gif" );
		// Primitive icon.
		m_pIcons[PRIMITIVE_IDX] = ApelResourceMgr.getImageIcon( "primitive.gif" );
		// Defined icon - use blue ball.
		m_pIcons[DEFINED_IDX] = ApelResourceMgr.getImageIcon( "blue-ball.gif" );
		// CODE_IDX, ID_IDX and NAMESPACE_IDX all resolve to this slot.
		m_pIcons[UNEDIT_IDX] = ApelResourceMgr.getImageIcon( "unedit.gif" );
		
		m_pIcons[DEF_VS_PRIM_IDX] = ApelResourceMgr.getImageIcon( "definedicon.gif" );
		m_pIcons[PROPERTY_GRAY_IDX] = ApelResourceMgr.getImageIcon( "prop_gray.gif" );
		m_pIcons[KIND_GRAY_IDX] = ApelResourceMgr.getImageIcon( "kind_gray.gif" );
		
		m_pIcons[TERM_IDX] = ApelResourceMgr.getImageIcon( "term.gif" );
		m_pIcons[ASSOCIATION_IDX] = ApelResourceMgr.getImageIcon( "association.gif" );
		m_pIcons[QUALIFIER_IDX] = ApelResourceMgr.getImageIcon( "qualifier.gif" );
		m_pIcons[SYNONYM_IDX] = ApelResourceMgr.getImageIcon( "synonym.gif" );
                
		m_pIcons[NOT_IDX] = ApelResourceMgr.getImageIcon( "not.gif" );
		m_pIcons[AND_IDX] = ApelResourceMgr.getImageIcon( "and.gif" );
		m_pIcons[OR_IDX] = ApelResourceMgr.getImageIcon( "or.gif" );
		m_pIcons[EXCLUSIVELY_IDX] = ApelResourceMgr.getImageIcon( "exclusively.gif" );	
		m_pIcons[XMLELEMENT_IDX] = ApelResourceMgr.getImageIcon( "xmlelement.gif" );
		m_pIcons[ROLE_GROUP_IDX] = ApelResourceMgr.getImageIcon( "role_group.gif" );
		m_pIcons[EXCLUDE_IDX] = ApelResourceMgr.getImageIcon( "dts/exclude.gif" );
		m_pIcons[CONCEPT_ONLY_IDX] = ApelResourceMgr.getImageIcon( "blue-ball.gif" );
		m_pIcons[CONCEPT_ALL_IDX] = ApelResourceMgr.getImageIcon( "blue-parent.gif" );
		// Subset
		m_pIcons[SUBSET_IDX] = ApelResourceMgr.getImageIcon( "dts/subset.gif" );
	}

	/**
	 * Created when the class loads, so every image is loaded once up front.
	 */
	private static IconProvider _instance = new IconProvider();

	public static IconProvider instance()
	{
		return _instance;
	}

	/**
	 * Returns the internal array itself, so a caller's write changes the icon for everyone.
	 */
	public ImageIcon[] getDTSIcons()
	{
		return m_pIcons;
	}

	/**
	 * Not bounds-checked: an index outside 0–42 throws ArrayIndexOutOfBoundsException.
	 */
	public ImageIcon getDTSIcon(int iIdx)
	{
		return m_pIcons[iIdx];
	}
	
}
