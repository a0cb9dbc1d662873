package com.eltelor.beans.dts.querymanager;

import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.common.subset.Subset;

import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.Vector;

/**
 *  Provides static methods and constants for sorting several common object
 *  types.
 */
public final class Sorter 
{
  /**
   * Shared by all callers. Any value other than CODE, including values out of range, sorts
   * concepts by name.
   */
  private static int CONCEPT_SORT_BY = 0;

  public static final int NAME = 0;
  public static final int CODE = 1;

  /**
   *  Sets the sort-by criteria for DTS Concepts without reliance on the
   *  preferences technique.
   */
  public static void setConceptSortBy(int x)
  { 
    CONCEPT_SORT_BY = x; 
  }

  /**
   *  Sorts an array based on the type of the first object in the array.
   *  For instance, if DTSConcepts are passed in, the array will be sorted
   *  using conceptSort().  If no valid first object is found, no action is
   *  performed.
   */
  public static void sort(Object[] obs)
  {
    // Do an instanceof check on the first object of the array.  Then pass it to the specific sorting method.
    if (obs == null || obs.length < 1) return;
    // Dispatch looks only at the first element, and every element is then cast to that type.
    // Specific types must be tested before DTSObject, which is last as the catch-all. Branches
    // that cast the whole array need an array whose runtime type matches, such as Synonym[], not a
    // plain Object[].
    if (obs[0] instanceof OntylogConcept) conceptSort(obs);
    else if (obs[0] instanceof DTSProperty) propertySort(obs);
    else if (obs[0] instanceof DTSRole) roleSort(obs);
    else if (obs[0] instanceof Namespace) namespaceSort(obs);
    else if (obs[0] instanceof ConceptAssociation) conceptAssociationSort(obs);
    else if (obs[0] instanceof ConceptAssociation) inverseConceptAssociationSort(obs);
    else if (obs[0] instanceof Synonym) synonymSort((Synonym[]) obs);
    else if (obs[0] instanceof AssociationType) associationTypeSort((AssociationType[]) obs);
    else if (obs[0] instanceof DTSPropertyType) propertyTypeSort((DTSPropertyType[]) obs);
    else if (obs[0] instanceof DTSRoleType) roleTypeSort((DTSRoleType[]) obs);
    else if (obs[0] instanceof QualifierType) qualifierTypeSort((QualifierType[]) obs);
    else if (obs[0] instanceof DTSQualifier) qualifierSort(obs);
    else if (obs[0] instanceof Authority) authoritySort((Authority[]) obs);
    else if (obs[0] instanceof ContentVersion) versionSort((ContentVersion[]) obs);
    else if (obs[0] instanceof Subset) subsetSort((Subset[]) obs);
    else if (obs[0] instanceof DTSObject) objectSort((DTSObject[]) obs);
  }

  /**
   *  Inverse-sorts an array based on the type of the first object in the array.
   *  ConceptAssociations are sorted using inverseConceptAssociationSort() and
   *  Synonyms using inverseSynonymSort().  If no valid first object is found,
   *  no action is performed.
   */
  public static void sortInverse(Object[] obs)
  {
    // Do an instanceof check on the first object of the array.  Then pass it to the specific sorting method.
    if (obs == null || obs.length < 1) return;
    // Only these two types are handled. Any other array is left in its original order.
    if (obs[0] instanceof ConceptAssociation) inverseConceptAssociationSort(obs);
    else if (obs[0] instanceof Synonym) inverseSynonymSort((Synonym[]) obs);
  }

  /**
   *  A convenience method that sorts the contents of a Vector of concepts,
   *  properties or roles. The Vector gets re-filled after sorting.
   */
  public static void sort(Vector v)
  {
    if (v == null || v.size() < 1) return;
    // Sorting happens on a copy, and the Vector is then refilled from it. Elements of other types
    // go back in their original order.
    Object[] obs = v.toArray();
    if (obs[0] instanceof OntylogConcept) conceptSort(obs);
    else if (obs[0] instanceof DTSProperty) propertySort(obs);
    else if (obs[0] instanceof DTSRole) roleSort(obs);
    v.removeAllElements();
    v.addAll(Arrays.asList(obs));
  }

  /**
   * NAME, then VALUE ASCENDING
   */
  private static void propertySort(Object[] obs)
  {
    if (obs == null || obs.length <= 0) return;
    Arrays.sort(obs, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        DTSProperty x = (DTSProperty) a;
        DTSProperty y = (DTSProperty) b;
        // if the two property names are equal, then compare the values instead
        int c = x.getName().compareToIgnoreCase(y.getName());
        // Comparison ignores case. For example, ("color","Blue") sorts before ("Color","red")
        // because the names tie and "Blue" precedes "red".
        if (c == 0) c = x.getValue().compareToIgnoreCase(y.getValue());
        return c;
      }
    });
  }

  private static void conceptSort(Object[] obs)
  {
    Comparator c = null;
    if (CONCEPT_SORT_BY!=CODE)
    {
      c = new Comparator()	// NAME-INCREASING
      {
        public int compare ( Object a, Object b )
        {
          DTSObject x = (DTSObject) a;
          DTSObject y = (DTSObject) b;
          return x.getName().compareToIgnoreCase(y.getName());
        }
      };
    }
    else
    {
      c = new Comparator()	// CODE-INCREASING
      {
        public int compare ( Object a, Object b )
        {
          DTSObject x = (DTSObject) a;
          DTSObject y = (DTSObject) b;
          return x.getCode().compareToIgnoreCase(y.getCode());
        }
      };
    }
    Arrays.sort(obs, c);
  }

  /**
   *  NAME, then VALUE ASCENDING
   *  Equal keys never compare as 0, so duplicates are kept.
   */
  private static void roleSort(Object[] obs)
  {
    TreeSet tree = new TreeSet(new Comparator()
    {
      public int compare(Object a, Object b)
      {
        int retval = 0;
        DTSRole x = (DTSRole) a;
        DTSRole y = (DTSRole) b;
        StringBuffer buf1 = new StringBuffer();
        StringBuffer buf2 = new StringBuffer();
        buf1.append(x.getName());
        buf1.append(x.getValue());
        buf2.append(y.getName());
        buf2.append(y.getValue());
        // Name and value are joined with no separator. For example, name "ab" with value "c" ties
        // with name "a" with value "bc".
        retval = buf1.toString().compareToIgnoreCase(buf2.toString());
        return retval == 0 ? -1 : retval;
      }
    });

    tree.addAll(Arrays.asList(obs));
    // The tree keeps every element, so its size equals obs.length. The sorted elements overwrite
    // obs in place.
    tree.toArray(obs);
  }

  /**
   *  NAME, then VALUE ASCENDING
   *  Equal keys never compare as 0, so duplicates are kept.
   */
  private static void qualifierSort(Object[] obs)
  {
    TreeSet tree = new TreeSet(new Comparator()
    {
      public int compare(Object a, Object b)
      {
        int retval = 0;
        DTSQualifier x = (DTSQualifier) a;
        DTSQualifier y = (DTSQualifier) b;
        StringBuffer buf1 = new StringBuffer();
        StringBuffer buf2 = new StringBuffer();
        buf1.append(x.getName());
        buf1.append(x.getValue());
        buf2.append(y.getName());
        buf2.append(y.getValue());
        // Same joined key as roleSort, so "ab"+"c" and "a"+"bc" compare as equal and fall to the
        // -1 tie.
        retval = buf1.toString().compareToIgnoreCase(buf2.toString());
        return retval == 0 ? -1 : retval;
      }
    });

    tree.addAll(Arrays.asList(obs));
    tree.toArray(obs);
  }
  
  private static void namespaceSort(Object[] obs)
  {
    if (obs == null || obs.length <= 0) return;
    Arrays.sort(obs, new Comparator()
    {
      public int compare(Object a, Object b)
      {
        Namespace x = (Namespace) a;
        Namespace y = (Namespace) b;
        return x.getName().compareToIgnoreCase(y.getName());
      }
    });
  }

  /**
   *  ASSOCIATION TYPE, then TO-CONCEPT NAME ASCENDING
   *  Equal keys never compare as 0, so duplicates are kept.
   */
  private static void conceptAssociationSort(Object[] obs)
  {
    TreeSet tree = new TreeSet(new Comparator()
    {
      public int compare(Object a, Object b)
      {
        int retval = 0;
        ConceptAssociation x = (ConceptAssociation) a;
        ConceptAssociation y = (ConceptAssociation) b;
        StringBuffer buf1 = new StringBuffer();
        StringBuffer buf2 = new StringBuffer();
        buf1.append(x.getAssociationType().getName());
        buf1.append(x.getToConcept().getName());
        buf2.append(y.getAssociationType().getName());
        buf2.append(y.getToConcept().getName());
        // The association type name and the target concept name are joined with no separator
        // before comparing.
        retval = buf1.toString().compareToIgnoreCase(buf2.toString());
        return retval == 0 ? -1 : retval;
      }
    });

    tree.addAll(Arrays.asList(obs));
    tree.toArray(obs);
  }

  /**
   *  ASSOCIATION INVERSE-NAME, then FROM-CONCEPT NAME ASCENDING
   *  Equal keys never compare as 0, so duplicates are kept.
   */
  private static void inverseConceptAssociationSort(Object[] obs)
  {
    TreeSet tree = new TreeSet(new Comparator()
    {
      public int compare(Object a, Object b)
      {
        int retval = 0;
        ConceptAssociation x = (ConceptAssociation) a;
        ConceptAssociation y = (ConceptAssociation) b;
        StringBuffer buf1 = new StringBuffer();
        StringBuffer buf2 = new StringBuffer();
        // The inverse name is used when present, so the inverse and forward views of the same type
        // group differently.
        buf1.append(getInverseName(x.getAssociationType()));
        buf1.append(x.getFromConcept().getName());
        buf2.append(getInverseName(y.getAssociationType()));
        buf2.append(y.getFromConcept().getName());
        retval = buf1.toString().compareToIgnoreCase(buf2.toString());
        return retval == 0 ? -1 : retval;
      }
    });

    tree.addAll(Arrays.asList(obs));
    tree.toArray(obs);
  }

  // convenience method to use in the above
  private static String getInverseName(AssociationType atype)
  {
    // An empty inverse name falls back to the forward name.
    return atype.getInverseName().equals("") ? atype.getName() : atype.getInverseName();
  }

  /**
   *  SYNONYM TYPE, then TERM NAME ASCENDING
   */
  private static void synonymSort(Synonym[] obs)
  {
    if (obs == null || obs.length <= 0) return;
    Arrays.sort(obs, new Comparator<Synonym>() 
                                  {
                                    public int compare(Synonym a, Synonym b)
                                    {
                                      int c = a.getName().compareToIgnoreCase(b.getName());
                                      if (c==0)
                                        return a.getTerm().getName().compareToIgnoreCase(b.getTerm().getName());
                                      return c;
                                    }
                                  }
               );
  }

  /**
   *  SYNONYM TYPE, then CONCEPT NAME ASCENDING
   */
  private static void inverseSynonymSort(Synonym[] obs)
  {
    if (obs == null || obs.length <= 0) return;
    Arrays.sort(obs, new Comparator<Synonym>()
                                  {
                                    public int compare(Synonym a, Synonym b)
                                    {
                                      int c = a.getName().compareToIgnoreCase(b.getName());
                                      if (c==0)
                                        return a.getConcept().getName().compareToIgnoreCase(b.getConcept().getName());
                                      return c;
                                    }
                                  }
               );
  }

  /**
   * Type arrays share the case-insensitive name order of objectSort.
   */
  private static void associationTypeSort(AssociationType[] obs)
  {
    objectSort(obs);
  }

  private static void propertyTypeSort(DTSPropertyType[] obs)
  {
    objectSort(obs);
  }

  private static void roleTypeSort(DTSRoleType[] obs)
  {
    objectSort(obs);
  }

  private static void qualifierTypeSort(QualifierType[] obs)
  {
    objectSort(obs);
  }

  private static void authoritySort(Authority[] obs)
  {
    if (obs == null || obs.length <= 0) return;
    Arrays.sort(obs, new Comparator<Authority>()
                                  {
                                    public int compare(Authority a, Authority b)
                                    {
                                      // Authorities are ordered by description, not by name.
                                      return a.getDescription().compareToIgnoreCase(b.getDescription());
                                    }
                                  }
               );
  }

  /**
   *  Sorts versions with latest release date first
   */
  private static void versionSort(ContentVersion[] obs)
  {
    if (obs == null || obs.length <= 0) return;
    Arrays.sort(obs, new Comparator<ContentVersion>()
                                  {
                                    public int compare(ContentVersion a, ContentVersion b)
                                    {
                                      // Comparing b to a reverses the natural date order.
                                      return b.getReleaseDate().compareTo(a.getReleaseDate());
                                    }
                                  }
               );
  }

  private static void subsetSort(Subset[] obs)
  {
    if (obs == null || obs.length <= 0) return;
    Arrays.sort(obs, new Comparator<Subset>()
                                  {
                                    public int compare(Subset a, Subset b)
                                    {
                                      return a.getName().compareToIgnoreCase(b.getName());
                                    }
                                  }
               );
  }

  private static void objectSort(DTSObject[] obs)
  {
    if (obs == null || obs.length <= 0) return;
    Arrays.sort(obs, new Comparator<DTSObject>()
                                  {
                                    public int compare(DTSObject a, DTSObject b)
                                    {
                                      return a.getName().compareToIgnoreCase(b.getName());
                                    }
                                  }
               );
  }
}
