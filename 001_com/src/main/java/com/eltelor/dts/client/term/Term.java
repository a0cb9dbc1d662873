package com.eltelor.dts.client.term;

import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.PropertiedObject;
import com.eltelor.dts.client.common.ItemStatus;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * A term within a DTS namespace.
 */
public class Term extends PropertiedObject {

	/**
	 * The termAssociations Vector contains the Vector of TermAssociation(s) for this Term
	 * @serial
	 */	
	Vector termAssociations;

	/**
	 * The inverseTermAssociations Vector contains the Vector of TermAssociation(s) for
	 * the inverse of this Term
	 * @serial
	 */	
	Vector inverseTermAssociations;

	/**
	 * The synonyms Vector contains the Vector of Synonym(s) for this Term
	 * @serial
	 */	
	Vector synonyms;

	/**
	 * The numOfSpecifiedTermAssociations contains the number of TermAssociation(s) that
	 * were specified for this Term.
	 * @serial
	 */
	private int numOfSpecifiedTermAssociations;

	/**
	 * The numOfSpecifiedInverseTermAssociations contains the number of inverse
	 * TermAssociation(s) that were specified for this Term.
	 * @serial
	 */
	private int numOfSpecifiedInverseTermAssociations;

	/**
	 * The numOfSpecifiedSynonyms contains the number of Synonym(s)
	 * that were specified for this Term.
	 * @serial
	 */
	private int numOfSpecifiedSynonyms;

    /** Empty constructor */	
    public Term() {
    }

    /**
     * Constructor that sets field values on this object. This method is used
     * to construct a Term object.
     *
     * @param name name of this Term
     * @param id identifier of this Term
     * @param code Code/Identifier of this Term from source terminology
     * @param namespaceId namespace id of this Term
     * @param snapshotDate snapshot date
     * @param revisionCreated date the item was created
     * @param revisionRetired date the item was retired
     */
    public Term(String name, 
                  int id, 
                  String code,
                  int namespaceId,
 	              Date snapshotDate,
 	              Date revisionCreated,
	              Date revisionRetired
    ) {
		// Associations and inverse associations start as empty vectors; synonyms stays null until
		// first added. The getters treat null as empty.
		super(name, id, code, namespaceId);
		this.termAssociations = new Vector<TermAssociation>();
		this.inverseTermAssociations = new Vector<TermAssociation>();
		// Field initializers have already run, so a null argument here overwrites the default
		// snapshot time with null.
		setSnapshotDate(snapshotDate);
		setRevisionCreated(revisionCreated);
		setRevisionRetired(revisionRetired);
	}
  
    /**
     * Constructor that sets field values on this object. This method is used
     * to construct a Term object.
     *
     * @param name name of this Term
     * @param id identifier of this Term
     * @param code Code/Identifier of this Term from source terminology
     * @param namespaceId namespace id of this Term
     */
    public Term(String name, 
                  int id, 
                  String code,
                  int namespaceId) {
    	// Snapshot and created dates are both set to now, and retired is null.
    	this(
    			name,
    	        id,
    	        code,
    	        namespaceId,
    	        new Date(), 
    	        new Date(),
    	        null);
    }

    /**
     * Constructor that sets name and namespace id on this object. This method
     * is used to construct a Term object.
     *
     * @param name name of this Term
     * @param namespaceId namespace id of this Term
     */
    public Term(String name, int namespaceId) {
        // The id is -1 and the code null. Two terms built this way in one namespace are equal()
        // whatever their names, since equals compares only id and namespace id.
        this(name, -1, null, namespaceId, new Date(), new Date(), null);
    }
    
    /**
     * Return the name of this term
     *
     * @return a String representing the value to match a string query on
     */
    public String getMatchString() {
        return getName();
    }
    
    /**
     * Add a single term association to the Term object.
     *
     * @param termAssociation - a single TermAssociation of this Term
     */
    public void addTermAssociation(TermAssociation termAssociation) {
        // Terms made with the empty constructor have null vectors, so each add creates its vector
        // on demand.
        if (termAssociations == null) {
        	termAssociations = new Vector<TermAssociation>();
        }  
        termAssociations.addElement(termAssociation);
    }

    /**
     * Delete a single term association for a Term.
     *
     * @param termAssociation - a single TermAssociation of this Term
     */
    public void deleteTermAssociation(TermAssociation termAssociation) {
        if (termAssociations != null) {
        	// Removes only the first element equal to the argument. It does nothing if there is
        	// none or the vector was never created.
        	termAssociations.removeElement(termAssociation);
        }  
    }

    /**
     * Add a single term association to the inverse of this Term object.
     *
     * @param inverseTermAssociation - a single TermAssociation of this Term
     */
    public void addInverseTermAssociation(TermAssociation inverseTermAssociation) {
        if (inverseTermAssociations == null) {
            inverseTermAssociations = new Vector<TermAssociation>();
        }  
        inverseTermAssociations.addElement(inverseTermAssociation);
    }

    /**
     * Delete a single inverse term association of this Term object.
     *
     * @param inverseTermAssociation - a single TermAssociation of this Term
     */
    public void deleteInverseTermAssociation(TermAssociation inverseTermAssociation) {
        if (inverseTermAssociations != null) {
        	inverseTermAssociations.removeElement(inverseTermAssociation);
        }  
    }

    /**
     * Add a single synonym to the Term object.
     *
     * @param synonym - a single Synonym of this Term
     */
    public void addSynonym(Synonym synonym) {
        if (synonyms == null) {
        	synonyms = new Vector<Synonym>();
        }  
        synonyms.addElement(synonym);
    }

    /**
     * Delete a single synonym for a Term.
     *
     * @param synonym - a single Synonym of this Term
     */
    public void deleteSynonym(Synonym synonym) {
        if (synonyms != null) {
        	synonyms.removeElement(synonym);
        }  
    }

    /**
     * Set the name of this object
     *
     * @param newName - String representing new value of the name of this instance
     */
    @Override
    public void setName(String newName) {
        super.setName(newName);
    }
    
    /**
     * Returns a TermAssociation[] of all term associations that are currently linked
     * to this Term object.
     * @return an array of TermAssociation objects
     */
    public TermAssociation[] getFetchedTermAssociations() {
        // Always returns a fresh array, never null, so changing the array does not change the
        // term. The elements themselves are shared.
        TermAssociation[] res = new TermAssociation[0];
        if (termAssociations != null) {
        	res = new TermAssociation[termAssociations.size()];
        	termAssociations.copyInto(res);
        }
        return res;
    }

    /**
      * Returns a TermAssociation[] of all term associations that are currently linked
      * to this Term object.
      * @return an array of TermAssociation objects
      */
	 public TermAssociation[] getTermAssociations() {
	    return getFetchedTermAssociations();
	 }
	 
	/**
	 * Adds the given term associations to those currently linked
	 * to this Term object.
	 *
	 * @param termAssoc an array of TermAssociation objects
	 */
	 public void setTermAssociations(TermAssociation[] termAssoc) {
        // This appends and does not replace: calling it twice keeps both batches. A null array
        // only ensures the vector exists.
        if (this.termAssociations == null)
	    	this.termAssociations = new Vector<TermAssociation>();
	    if (termAssoc != null) {
    	    for (int i = 0; i < termAssoc.length; i++) {
    		    this.termAssociations.addElement(termAssoc[i]);
    	    }
	    }
	}

	/**
     * @return the number of term associations that were specified in the Term object
     */
	public int getNumberOfSpecifiedTermAssociations() {
        // These specified counts are set independently and are not updated by add/delete, so they
        // can differ from the fetched array lengths.
        return numOfSpecifiedTermAssociations;
    }

    /**
     * @param count - int representing the number of term associations specified.
     */
    public void setNumberOfSpecifiedTermAssociations(int count) {
        numOfSpecifiedTermAssociations = count;
    }

    /**
     * Returns a TermAssociation[] of all inverse term associations that are currently linked
     * to this Term object.
     * @return an array of TermAssociation objects
     */
    public TermAssociation[] getFetchedInverseTermAssociations() {
        TermAssociation[] res = new TermAssociation[0];
        if (inverseTermAssociations != null) {
        	res = new TermAssociation[inverseTermAssociations.size()];
        	inverseTermAssociations.copyInto(res);
        }
        return res;
    }

    /**
     * Returns a TermAssociation[] of all inverse term associations that are currently linked
     * to this Term object.
     * @return an array of TermAssociation objects
     */
	 public TermAssociation[] getInverseTermAssociations() {
	    return getFetchedInverseTermAssociations();
	 }
	 
	/**
	 * Adds the given inverse term associations to those currently linked
	 * to this Term object.
	 *
	 * @param inverseTermAssoc an array of TermAssociation objects
	 */
	 public void setInverseTermAssociations(TermAssociation[] inverseTermAssoc) {
        // Appends like setTermAssociations; existing inverse associations are kept.
        if (this.inverseTermAssociations == null)
	    	this.inverseTermAssociations = new Vector<TermAssociation>();
	    if (inverseTermAssoc != null) {
    	    for (int i = 0; i < inverseTermAssoc.length; i++) {
    		    this.inverseTermAssociations.addElement(inverseTermAssoc[i]);
    	    }
	    }
	}

	/**
     * @return the number of inverse term associations that were specified in the Term object
     */
	public int getNumberOfSpecifiedInverseTermAssociations() {
        return numOfSpecifiedInverseTermAssociations;
    }

    /**
     * @param count - int representing the number of inverse term associations specified.
     */
    public void setNumberOfSpecifiedInverseTermAssociations(int count) {
        numOfSpecifiedInverseTermAssociations = count;
    }
    
    /**
     * Returns a Synonym[] of all synonyms that are currently linked
     * to this Term object.
     * @return an array of Synonym objects
     */
    public Synonym[] getFetchedSynonyms() {
        Synonym[] res = new Synonym[0];
        if (synonyms != null) {
    	    res = new Synonym[synonyms.size()];
    	    synonyms.copyInto(res);
    	}
        return res;
    }

    
    /**
     * Returns a Synonym[] of all synonyms that are currently linked
     * to this Term object.
     * @return an array of Synonym objects
     */
     public Synonym[] getSynonyms() {
	    return getFetchedSynonyms();
	 }

	 /**
	 * Adds the given synonyms to those currently linked
	 * to this Term object.
	 *
	 * @param syns an array of Synonym objects
	 */
	 public void setSynonyms(Synonym[] syns) {
        // Appends like setTermAssociations; existing synonyms are kept.
        if (this.synonyms == null)
	    	this.synonyms = new Vector<Synonym>();
        if (syns != null) {
    	    for (int i = 0; i < syns.length; i++) {
    		    this.synonyms.addElement(syns[i]);
    	    }
        }
	}

	/**
     * @return the number of synonyms that were specified in the Term object
     */
	public int getNumberOfSpecifiedSynonyms() {
        return numOfSpecifiedSynonyms;
    }

    /**
     * Current status of this Term.
     */
	private ItemStatus status = ItemStatus.ACTIVE;
    /**
     * New terms default to ItemStatus.ACTIVE.
     */
    public ItemStatus getStatus() { return status; }
    public void setStatus(ItemStatus status) { this.status = status; }
    
    /** 
     * The date of the snapshot of the Item 
     */
	private Date snapshotDate = Calendar.getInstance().getTime();
	
    /**
     * @return the date of the snapshot of the Item. This method is a getter for the
     * instance variable snapshotDate of the Item.
     */
    public Date getSnapshotDate() {
   		return snapshotDate;
    }

    /**
     * Protected so only constructors and subclasses can change it. A term built with the empty
     * constructor keeps the time of its creation.
     */
    protected void setSnapshotDate(Date snapshotDate) {
   		this.snapshotDate = snapshotDate;
    }

    /**
     * @param count - int representing the number of synonyms specified.
     */
    public void setNumberOfSpecifiedSynonyms(int count) {
        numOfSpecifiedSynonyms = count;
    }

    /**
     * Compares the id and namespace id of this Term with those of a
     * second Term. A true value is returned if both match; a false value
     * is returned if either differs or if the object passed in is not an
     * instance of Term.
     *
     * @param obj a Term object to compare to this object
     * @return true if obj is a Term with the same id and namespace id
     */
    @Override
    public boolean equals(Object obj) {
        // Name, code, status and associations take no part in equality.
        if (this == obj) return true;
        if (obj instanceof Term) {
            Term term = (Term)obj;
            if (getId() != term.getId()) return false;
            if (getNamespaceId() != term.getNamespaceId()) return false;
        } else {
            return false;
        }
        return true;
    }

    
}
