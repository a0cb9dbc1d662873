/*
 * Sorts arrays and vectors of DTS objects in place by a case-insensitive text key chosen from the
 * runtime type of the first element. The comparators cast every element to that type, so a mixed
 * array fails with ClassCastException; an array of an unrecognised type is left unchanged. Most
 * types are sorted with Arrays.sort on a single name or description. Roles, qualifiers and concept
 * associations go through a TreeSet whose comparator never reports equality, so elements with
 * equal keys are all kept. Concept ordering depends on a static setting shared by every caller.
 */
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
import com.eltelor.dts.client.match.Silo;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;

import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeSet;
import java.util.Vector;

/*
 * This class sorts an array of DTS objects
 *
 */


public final class Sorter {
    /**
     * Shared by all callers of conceptSort until it is changed. Only CODE switches the order to
     * codes; any other value, including unknown ones, sorts by name.
     */
    private static int CONCEPT_SORT_BY = 0;

    public static final int NAME = 0;
    public static final int CODE = 1;

    /**
     * call this method to set the ConceptSort sort field
     */
    public static void setConceptSortBy(int val) {
        // Takes effect on the next concept sort, whichever caller triggers it. For example,
        // setConceptSortBy(CODE) makes every later concept array sort by code.
        CONCEPT_SORT_BY = val;
    }

    public static void sort(Object[] input) {
        // Null or empty input is ignored, and only element 0 is inspected to pick the comparator.
        if (input == null || input.length < 1)
            return;
        
        int index = 0;
        Object test = input[index];
        // The first matching instanceof check wins, so an object implementing more than one of
        // these types is sorted by the earliest branch.
        if(test instanceof OntylogConcept) {
            conceptSort(input);
        } else if(test instanceof DTSProperty) {
            propertySort(input);
        } else if(test instanceof DTSRole) {
            roleSort(input);
        } else if(test instanceof Namespace) {
            namespaceSort(input);
        } else if(test instanceof Silo) {
            siloSort(input);
        } else if(test instanceof ConceptAssociation) {
            conceptAssociationSort(input);
        } else if(test instanceof ConceptAssociation) {
            inverseConceptAssociationSort(input);
        } else if(test instanceof Synonym) {
            synonymSort(input);
        } else if(test instanceof AssociationType) {
            associationTypeSort(input);
        } else if(test instanceof DTSPropertyType) {
            propertyTypeSort(input);
        } else if(test instanceof DTSRoleType) {
            roleTypeSort(input);
        } else if(test instanceof QualifierType) {
            qualifierTypeSort(input);
        } else if(test instanceof DTSQualifier) {
            qualifierSort(input);
        } else if(test instanceof Authority) {
            authoritySort(input);
        }

    }

  /**
   * sorts of type inverse ConceptAssociations
   */
  public static void sortInverse(Object[] input) {
    // Only concept-association arrays are handled here, ordered by association type name and then
    // the source concept's name. sort orders associations by the target concept instead. Any other
    // element type is left unchanged.
    if (input == null || input.length < 1)
        return;
        
    int index = 0;
    Object test = input[index];
    if(test instanceof ConceptAssociation) {
        inverseConceptAssociationSort(input);
    } 
  }

    /**
     * Sorting in case of DTSConcept, DTSProperty, DTSRole, 
     * calls appropriate sort routines
     */
     public static void sort(Vector v) {
        if (v == null || v.size() < 1)
            return;
        // The Vector is copied to an array, sorted there, and its contents replaced in sorted
        // order, so the same Vector object holds the result. Only concepts, properties and roles
        // are recognised; other element types are written back in their original order.
        Object[] input = v.toArray();
        
        int index = 0;
        Object test = input[index];
        if(test instanceof OntylogConcept) {
            conceptSort(input);
        } else if(test instanceof DTSProperty) {
            propertySort(input);
        } else if(test instanceof DTSRole) {
            roleSort(input);
        } 
        v.removeAllElements();
        v.addAll(Arrays.asList(input));
     }

    /**
     * Sorting with respect to property names,  in case of DTSProperty 
     */
    private static void propertySort(Object[] input) {
        if (input == null || input.length <= 0)
            return;
        // Sort the properties
        Arrays.sort(input, 
            new Comparator() {
            public int compare(Object a, Object b) {
                DTSProperty p1 = (DTSProperty) a;
                DTSProperty p2 = (DTSProperty) b;
                String name1 = p1.getName();
                String name2 = p2.getName();
                // Case-insensitive, so "apple" sorts before "Banana". Both names must be non-null,
                // or compareToIgnoreCase throws NullPointerException.
                return (name1.compareToIgnoreCase(name2));
            }
        });

    }

    /**
     * Sorting with respect to concept names or codes, in case of DTSConcept 
     */
    private static void conceptSort(Object[] input) {
        Comparator comp = null; 
        // Elements are cast to DTSObject, so the comparison works for any concept type that
        // carries a name and a code.
        switch (CONCEPT_SORT_BY) {
          case CODE:
            comp  =  new Comparator() {
                       public int compare(Object a, Object b) {
                            DTSObject c1 = (DTSObject) a;
                            DTSObject c2 = (DTSObject) b;
                            String name1 = c1.getCode();
                            String name2 = c2.getCode();
                                return (name1.compareToIgnoreCase(name2));
                       }
                    };
            break;
          case NAME:
          default:
            comp = new Comparator() {
                       public int compare(Object a, Object b) {
                            DTSObject c1 = (DTSObject) a;
                            DTSObject c2 = (DTSObject) b;
                            String name1 = c1.getName();
                            String name2 = c2.getName();
                            return (name1.compareToIgnoreCase(name2));
                       }
                   };
        }
        Arrays.sort(input, comp);
    }
    
    
    /**
     * Sorting with respect to DTSRole names and values, in case of DTSRole 
     */
    private static void roleSort(Object[] input) {
       // The key is the name followed directly by the value, with no separator. So name "ab" with
       // value "c" and name "a" with value "bc" both give "abc" and compare as equal keys.
       TreeSet tree = new TreeSet(new Comparator() {
            public int compare(Object a, Object b) {
                DTSRole o1 = (DTSRole) a;
                DTSRole o2 = (DTSRole) b;
                
                StringBuffer str1 = new StringBuffer();
                StringBuffer str2 = new StringBuffer();
                str1.append(o1.getName());
                str1.append(o1.getValue());
                str2.append(o2.getName());
                str2.append(o2.getValue());
                int isSame = str1.toString().compareToIgnoreCase(str2.toString());
                // Returning -1 for equal keys stops the TreeSet from treating them as duplicates.
                // Every element is kept, and the set's size matches the input length.
                return (isSame == 0 ? -1 : isSame);

            }
        });
        tree.addAll(Arrays.asList(input));
        // The set holds exactly input.length elements, so toArray fills the passed array itself
        // and writes the sorted order back into the caller's array.
        tree.toArray(input);
    }

    /**
     * Sorting by DTSQualifier name and value
     */
    private static void qualifierSort(Object[] input) {
       TreeSet tree = new TreeSet(new Comparator() {
            public int compare(Object a, Object b) {
                DTSQualifier o1 = (DTSQualifier) a;
                DTSQualifier o2 = (DTSQualifier) b;
                
                StringBuffer str1 = new StringBuffer();
                StringBuffer str2 = new StringBuffer();
                str1.append(o1.getName());
                str1.append(o1.getValue());
                str2.append(o2.getName());
                str2.append(o2.getValue());
                int isSame = str1.toString().compareToIgnoreCase(str2.toString());
                // Same equal-key handling as roleSort, so no qualifier is dropped from the result.
                return (isSame == 0 ? -1 : isSame);

            }
        });
        tree.addAll(Arrays.asList(input));
        // Writes the sorted qualifiers back into input, as in roleSort.
        tree.toArray(input);
    }

    /**
     * Sorting with respect to Namespace names, in case of Namespaces 
     */
    private static void namespaceSort(Object[] input) {
        if (input == null || input.length <= 0)
            return;
        // Sort the namespaces
        Arrays.sort(input, 
            new Comparator() {
            public int compare(Object a, Object b) {
                Namespace c1 = (Namespace) a;
                Namespace c2 = (Namespace) b;
                String name1 = c1.getName();
                String name2 = c2.getName();
                // Case-insensitive name order. Arrays.sort on objects is stable, so namespaces
                // with equal names keep their input order.
                return (name1.compareToIgnoreCase(name2));
            }
        });

    }

    /**
     * Sorting with respect to Names ,in case of Silo 
     */
    private static void siloSort(Object[] input) {
        if (input == null || input.length <= 0)
            return;
        // Sort the silos
        Arrays.sort(input, new Comparator() {
            public int compare(Object a, Object b) {
                Silo c1 = (Silo) a;
                Silo c2 = (Silo) b;
                String name1 = c1.getName();
                String name2 = c2.getName();
                return (name1.compareToIgnoreCase(name2));
            }
        });
    }

    /**
     * Sorting with respect to AssociationType name and concept to, in case of 
     *  conceptassociations
     */
    private static void conceptAssociationSort(Object[] input) {
        // The key is the association type name followed by the target concept name, e.g. "is a"
        // plus "Organ" gives "is aOrgan". Both the type and the target concept must be non-null.
        TreeSet tree = new TreeSet(new Comparator() {
            public int compare(Object a, Object b) {
                ConceptAssociation o1 = (ConceptAssociation) a;
                ConceptAssociation o2 = (ConceptAssociation) b;
                
                StringBuffer str1 = new StringBuffer();
                StringBuffer str2 = new StringBuffer();
                str1.append(o1.getAssociationType().getName());
                str1.append(o1.getToConcept().getName());
                str2.append(o2.getAssociationType().getName());
                str2.append(o2.getToConcept().getName());
                int isSame = str1.toString().compareToIgnoreCase(str2.toString());
                return (isSame == 0 ? -1 : isSame);

            }
        });
        tree.addAll(Arrays.asList(input));
        // Input is overwritten in key order, and elements with equal keys are all kept.
        tree.toArray(input);
    }

    /**
     * Sorting with respect to AssociationType name and concept from, in case 
     *  of conceptassociations
     */
    private static void inverseConceptAssociationSort(Object[] input) {
        // Mirrors conceptAssociationSort, but keys on getFromConcept instead of getToConcept, with
        // the same handling of equal keys.
        TreeSet tree = new TreeSet(new Comparator() {
            public int compare(Object a, Object b) {
                ConceptAssociation o1 = (ConceptAssociation) a;
                ConceptAssociation o2 = (ConceptAssociation) b;
                
                StringBuffer str1 = new StringBuffer();
                StringBuffer str2 = new StringBuffer();
                str1.append(o1.getAssociationType().getName());
                str1.append(o1.getFromConcept().getName());
                str2.append(o2.getAssociationType().getName());
                str2.append(o2.getFromConcept().getName());
                int isSame = str1.toString().compareToIgnoreCase(str2.toString());
                return (isSame == 0 ? -1 : isSame);

            }
        });
        tree.addAll(Arrays.asList(input));
        tree.toArray(input);
    }

    /**
     * Sorting with respect to Terms in case of Synonyms
     */
    private static void synonymSort(Object[] input) {
        if (input == null || input.length <= 0)
            return;
        // Sort the synonyms
        Arrays.sort(input, 
            new Comparator() {
            public int compare(Object a, Object b) {
                Synonym c1 = (Synonym) a;
                Synonym c2 = (Synonym) b;
                // Synonyms are ordered by the name of their term, so each synonym must have a term
                // with a non-null name.
                String name1 = c1.getTerm().getName();
                String name2 = c2.getTerm().getName();
                return (name1.compareToIgnoreCase(name2));
            }
        });

    }

    /**
     * Sorting with  respect to name in case of AssociationType
     */
    private static void associationTypeSort(Object[] input) {
        if (input == null || input.length <= 0)
            return;
        // Sort the associationTypes
        Arrays.sort(input, 
            new Comparator() {
            public int compare(Object a, Object b) {
                AssociationType c1 = (AssociationType) a;
                AssociationType c2 = (AssociationType) b;
                // Association types sort on name alone, case-insensitively. Types with equal names
                // keep their input order because Arrays.sort is stable.
                String name1 = c1.getName();
                String name2 = c2.getName();
                return (name1.compareToIgnoreCase(name2));
            }
        });

    }

    /**
     * Sorting with respect to name in case of propertyTypes
     */
    private static void propertyTypeSort(Object[] input) {
        if (input == null || input.length <= 0)
            return;
        // Sort the propertyTypes
        Arrays.sort(input, 
            new Comparator() {
            public int compare(Object a, Object b) {
                DTSPropertyType c1 = (DTSPropertyType) a;
                DTSPropertyType c2 = (DTSPropertyType) b;
                // Same name-only, case-insensitive ordering as the other type sorts.
                String name1 = c1.getName();
                String name2 = c2.getName();
                return (name1.compareToIgnoreCase(name2));
            }
        });

    }

    /**
     * Sorting with respect to name in case of DTSRoleType
     */
    private static void roleTypeSort(Object[] input) {
        if (input == null || input.length <= 0)
            return;
        // Sort the roleTypes
        Arrays.sort(input, 
            new Comparator() {
            public int compare(Object a, Object b) {
                DTSRoleType c1 = (DTSRoleType) a;
                DTSRoleType c2 = (DTSRoleType) b;
                // Role types are reached only through sort(Object[]); sort(Vector) does not
                // recognise them.
                String name1 = c1.getName();
                String name2 = c2.getName();
                return (name1.compareToIgnoreCase(name2));
            }
        });

    }

    /**
     * Sorting with respect to name in case of QualifierType
     */
    private static void qualifierTypeSort(Object[] input) {
        if (input == null || input.length <= 0)
            return;
        // Sort the qualifierTypes
        Arrays.sort(input,
            new Comparator() {
            public int compare(Object a, Object b) {
                QualifierType c1 = (QualifierType) a;
                QualifierType c2 = (QualifierType) b;
                String name1 = c1.getName();
                String name2 = c2.getName();
                return (name1.compareToIgnoreCase(name2));
            }
        });

    }

    /**
     * Sorting with respect to description in case of Authority
     */
    private static void authoritySort(Object[] input) {
        if (input == null || input.length <= 0)
            return;
        // Sort the authorities
        Arrays.sort(input, 
            new Comparator() {
            public int compare(Object a, Object b) {
                Authority c1 = (Authority) a;
                Authority c2 = (Authority) b;
                // Authorities sort by description rather than name. A null description in either
                // element throws NullPointerException.
                String name1 = c1.getDescription();
                String name2 = c2.getDescription();
                return (name1.compareToIgnoreCase(name2));
            }
        });

    }
}
