package com.eltelor.beans.dts.querymanager;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.panels.SelectCodeAndIdGeneratorPanel;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.Association;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ConceptAssociation;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.association.TermAssociation;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.common.CodeAndIDGenerator;
import com.eltelor.dts.client.concept.BaseLocalConceptQuery;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.client.concept.OntylogExtConceptQuery;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.Term;

import javax.swing.JOptionPane;

/**
 * Process-wide facade for knowledge base writes. Each write catches its own exceptions, reports
 * them through the UI, and returns false, 0 or nothing instead of throwing.
 */
public class WriteManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static WriteManager fInstance = new WriteManager();
    /**
     * Used to break long warning messages over several lines.
     */
    private static final String LS = System.getProperty("line.separator");
    private Term fNewTerm = null;
    
    public static WriteManager getInstance() {
        return fInstance;
    }

    public void close() {
        // After close, getInstance returns null; nothing here creates a new instance.
        fInstance = null;
    }
    
    private WriteManager() {
    }

    /**
     * Holds the last term added through addNewTermToKB; other callers may set or clear it
     * directly.
     */
    public void setNewTerm(Term term) {	fNewTerm = term; }
    public Term getNewTerm( ) {	return fNewTerm; }
    public void clearNewTerm() { fNewTerm = null;  }
    
    // -------------------------------------------------------------------------
    /**
     * adds new concept (with the defined view attribute set)
     *  to the current dts knowledge base
     */
    public boolean addNewConceptToKB(OntylogConcept theNewConcept, Namespace namespace) {
        // The name is checked before anything is sent to the server. On failure the check has
        // already warned the user, so the method just returns false.
        if (!doKbWriteSafetyChecks(theNewConcept.getName()))
            return false;
        try {
            DTSQuery queryMgr = DTSAppManager.getQuery();
            BaseLocalConceptQuery thesaurusQuery  = queryMgr.getThesaurusQuery();
            // Concepts in an Ontylog extension namespace are written through the extension query.
            // All other namespace types use the thesaurus query.
            if (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
            	thesaurusQuery = queryMgr.getOntylogExtConceptQuery();
            }  

            // create code generator
            //
            ApelApp apelApp = BeanContext.getInstance().getApelApp();
            // A new generator is obtained from the selection panel on every add. The generator
            // that applies is whatever that panel returns now, not one cached in this class.
            CodeAndIDGenerator myCodeAndIdGen = 
            	new SelectCodeAndIdGeneratorPanel(apelApp.getApelConfig(), apelApp.getServerConn() ).getCodeAndIDGenerator();
            
            // fill in the Code & ID field by calling the appropriate CodeId Generator
            //
            ConceptAttributeSetDescriptor asd =  new ConceptAttributeSetDescriptor("Defined View");  
            // Asks the server to return the concept with its defined view attributes filled in.
            asd.setDefinedViewAttributes(true);
            // The code and ID are set on the concept before addConcept, so the server receives
            // them with the concept.
            String theNewCode = myCodeAndIdGen.getCode(theNewConcept); 
            int theNewId = myCodeAndIdGen.getId(theNewConcept);
            theNewConcept.setId(theNewId);
            theNewConcept.setCode(theNewCode);
            // The server returns the stored concept, and this line replaces the local reference
            // with it. The updatePrimitive call below therefore works on the server's copy, not
            // the object the caller passed in.
            theNewConcept = (OntylogConcept) thesaurusQuery.addConcept(theNewConcept, asd);
            Categories.data().debug("WriteManager.addNewConceptToKB():getting code and ID: "
            						+ Converters.conceptToString( theNewConcept ) );
            // The cast holds because thesaurusQuery was switched to the Ontylog extension query
            // under the same namespace test above. The two tests must stay in step.
            if (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
            	((OntylogExtConceptQuery) thesaurusQuery).updatePrimitive( theNewConcept, true);
            }
			return true;
        }
        catch (DTSException ex)
        {
        	// Errors whose message starts with "DTS-0010" are shown to the user as a plain
        	// warning. Every other DTSException goes to the general exception handler.
        	if (ex.getMessage().startsWith("DTS-0010")) {
        		ApelApp.showWarningMsg(ex.getMessage(), BeanContext.getInstance().getMainAppFrame());
        	} else {
        		String s = "Exception creating the new Concept.";
        		handleException(s,ex);
        	}            	
        }
        catch (Exception ex)
        {
        	String s = "Exception creating the new Concept.";
			handleException(s,ex);
        }
        // This point is reached only after an exception has been reported. On success the method
        // returns true from inside the try.
        return false;
    }

    // -------------------------------------------------------------------------
    public boolean addNewTermToKB(Term theNewTerm, Namespace namespace) {
        // An empty or too-long name stops the add before a code or ID is generated.
        if (!doKbWriteSafetyChecks(theNewTerm.getName()))
            return false;
        try {
            DTSQuery fQueryMgr = DTSAppManager.getQuery();
            
            // create code generator
            //
            ApelApp apelApp = BeanContext.getInstance().getApelApp();
            CodeAndIDGenerator myCodeAndIdGen = 
            	new SelectCodeAndIdGeneratorPanel(apelApp.getApelConfig(), apelApp.getServerConn() ).getCodeAndIDGenerator();
            
            // fill in the Code & ID field by calling the appropriate CodeId Generator
            //
            String theNewCode = myCodeAndIdGen.getCode(theNewTerm); 
            // The ID is taken from the same generator as the code, so both come from the currently
            // selected generator.
            int theNewId = myCodeAndIdGen.getId(theNewTerm);
            theNewTerm.setId(theNewId);
            theNewTerm.setCode(theNewCode);
            // Keeps the server's returned term, which is stored and logged below.
            theNewTerm = fQueryMgr.getTermQuery().addTerm(theNewTerm);

            Categories.data().debug("new term added: " 
            						+ Converters.termToString( theNewTerm ) );
            // Keeps the term the server returned, so a caller can fetch it with getNewTerm after a
            // successful add. It is only replaced by the next add or by setNewTerm, and only
            // removed by clearNewTerm.
            setNewTerm(theNewTerm);
			return true;
        }
        catch (Exception ex)
        {
        	String s = "Exception creating the new Concept.";
			handleException(s,ex);
        }
        return false;
    }

    // -------------------------------------------------------------------------
    /**
     * handles update of a concept name in the knowledge base
     * 
     * @param newName  String new name of concept
     * @param updateConcept DTSConcept concept to update
     * @return boolean whether the concept was updated
     */
    public boolean updateConceptNameToKB( 
    	String newName, DTSConcept updateConcept, Namespace namespace) {

        boolean conceptUpdated = false;
        try {
	        // The check runs inside the try block. When it fails the method returns false, and the
	        // check has already shown its own warning.
	        if (doKbWriteSafetyChecks(newName))
	        {
	            // newConcept and updateConcept are the same object, so both arguments to
	            // updateConcept carry the new name. The rename is made on the caller's concept
	            // before the server call, and it remains if that call throws.
	            DTSConcept newConcept = updateConcept;
	            newConcept.setName(newName);
                DTSQuery queryMgr = DTSAppManager.getQuery();
                BaseLocalConceptQuery thesaurusQuery  = queryMgr.getThesaurusQuery();
                if (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
                	thesaurusQuery = queryMgr.getOntylogExtConceptQuery();
                }  
	    		thesaurusQuery.updateConcept(updateConcept, newConcept);

	            conceptUpdated = true;
	        }
        } 
		catch (Exception ex)
        {

			// This catch covers any Exception, not only DTSException. A "DTS-0010" message becomes
			// a warning, and anything else is passed to BeanContext.
			if (ex.getMessage() != null && ex.getMessage().startsWith("DTS-0010")) {
        		ApelApp.showWarningMsg(ex.getMessage(), BeanContext.getInstance().getMainAppFrame());
        	} else {
                String s = "Exception while renaming the Concept.";
                BeanContext.handleException(s,ex);
        	}
        }
        return conceptUpdated;
    }
 
    /**
     * handles update of a term name in the knowledge base
     * 
     * @param newName  String new name of term
     * @param updateTerm Term term to update
     * @return boolean whether the term was updated
     */
    public boolean updateTermNameToKB( String newName, Term updateTerm) {
        boolean termUpdated = false;
        // The query manager is fetched outside the try block, so a failure here reaches the caller
        // and is not reported by handleException.
        DTSQuery fQueryMgr = DTSAppManager.getQuery();
        try {
	        if (doKbWriteSafetyChecks(newName))
	        {
	            // newTerm and updateTerm are the same object, so the rename happens in place on
	            // the caller's term. It stays renamed even when updateTerm throws.
	            Term newTerm = updateTerm;
	            updateTerm.setName(newName);
	 
	            fQueryMgr.getTermQuery().updateTerm(updateTerm, newTerm);
	            termUpdated = true;
	        } 
        } catch (Exception ex)
        {
			String s = "Exception while renaming the Concept.";
			handleException(s,ex);
       }
        return termUpdated;
    }

    // -------------------------------------------------------------------------
    /**
     * deletes a concept from the knowledge base after asking the user
     * 
     * @param conceptToDelete DTSConcept concept to delete
     * @param namespace Namespace namespace of the concept
     * @return boolean whether the concept was deleted
     */
    public boolean deleteConceptFromKB(
    	DTSConcept conceptToDelete, Namespace namespace) {
    	
        boolean conceptDeleted = false;
        
        String message = "Are you sure you want to delete the Concept '" 
        	+ conceptToDelete.getName() + "' ?";

        // Cancel or closing the dialog returns false without any server call. There is no parent
        // frame, so the dialog is not tied to the main window.
        int returnVal = JOptionPane.showConfirmDialog(
            	null, message, "Confirm Delete", JOptionPane.OK_CANCEL_OPTION);
       if (returnVal == JOptionPane.OK_OPTION) {
        	
		    try {
            DTSQuery queryMgr = DTSAppManager.getQuery();
            BaseLocalConceptQuery thesaurusQuery  = queryMgr.getThesaurusQuery();
            if (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG_EXTENSION)) {
            	thesaurusQuery = queryMgr.getOntylogExtConceptQuery();
            }  

        	// The returned boolean and exceptions are handled separately. A false result gets the
        	// server warning, and a thrown exception goes to the exception handler.
        	conceptDeleted = thesaurusQuery.deleteConcept(conceptToDelete);
        	if (!conceptDeleted) {
        		ApelApp.showWarningMsg("Attempt to delete concept unsuccessful. There" + LS +
        				"may be a problem with the server or Knwoledge Base.", 
        				BeanContext.getInstance().getMainAppFrame());
        	}
        }
        catch (Exception ex)
        {
        	String s = "Exception while deleting the Concept.";
			handleException(s,ex);
        }
       }
        return conceptDeleted;
    }

    /**
     * deletes a term from the knowledge base after asking the user
     * 
     * @param termToDelete Term term to delete
     * @return boolean whether the term was deleted
     */
      public boolean deleteTermFromKB(Term termToDelete) {
        boolean termDeleted = false;
        
        String message = "Are you sure you want to delete the Term '" 
        	+ termToDelete.getName() + "' ?";
        int returnVal = JOptionPane.showConfirmDialog(
        	null, message, "Confirm Delete", JOptionPane.OK_CANCEL_OPTION);
        if (returnVal == JOptionPane.OK_OPTION) {

	        try {
				// Unlike the concept delete, a false result here is returned without a warning.
				termDeleted = DTSAppManager.getQuery().getTermQuery().deleteTerm(termToDelete);
	        }
	        catch (Exception ex)
	        {
	        	String s = "Exception while deleting the Term.";
				handleException(s,ex);
	        }
        }
        return termDeleted;
    }

    // -------------------------------------------------------------------------
    /**
     * adds new (concept) association to the KB
     * 
     * @return boolean whether the association was added
     */
    public boolean addConceptAssociationToKB(
    	DTSConcept fromConcept, 
    	DTSConcept toConcept,
    	AssociationType assocType,
        DTSQualifier[] quals ) {
        boolean assocAdded = false; 
        try {
            ConceptAssociation newAssoc = 
            	new ConceptAssociation(fromConcept, assocType, toConcept);
            // addQualifiersToAssoc returns the object it was given, so casting back to
            // ConceptAssociation always succeeds.
            newAssoc = (ConceptAssociation)addQualifiersToAssoc(newAssoc, quals);
            assocAdded = DTSAppManager.getQuery().getAssociationQuery().addConceptAssociation(newAssoc);
        }
        catch (Exception ex)
        {
        	String s = "Exception while adding the Concept Association.";
			handleException(s,ex);
        }
        return assocAdded;
    } 

    // -------------------------------------------------------------------------
    /**
     * updates a (concept) association in the KB
     * 
     * @return boolean whether the association was updated
     */
    public boolean updateConceptAssociationToKB(
    	DTSConcept 		fromConcept, 
    	DTSConcept 		toConcept,
    	AssociationType assocType,
        DTSQualifier[] 	quals,
        Association 	oldAssociation ) {
    	boolean assocUpdated = false;
        try {
	        // A term association passed in here fails this cast inside the try, and it is reported
	        // as an exception.
	        ConceptAssociation oldAssoc = (ConceptAssociation)oldAssociation;
            ConceptAssociation newAssoc = new ConceptAssociation(fromConcept, assocType, toConcept);
            // The replacement association is built fresh. Only the qualifiers passed in are on it,
            // and nothing is copied from oldAssoc.
            newAssoc = (ConceptAssociation)addQualifiersToAssoc(newAssoc, quals);
        	assocUpdated = DTSAppManager.getQuery().getAssociationQuery().updateConceptAssociation(oldAssoc, newAssoc);
        }
        catch (Exception ex)
        {
        	String s = "Exception while updating the Concept Association.";
			handleException(s,ex);
        }
       	return assocUpdated;
    }

    // -------------------------------------------------------------------------
    /**
     * adds new (term) association to the KB
     * 
     * @return boolean whether the association was added
     */
    public boolean addTermAssociationToKB(
    	Term 			fromTerm, 
    	Term 			toTerm,
    	AssociationType assocType,
        DTSQualifier[] 	quals ) {
        boolean assocAdded = false; 
        try {
            TermAssociation newAssoc = 
            	new TermAssociation(fromTerm, assocType, toTerm);
            newAssoc = (TermAssociation)addQualifiersToAssoc(newAssoc, quals);
            assocAdded = DTSAppManager.getQuery().getAssociationQuery().addTermAssociation(newAssoc);
        }
        catch (Exception ex)
        {
        	String s = "Exception while adding the Term Association.";
			handleException(s,ex);
        }
        return assocAdded;
    }

    // -------------------------------------------------------------------------
    /**
     * updates a (term) association in the KB
     * 
     * @return boolean whether the association was updated
     */
    public boolean updateTermAssociationToKB(
    	Term 			fromTerm, 
    	Term 			toTerm,
    	AssociationType assocType,
        DTSQualifier[] 	quals,
        Association 	oldAssociation ) {
        boolean assocUpdated = false;
        try {
        	TermAssociation oldAssoc = (TermAssociation)oldAssociation;
            TermAssociation newAssoc = new TermAssociation(fromTerm, assocType, toTerm);
            // As with concepts, the new association carries only the qualifiers in quals.
            newAssoc = (TermAssociation)addQualifiersToAssoc(newAssoc, quals);
            assocUpdated = DTSAppManager.getQuery().getAssociationQuery().updateTermAssociation(oldAssoc, newAssoc);
        }
        catch (Exception ex)
        {
        	String s = "Exception while updating the Term Association.";
			handleException(s,ex);
        }
        return assocUpdated;
    }
    
    // -------------------------------------------------------------------------
    /**
     * adds the non-null qualifiers to the association
     * 
     * @param assoc QualifiedAssociation association to add qualifiers to
     * @param quals DTSQualifier[] qualifiers to add
     * @return QualifiedAssociation the association
     */
    public QualifiedAssociation addQualifiersToAssoc(
    	QualifiedAssociation assoc, DTSQualifier[] quals) {
    	
    	// quals must not be null, though it may be empty. Null entries are skipped. In the callers
    	// a null array throws inside their try block and ends in the exception handler.
    	for (int i = 0; i < quals.length; i++) {
    		if (quals[i] != null) {
    			assoc.addQualifier(quals[i]);
    		}
    	}
    	return assoc;
    }    

    // -------------------------------------------------------------------------
    /**
     * deletes a (concept or term) association from the KB
     * 
     * @param assoc QualifiedAssociation association to delete
     * @return boolean whether the association was deleted
     */
    public boolean deleteAssocFromKB(QualifiedAssociation assoc) {
		// Routes by the kind of item the association type connects. Any other kind returns false
		// with no dialog and no server call.
		if (assoc.getAssociationType().getItemsConnected() == ItemsConnected.CONCEPTS) {
			return deleteConceptAssocFromKB(assoc);
		} else if (assoc.getAssociationType().getItemsConnected() == ItemsConnected.TERMS) {
			return deleteTermAssocFromKB(assoc);
		}
		return false;
	}	

    public boolean deleteConceptAssocFromKB(QualifiedAssociation assoc) {
        boolean assocDeleted = false;
        
        // The casts run before the try block, so endpoints that are not concepts throw to the
        // caller. deleteAssocFromKB only sends concept associations here.
        DTSConcept fromConcept = (DTSConcept)assoc.getFromItem();
        DTSConcept toConcept = (DTSConcept)assoc.getToItem();
        AssociationType assocType = assoc.getAssociationType();
        // The endpoints and type are shown in the prompt through their toString output.
        String message = "Are you sure you want to delete the Association '" 
        	+ fromConcept + ", " + assocType + 
        	", " + toConcept + "' ?";        
        int returnVal = JOptionPane.showConfirmDialog(
        	null, message, "Confirm Delete", JOptionPane.OK_CANCEL_OPTION);
        
        if (returnVal == JOptionPane.OK_OPTION) {

	        try {
	            assocDeleted = DTSAppManager.getQuery().getAssociationQuery().deleteConceptAssociation((ConceptAssociation)assoc);
	        }
	        catch (Exception ex)
	        {
	        	String s = "Exception while deleting the Concept Association.";
				handleException(s,ex);
	        }
        }
        return assocDeleted;
    }

    public boolean deleteTermAssocFromKB(QualifiedAssociation assoc) {
        boolean assocDeleted = false;
        
        // Same as the concept case: endpoints that are not terms throw before the try block.
        Term fromTerm = (Term)assoc.getFromItem();
        Term toTerm = (Term)assoc.getToItem();
        AssociationType assocType = assoc.getAssociationType();
        String message = "Are you sure you want to delete the Association '" 
        	+ fromTerm + ", " + assocType + 
        	", " + toTerm + "' ?";        
        int returnVal = JOptionPane.showConfirmDialog(
        	null, message, "Confirm Delete", JOptionPane.OK_CANCEL_OPTION);
        
        if (returnVal == JOptionPane.OK_OPTION) {
        
	        try {
	            assocDeleted = DTSAppManager.getQuery().getAssociationQuery().deleteTermAssociation((TermAssociation)assoc);
	        }
	        catch (Exception ex)
	        {
	        	String s = "Exception while deleting the Term Association.";
				handleException(s,ex);
	        }
        }
        return assocDeleted;
    }
    
    // -------------------------------------------------------------------------
    /**
     * adds synonym to the KB
     * 
     * @param concept concept to add synonym to
     * @return boolean whether the synonym was added
     */
    public boolean addSynonymToKB(
    	DTSConcept concept,
    	Term term,  
    	AssociationType assocType,
    	boolean isPreferred) {
    	
    	boolean synonAdded = false;
        DTSQuery fQueryMgr = DTSAppManager.getQuery();
        try {
            // The synonym is built from the arguments. For an update, nothing is taken from
            // oldSynonym.
            Synonym synonym = new Synonym(concept, assocType, term, isPreferred);
            synonAdded = fQueryMgr.getDTSConceptQuery().addSynonym(synonym);
        }
        catch (Exception ex)
        {
        	String s = "Exception while adding the Synonym.";
			handleException(s,ex);
        }
       	return synonAdded;
    }
  
    // -------------------------------------------------------------------------
    /**
     * updates synonym in the KB
     * 
     * @param concept concept of the synonym
     * @return boolean whether the synonym was updated
     */
    public boolean updateSynonymToKB(
    	DTSConcept 	concept,
    	Term 		term,  
    	AssociationType 	assocType,
    	boolean 	isPreferred,
    	Synonym 	oldSynonym ) {
    	boolean synonUpdated = false;
        DTSQuery fQueryMgr = DTSAppManager.getQuery();
        try {
            Synonym synonym = new Synonym(concept, assocType, term, isPreferred);
            synonUpdated = fQueryMgr.getDTSConceptQuery().updateSynonym(oldSynonym, synonym);
        }
        catch (Exception ex)
        {
        	String s = "Exception while updating the Synonym.";
			handleException(s,ex);
        }
       	return synonUpdated;
    }
  
    // -------------------------------------------------------------------------
    /**
     * deletes synonym from the KB
     * 
     * @param synonym synonym to delete
     * @return boolean whether the synonym was deleted
     */
    public boolean deleteSynonymFromKB(Synonym synonym) {
    	boolean synonDeleted = false;
        DTSQuery fQueryMgr = DTSAppManager.getQuery();

        String message = 
        	"Are you sure you want to delete the Synonym '" 
        	+ synonym.getTerm() + " '?";        
        int returnVal = JOptionPane.showConfirmDialog(
        	null, message, "Confirm Delete", JOptionPane.OK_CANCEL_OPTION);
        
        if (returnVal == JOptionPane.OK_OPTION) {

	        try {
	            // Runs only after the user confirms; the server's boolean is returned as it is.
	            synonDeleted = fQueryMgr.getDTSConceptQuery().deleteSynonym(synonym);
	        }
	        catch (Exception ex)
	        {
	        	String s = "Exception while deleting the Synonym.";
				handleException(s,ex);
	        }
        }
       	return synonDeleted;
    }

    // -------------------------------------------------------------------------
    /**
     * handles add of a concept property to the knowledge base
     * 
     * @param propConcept DTSConcept concept to add the property to
     * @return boolean whether the property was added
     */
    public boolean addConceptPropertyToKB(
    	DTSConcept propConcept, 
    	DTSPropertyType 	propType, 
        String 				propValue, 
        DTSQualifier[] 	quals) {
        boolean propAdded = false;
    	
        try {
            DTSProperty newProperty = new DTSProperty(propType, propValue);
            newProperty = addQualifiersToDTSProperty(newProperty, quals);
            // The returned concept signals the result: non-null means added. The reassignment is
            // local, so the caller still holds its original reference.
            propConcept = DTSAppManager.getQuery().getDTSConceptQuery().addProperty(
                propConcept, 
                newProperty
            );
            if( propConcept != null) {
            	propAdded = true;
            }
        }
        catch (Exception ex)
        {
        	String s = "Exception while adding the Concept Property.";
			handleException(s,ex);
        }
       	return propAdded;
    }
    
    // -------------------------------------------------------------------------
    /**
     * handles add of a term property to the knowledge base
     * 
     * @param propTerm Term term to add the property to
     * @return boolean whether the property was added
     */
    public boolean addTermPropertyToKB(
    	Term propTerm, 
    	DTSPropertyType	propType, 
        String			propValue, 
        DTSQualifier[] 	quals) {
    	boolean propAdded = false;
        try {
            DTSProperty newProperty = new DTSProperty(propType, propValue);
            newProperty = addQualifiersToDTSProperty(newProperty, quals);
            propTerm = DTSAppManager.getQuery().getTermQuery().addProperty(
                propTerm, 
                newProperty
            );
            if( propTerm != null) {
            	propAdded = true;
            }
        }
        catch (Exception ex)
        {
        	String s = "Exception while adding the Term Property.";
			handleException(s,ex);
        }
       	return propAdded;
    }

    // -------------------------------------------------------------------------
    /**
     * updates concept property in the KB
     * 
     * @param propConcept DTSConcept concept owning the property
     * @return boolean whether the property was updated
     */
    public boolean updateConceptPropertyToKB(
    	DTSConcept 		propConcept, 
    	DTSPropertyType propType,
        String 			propValue,
        DTSQualifier[] 	quals,
        DTSProperty 	modifyProp) {
        boolean propModified = false;
        try {
            DTSProperty newProperty = new DTSProperty(propType, propValue);
            newProperty = addQualifiersToDTSProperty(newProperty, quals);
            // A non-null returned concept is taken as success. The caller's reference is not
            // updated.
            propConcept =  DTSAppManager.getQuery().getDTSConceptQuery().updateProperty(
                propConcept, 
                modifyProp,
                newProperty
            );
	        if(propConcept != null) {
	        	propModified = true;
	        }
        }
        catch (Exception ex)
        {
        	String s = "Exception while updating the Concept Property. ";
			BeanContext.handleException(s,ex);
        }
        return propModified;
    }

    // -------------------------------------------------------------------------
    /**
     * updates term property in the KB
     * 
     * @param propTerm Term term owning the property
     * @return boolean whether the property was updated
     */
    public boolean updateTermPropertyToKB(
    	Term 			propTerm, 
    	DTSPropertyType propType,
        String 			propValue,
        DTSQualifier[] 	quals,
        DTSProperty 	modifyProp) {
        
    	boolean propModified = false;
        try {
            DTSProperty newProperty = new DTSProperty(propType, propValue);
            newProperty = addQualifiersToDTSProperty(newProperty, quals);
            propTerm =  DTSAppManager.getQuery().getTermQuery().updateProperty(
                propTerm, 
                modifyProp,
                newProperty
            );
            if(propTerm != null) {
            	propModified = true;
            }
        }
        catch (Exception ex)
        {
        	String s = "Exception while updating the Term Property. ";
			handleException(s,ex);
        }
        return propModified;
    }

    // -------------------------------------------------------------------------
    /**
     * adds the non-null qualifiers to the DTSProperty
     * 
     * @param property DTSProperty property to add qualifiers to
     * @param quals DTSQualifier[] qualifiers to add
     * @return DTSProperty the property
     */
    public DTSProperty addQualifiersToDTSProperty(
    	DTSProperty property, DTSQualifier[] quals) {
    	
    	// Uses the same rules as addQualifiersToAssoc: the array must not be null, and null slots
    	// are skipped.
    	for (int i = 0; i < quals.length; i++) {
    		if (quals[i] != null) {
    			property.addQualifier(quals[i]);
    		}
    	}
    	return property;
    }    

    // -------------------------------------------------------------------------
    /**
     * handles delete of a concept property from the knowledge base
     * 
     * @param concept DTSConcept concept owning the property
     * @param prop DTSProperty property to delete
     * @return boolean whether the property was deleted
     */
    public boolean deleteConceptPropertyFromKB(
    	DTSConcept concept, DTSProperty prop) {
    	    	
    	boolean propDeleted = false; 
    	
        String message = 
        	"Are you sure you want to delete the property '" + 
        	prop.getName() + ": " + prop.getValue() + "' ?";
        // Concept property deletes confirm through ApelApp against the main frame, while the other
        // deletes use a plain JOptionPane.
        boolean confirmed  =
        	ApelApp.showConfirmMsg(message, "Confirm Delete", 
        		BeanContext.getInstance().getMainAppFrame()  
        	);
        if (confirmed) {
        	try {
	            concept = DTSAppManager.getQuery().getDTSConceptQuery().deleteProperty(
	                concept,
	                prop
	            );
	            // Success means only that deleteProperty did not throw; the returned concept is
	            // not checked. The returned value goes into the local parameter, so the caller's
	            // reference is not updated.
	            propDeleted = true;
	        }
	        catch (Exception ex)
	        {
	        	String s = "Exception while deleting the Concept Property.";
	        	BeanContext.handleException(s,ex);
	        }
        }
        return propDeleted;
    }

    // -------------------------------------------------------------------------
    /**
     * handles delete of a term property from the knowledge base
     * 
     * @param term Term term owning the property
     * @param prop DTSProperty property to delete
     * @return boolean whether the property was deleted
     */
    public boolean deleteTermPropertyFromKB(
    	Term term, DTSProperty prop) {
    	    	
    	boolean propDeleted = false; 
    	
        String message = 
        	"Are you sure you want to delete the Property '" + 
        	prop.getName() + ": " + prop.getValue() + "' ?";
        int returnVal = JOptionPane.showConfirmDialog(null,
        		message, "Confirm Delete", JOptionPane.OK_CANCEL_OPTION);

        if (returnVal == JOptionPane.OK_OPTION) {
	        try {
	            term = DTSAppManager.getQuery().getTermQuery().deleteProperty(
	                term,
	                prop
	            );
	            propDeleted = true;
	        }
	        catch (Exception ex)
	        {
	        	String s = "Exception while deleting the Term Property.";
				handleException(s,ex);
	        }
        }
        return propDeleted;
    }

    // -------------------------------------------------------------------------
    /**
     * adds defining concept to concept
     * 
     * @param concept concept to add definition to
     * @param newSuperconcept OntylogConcept concept to add definition 
     * @return boolean 
     */
    public boolean addDefiningConceptToKB(
    	OntylogConcept concept, OntylogConcept newSuperconcept) { 
    	
    	boolean added = false;
        try {	 
        	OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getQuery().getOntylogExtConceptQuery();
        	// Success means only that no exception was thrown. The extension query is used
        	// whatever the concept's namespace.
        	ontylogExtConceptQuery.addDefiningConcept(concept, newSuperconcept);
        	added = true;
        }
        catch (Exception ex)
        {
        	String s = "Exception while adding the defining concept.";
			handleException(s,ex);
        }
       	return added;
    }

    // -------------------------------------------------------------------------
    /**
     * replaces defining concept to concept
     * 
     * @param concept concept to modify definition for
     * @param oldSuperconcept OntylogConcept concept to replace
     * @param newSuperconcept OntylogConcept concept to replace with 
     * @return boolean 
     */
    public boolean replaceDefiningConceptInKB(
    	OntylogConcept concept, OntylogConcept oldSuperconcept,
    	OntylogConcept newSuperconcept) { 
    	
    	boolean replaced = false;
        try {	 
        	OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getQuery().getOntylogExtConceptQuery();
        	ontylogExtConceptQuery.updateDefiningConcept(concept, oldSuperconcept, newSuperconcept);
        	replaced = true;
        }
        catch (Exception ex)
        {
        	String s = "Exception while replacing the defining concept.";
			handleException(s,ex);
        }
       	return replaced;
    }

    // -------------------------------------------------------------------------
    /**
     * deletes defining concept from concept
     * 
     * @param concept concept to modify
     * @param oldSuperconcept OntylogConcept concept to delete
     * @return boolean 
     */
    public boolean deleteDefiningConceptFromKB(
    	OntylogConcept concept, OntylogConcept oldSuperconcept ) { 
    	
    	boolean deleted = false;
        try {	 
        	OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getQuery().getOntylogExtConceptQuery();
        	ontylogExtConceptQuery.deleteDefiningConcept(concept, oldSuperconcept);
        	deleted = true;
        }
        catch (Exception ex)
        {
        	String s = "Exception while deleting the defining concept.";
			handleException(s,ex);
        }
       	return deleted;
    }
    
    // -------------------------------------------------------------------------
    /**
     * adds defining role to concept
     * 
     * @param concept concept to add role to
     * @param newRole DTSRole defining role to add
     * @return boolean whether the role was added
     */
    public boolean addDefiningRoleToKB(
    	OntylogConcept concept, DTSRole newRole) { 
    	
    	boolean added = false;
        try {	 
        	OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getQuery().getOntylogExtConceptQuery();
        	ontylogExtConceptQuery.addDefiningRole(concept, newRole);
        	added = true;
        }
        catch (Exception ex)
        {
        	String s = "Exception while adding the defining role.";
			handleException(s,ex);
        }
       	return added;
    }

    // -------------------------------------------------------------------------
    /**
     * modify role in concept
     * 
     * @param concept concept to modify role in
     * @param oldRole DTSRole old defining role
     * @param newRole DTSRole defining role updated
     * @return boolean whether the role was modified
     */
    public boolean modifyDefiningRoleInKB(
    	OntylogConcept concept, DTSRole oldRole, DTSRole newRole) { 
    	
    	boolean modified = false;
        try {	 
        	OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getQuery().getOntylogExtConceptQuery();
            ontylogExtConceptQuery.updateDefiningRole(concept, oldRole, newRole);
            modified = true;
        }
        catch (Exception ex)
        {
        	String s = "Exception while modifying the defining role.";
			handleException(s,ex);
        }
       	return modified;
    }

    // -------------------------------------------------------------------------
    /**
     * delete role from concept
     * 
     * @param concept concept to delete role from 
     * @param oldRole DTSRole old defining role
     * @return boolean whether the role was deleted
     */
    public boolean deleteDefiningRoleFromKB(
    	OntylogConcept concept, DTSRole oldRole) { 
    	
    	boolean deleted = false;
        try {	 
        	OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getQuery().getOntylogExtConceptQuery();
            ontylogExtConceptQuery.deleteDefiningRole(concept, oldRole);
            deleted = true;
        }
        catch (Exception ex)
        {
        	String s = "Exception while deleting the defining role.";
			handleException(s,ex);
        }
       	return deleted;
    }

    // -------------------------------------------------------------------------
    /**
     * group role connected to concept
     * 
     * @param concept concept to group role is connected to
     * @param roles DTSRole defining roles to be grouped
     * @return int role group number of newly added group
     */
    public int createRoleGroupInKB(
    	OntylogConcept concept, DTSRole[] roles) { 
    	
    	int roleGroupNum = 0;
        try {	 
        	OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getQuery().getOntylogExtConceptQuery();
        	// 0 is returned when the call throws, and also if the server returns 0.
        	roleGroupNum = ontylogExtConceptQuery.createRoleGroup(concept, roles);
        }
        catch (Exception ex)
        {
        	String s = "Exception while grouping defining roles.";
			handleException(s,ex);
        }
       	return roleGroupNum;
    }

    // -------------------------------------------------------------------------
    /**
     * ungroup role connected to concept
     * 
     * @param concept concept to un-group role is connected to
     * @param roleGroupNum int role group number to ungroup
     */
    public void ungroupRoleGroupInKB(
    	OntylogConcept concept, int roleGroupNum) { 
    	
        try {	 
        	OntylogExtConceptQuery ontylogExtConceptQuery = DTSAppManager.getQuery().getOntylogExtConceptQuery();
        	// Failures are only reported. The void return gives the caller no sign that ungrouping
        	// failed.
        	ontylogExtConceptQuery.ungroupRoleGroup(concept, roleGroupNum);
        }
        catch (Exception ex)
        {
        	String s = "Exception while ungrouping role group.";
			handleException(s,ex);
        }
    }

    // -------------------------------------------------------------------------
    /**
     * check string entered for safety
     * 
     * @param name String name to check
     * @return boolean whether the the name is safe
     */
	public boolean doKbWriteSafetyChecks(String name) {

		// Logs the name as given, before trimming.
		Categories.data().debug("WriteManager.doKBWriteSafetyChecks(): name = " + name);
		if (name != null) {
			// The trim changes only this local copy; the caller's string is not changed. A name
			// such as "  Heart  " passes as length 5, but it is written to the knowledge base with
			// its spaces.
			name = name.trim();
		}
		// A null name, an empty name and a name of only whitespace all count as empty here.
		if (name == null || name.length() == 0) {
			ApelApp.showWarningMsg(
					"Cannot add or modify item.  The Name cannot be empty.",
					ApelApp.fAppJFrame);
    		return false;
		} 

    	// The limit applies to the trimmed length. A name of 749 characters passes, and one of 750
    	// is rejected before any server call.
    	if (name.length() > 749) {
    		ApelApp.showWarningMsg(
    			"Cannot add or modify item.  The Name cannot" + LS 
    			+ "be longer than 749 characters.",
    			ApelApp.fAppJFrame); 
    		return false;
    	}
    	
	    return true;
	}

    // -------------------------------------------------------------------------
    /**
     * check the ID for safety - a negative ID is only accepted
     * when the CodeIdFillIn flag is set
     *   
     * @param id 
     * @param useCodeIdFillIn boolean whether the CodeIdFillIn flag is set
     * @param showWarning boolean whether to show warning message if id is unsafe
     * @return boolean whether the the id is safe
     */
	public boolean doIdCheck(
		int id, boolean useCodeIdFillIn, boolean showWarning, String kbTypeString) {

		// Only negative IDs are rejected, and only when fill-in is off. Zero and every positive
		// int pass, which matches the range in the message (0 to Integer.MAX_VALUE).
		if (  ( id < 0 ) && !useCodeIdFillIn) {
			 if (showWarning) {
				// kbTypeString is inserted twice, each time followed by " Type".
				ApelApp.showWarningMsg("Cannot write " + kbTypeString + " Type to the Knowledge Base." +LS +
							"The " + kbTypeString + " Type ID must be a valid integer" + LS +
							"in the range from 0 to 2,147,483,647.",
							BeanContext.getInstance().getMainAppFrame());
			 }
			return false;
		}
		return true;
	}
					
	// reports exceptions through BeanContext
	void handleException( String s, Exception ex ) {
		// All reporting in this class goes through BeanContext, which decides how the user sees
		// it.
		BeanContext.handleException( s, ex);
	}


}
