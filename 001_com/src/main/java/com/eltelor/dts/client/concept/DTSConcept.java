package com.eltelor.dts.client.concept;

import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.PropertiedObject;
import com.eltelor.dts.client.common.ItemStatus;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Concept is a object in the terminology, which contains information about code, name,
 * description, attributes.
 */
public class DTSConcept extends PropertiedObject {

  /**
   * Plain HashSets, so duplicates are decided by the elements' equals and hashCode, and iteration
   * order is unspecified.
   */
  private Set conceptAssociations;
  private Set inverseConceptAssociations;
  private Set synonyms;
  private Synonym preferredSynonym;
  /**
   * These counts are stored exactly as given. Nothing in this class keeps them in step with the
   * sizes of the fetched sets.
   */
  private int numofSpecificConceptAssoc;
  private int numofSpecificInverseConceptAssoc;
  private int numofSpecificSynonym;
  /**
   * A concept built through any constructor is active until setStatus changes it.
   */
  private ItemStatus status = ItemStatus.ACTIVE;  // default to active concept

  public DTSConcept(String conceptName, int conceptId, String conceptCode,
                    int contentContainerId, Date snapshotDate, Date revisionCreated,
                    Date revisionRetired) {
    super(conceptName, conceptId, conceptCode, contentContainerId);
    conceptAssociations = new HashSet();
    synonyms = new HashSet();
    inverseConceptAssociations = new HashSet();
    // The field initializer for snapshotDate runs before this body, so this call replaces the
    // creation-time default. A null argument leaves the date null.
    setSnapshotDate(snapshotDate);
    setRevisionCreated(revisionCreated);
    setRevisionRetired(revisionRetired);

  }

  public DTSConcept(String conceptName, int conceptId, String conceptCode,
                    int contentContainerId) {
    // Both the snapshot and creation dates default to now, and the retired date stays null.
    this(conceptName, conceptId, conceptCode, contentContainerId,
         new Date(), new Date(), null);
  }
  
  public DTSConcept(String conceptName, int contentContainerId) {
    // The id becomes -1 and the code null. Because equals compares only id and namespace id, any
    // two concepts built this way in the same namespace are equal whatever their names.
    this(conceptName, -1, null, contentContainerId);
  }
  
  public DTSConcept(String conceptName, String conceptCode, int contentContainerId) {
    this(conceptName, -1, conceptCode, contentContainerId);
  }
  /**
   * Gets the string used for concept based matching.
   */
  public String getMatchString() {
    return getName();
  }

  //---------- Methods used for association operations ----------//

  /**
   * Returns all concept associations from this concept.
   * The associations are those that were loaded from the database when
   * this concept was populated .
   *
   * @return Array of <code>ConceptAssociation</code> objects that are currently
   * associated to this concept.
   */
  public ConceptAssociation[] getFetchedConceptAssociations() {
    // toArray gives a fresh array on each call, so editing it does not change the concept. The
    // element order is unspecified.
    return (ConceptAssociation[])conceptAssociations.toArray(
        new ConceptAssociation[0]);
  }

  /**
   * Get the number of specified concept associations.
   *
   */
  public int getNumberOfSpecifiedConceptAssociations() {
    return numofSpecificConceptAssoc;
  }

  public void setNumberOfSpecifiedConceptAssociations( int count ) {
    numofSpecificConceptAssoc = count;
  }
  
  /**
   * Returns all inverse concept relationships for this concept.
   * "Inverse" relationships are those in which this concept is the target.
   *
   * @return Array of <code>ConceptAssociation</code> objects that are currently
   * associated to this concept as an inverse rel.
   */
  public ConceptAssociation[] getFetchedInverseConceptAssociations() {
    return (ConceptAssociation[])inverseConceptAssociations.
        toArray(
            new ConceptAssociation[0]);
  }

  /**
   * Get the number of specified inverse concept associations.
   *
   */
  public int getNumberOfSpecifiedInverseConceptAssociations() {
    return numofSpecificInverseConceptAssoc;
  }

  public void setNumberOfSpecifiedInverseConceptAssociations( int count ) {
    numofSpecificInverseConceptAssoc = count;
  }

  //---------- Methods used for synonym operations ----------//

  /**
   * Returns all synonyms for this concept.
   * The synonyms are those that were loaded from the database when this
   * concept was populated .
   *
   * @return Array of <code>Synonym</code> objects that are currently
   * associated to this concept.
   */
  public Synonym[] getFetchedSynonyms() {
    return (Synonym[])synonyms.toArray(new Synonym[0]);
  }
  
  /**
   * Get the number of specified concept synonyms.
   *
   */
  public int getNumberOfSpecifiedSynonyms() {
    return numofSpecificSynonym;
  }

  public void setNumberOfSpecifiedSynonyms( int count ) {
    numofSpecificSynonym = count;
  }

  /**
   * Returns the preferred term for this concept.  If a synonym was not designated as
   * the preferred one then this method will return null - even though there may be
   * synonyms fetched for this object.
   *
   * @return Preferred <code>Synonym</code> object
   */
  public Synonym getFetchedPreferredTerm() {
    return preferredSynonym;
  }

  /**
   * Adds a new concept association to this concept's existing associations.
   *
   * @param conceptAssociation New <code>ConceptAssociation</code> object
   * @return false if the association is null or has already been added
   */
  public boolean addConceptAssociation(ConceptAssociation conceptAssociation) {
    if (conceptAssociation == null) {
      return false;
    }    
    // Set.add returns false for an equal association already present, so duplicates are reported
    // as not added.
    return conceptAssociations.add(conceptAssociation);    
  }

  /**
   * Checks if the concept has this concept association.
   *
   * @return boolean true or false
   */
  public boolean containsConceptAssociation(ConceptAssociation conceptAssociation) {
    if (conceptAssociation == null) {
      return false;
    }
    return conceptAssociations.contains(conceptAssociation);
  }

  /**
   * Deletes this specific concept association from this concept.
   *
   * @return false if the association is null or this concept doesn't have
   * this concept association
   */
  public boolean deleteConceptAssociation(ConceptAssociation conceptAssociation) {
    if (conceptAssociation == null) {
      return false;
    }
    return conceptAssociations.remove(conceptAssociation);
  }

  /**
   * Adds a <code>Synonym</code> to this concept.
   *
   * @return true if the <code>Synonym</code> was added to the concept and false otherwise
   */
  public boolean addSynonym(Synonym synonym) {
    boolean b = false;
    if (synonym == null) {
      b = false;
    } else {
      // The history-list flag is set even when the add below is refused as a duplicate.
      synonym.setForHistoryList(true); 
      b = synonyms.add(synonym);     
      if (synonym.isPreferred()) {
        // The last preferred synonym passed in becomes the preferred term, even when the set
        // rejected it because an equal one was already stored.
        preferredSynonym = synonym;
      }
    }
    return b;
  }

  /**
   * Checks if the concept has this synonym, either as an equal object or one
   * with the same string form.
   *
   * @return boolean true or false
   */
  public boolean containsSynonym(Synonym synonym) {
    if (synonym == null) {
      return false;
    }
    boolean rtn = synonyms.contains(synonym); 
    // The fallback compares string forms one by one, so a synonym equal by toString counts as
    // contained even when equals says otherwise. This costs a pass over all synonyms.
    if (!rtn && synonyms != null && synonyms.size() > 0){
      Iterator iter = synonyms.iterator();    
      while (iter.hasNext()){
        Object obj = iter.next(); 
        if (obj != null && obj.toString().equals(synonym.toString())){
          return true;
        }
      }
    } 
    return rtn;
  }

  /**
   * Deletes the <code>Synonym</code> from this concept.  If the deleted synonym was
   * preferred, another preferred synonym, if any, becomes the preferred term.
   *
   * @return true if <code>Synonym</code> was removed from this concept; false otherwise
   */
  public boolean deleteSynonym(Synonym synonym) {   
    boolean b = false;
    if (synonym == null) {
      b = false;
    } else {     
      b = synonyms.remove(synonym);
      // Only the argument's preferred flag is checked. When several remaining synonyms are
      // preferred, hash order decides which one takes over; if none is preferred, the preferred
      // term stays null.
      if (b && synonym.isPreferred()) {
        preferredSynonym = null;
        Iterator it = synonyms.iterator();
        Synonym s;
        while (it.hasNext()) {
          s = (Synonym) it.next();
          if (s.isPreferred()) {
            preferredSynonym = s;
            break;
          }
        }
      }
    }
    return b;
  }

  /**
   * Adds an "inverse" concept association to this concept's existing associations.
   *
   * @return false if the association is null, true otherwise
   */
  public boolean addInverseConceptAssociation(ConceptAssociation
                                              invConceptAssociation) {
    if (invConceptAssociation == null) {
      return false;
    }
    // Unlike addConceptAssociation, this returns true even when an equal association is already
    // present.
    inverseConceptAssociations.add(invConceptAssociation);
    return true;
  }

  /**
   * Checks if the concept has this inverse concept association.
   *
   * @return boolean true or false
   */
  public boolean containsInverseConceptAssociation(ConceptAssociation
                                                   invConceptAssociation) {
    if (invConceptAssociation == null) {
      return false;
    }
    return inverseConceptAssociations.contains(invConceptAssociation);
  }

  /**
   * Deletes this specific inverse association from this concept.
   *
   * @return false if the association is null, true otherwise
   */
  public boolean deleteInverseConceptAssociation(ConceptAssociation
                                                 invConceptAssociation) {
    if (invConceptAssociation == null) {
      return false;
    }
    // Returns true whether or not anything was actually removed.
    inverseConceptAssociations.remove(invConceptAssociation);
    return true;
  }

  /**
   * Gets the status of this concept (e.g. active or inactive) based on its status
   * at its current revision
   * @return ItemStatus the status returned
   * @see ItemStatus
   */
  public ItemStatus getStatus() {
    return status;
  }

  /**
   * Sets the status of this concept (e.g. active or inactive) based on its status
   * at its current revision
   * @param status see {@link #getStatus()}
   */
  public void setStatus( ItemStatus status ) {
    this.status = status;
  }

  /**
   * The date and time from which this concept is an exact replica of what's in the
   * DTS database.
   */
  private Date snapshotDate = Calendar.getInstance().getTime();

  /**
   * Gets the date and time from which this concept is an exact replica of what's in the
   * DTS database.
   */
  public Date getSnapshotDate() {
    // The stored Date object itself is returned, so a caller that mutates it changes this
    // concept's snapshot date.
    return snapshotDate;
  }

  /** Sets the snapshot date. */
  protected void setSnapshotDate(Date snapshotDate) {
    this.snapshotDate = snapshotDate;
  }
  
  /**
   * Indicates whether the given object is a concept with the same id and namespace id.
   *
   * @param obj Some object
   */
  public boolean equals(Object obj) {
    // Only id and namespace id are compared; name, code, status and fetched data are ignored.
    // Subclass instances can therefore equal a plain DTSConcept.
    if (this == obj) { return true; }
    if (obj instanceof DTSConcept) {
      DTSConcept concept = (DTSConcept) obj;
      if (getId() != concept.getId()) {
        return false;
      }
      if (getNamespaceId() != concept.getNamespaceId()) {
        return false;
      }
      return true;
    }
    return false;
  }

}
