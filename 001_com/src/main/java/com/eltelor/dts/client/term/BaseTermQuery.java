package com.eltelor.dts.client.term;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.PropertyTypeQuery;
import com.eltelor.dts.client.events.DTSEventMulticaster;
import com.eltelor.dts.client.events.TermAttributeChange;
import com.eltelor.dts.client.events.TermEvent;
import com.eltelor.dts.client.events.TermListener;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dtsserver.dao.remote.TermDao;
import com.eltelor.dtsserver.types.TProperty;
import com.eltelor.dtsserver.types.TTerm;

import java.util.Date;
import java.util.List;

/**
 * Abstract class to provide implementation of term query functionality.
 */
public abstract class BaseTermQuery extends PropertyTypeQuery  {

	/**
	 * Transient, so a deserialized query starts with no listeners; it holds one listener or a
	 * DTSEventMulticaster chain, and null means nobody is registered.
	 */
	protected transient TermListener termListener = null;
	/**
	 * Created on first use by getTermDao() and reused for the life of this query.
	 */
	private TermDao termDao;
	
	BaseTermQuery(boolean isValidating) {
		super(isValidating);
    }

	/**
	 * Builds the DAO once from the current server connection and caches it, so a later change of
	 * connection does not replace an already-created DAO. Only ServerConnectionEJB is accepted.
	 */
	protected TermDao getTermDao() {
		if (termDao == null) {
			
			ServerConnection sc = getServerConnection();
			// Any other connection type fails here with an unchecked RuntimeException, not a
			// DTSException, so callers declaring only DTSException still see it.
			if (!(sc instanceof ServerConnectionEJB)) {
				throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
			}
			termDao = (((ServerConnectionEJB) sc).getClient().createTermDao());
		}
		
		return termDao;
		
	}
	
	/**
	 * Delegates straight to the DAO; the result is whatever the server allocates for idCount ids
	 * in the namespace.
	 */
	public int generateNextTermId(int namespaceId, int idCount) {
		return getTermDao().generateNextTermId(namespaceId, idCount);
	}

    /**
     * @param newTerm a new instance of Term to add to the namespace
     */
	public Term addTerm(Term newTerm) throws DTSException {
        if (newTerm == null) throw new DTSException(new IllegalArgumentException("Term newTerm argument is null."));
        try {
   	        // Everything after the null check, including a listener that throws inside
   	        // fireTermAction, is rethrown as DTSException, even though the server add has already
   	        // happened by then.
   	        TTerm result = getTermDao().addTerm(DataModelFactory.toTTerm(newTerm));   
	        Term term = DataModelFactory.toTermRef(result);
            // The event carries the server's copy of the term, not the caller's newTerm. Event
            // code NEW is used only by addTerm.
            fireTermAction(new TermEvent(this, term, TermEvent.NEW, null));
	        return term;
         } catch (Exception ae) {
            throw new DTSException(ae);
	    }
    }
	
    /**
     * Delete an existing term from the namespace
     *
     * @param term semantic type that encapsulates term id
     * @return true if term deleted, false if term could not be deleted
     */
	public boolean deleteTerm(Term term) throws DTSException {
        if (term == null) throw new DTSException(new IllegalArgumentException("Term term argument is null."));
   	    // There is no try/catch here, unlike addTerm, so an unchecked exception from the DAO or a
   	    // listener reaches the caller unwrapped.
   	    boolean result = getTermDao().deleteTerm(
   	    		DataModelFactory.toTTerm(term));
        // Listeners get code DELETE only when the server reports a delete; on false nothing is
        // fired.
        if (result) {
            fireTermAction(new TermEvent(this, term, TermEvent.DELETE, null));
        }
        return result;
    }

    /**
     * @param termName String containing name of a Term to delete from namespace
     * @param namespaceId id of namespace containing term
     */
	boolean deleteTermByName(String termName, int namespaceId) throws DTSException {
        if (termName == null) throw new DTSException(new IllegalArgumentException("String termName argument is null."));
        Term term = new Term(termName, namespaceId);
        return deleteTerm(term);
    }

    /**
     * @param termId internal id of term
     * @param namespaceId id of namespace containing term
     */
	boolean deleteTermById(int termId, int namespaceId) throws DTSException {
        // The name and code are left null, so the server has only the id and namespace to find the
        // term.
        Term term = new Term(null, termId, null, namespaceId);
        return deleteTerm(term);
    }

    /**
     * @param termCode term code of term
     * @param namespaceId id of namespace containing term
     */
	boolean deleteTermByCode(String termCode, int namespaceId) throws DTSException {
        if (termCode == null) throw new DTSException(new IllegalArgumentException("String termCode argument is null."));
        // Id 0 and a null name, so the server has only the code and namespace to find the term.
        Term term = new Term(null, 0, termCode, namespaceId);
        return deleteTerm(term);
    }

    /**
     * Update the term with the supplied new value.
     *
     * @param oldTerm Old term to be updated
     * @param newTerm New term to set
     */
	public Term updateTerm(Term oldTerm, Term newTerm) throws DTSException {
        if (oldTerm == null) throw new DTSException(new IllegalArgumentException("Term oldTerm argument is null."));
        if (newTerm == null) throw new DTSException(new IllegalArgumentException("Term newTerm argument is null."));
        try {
            TTerm tTerm = getTermDao().updateTerm(DataModelFactory.toTTerm(oldTerm), DataModelFactory.toTTerm(newTerm));
        	
            // Only the server-assigned id is copied back. The caller's newTerm is returned, not
            // the server's TTerm, so any other server-side changes are not reflected.
            newTerm.setId(tTerm.getId());
            // For term updates, the change record holds the old and new names only.
            TermAttributeChange attributeChange = new TermAttributeChange(oldTerm.getName(), newTerm.getName());
            fireTermAction(new TermEvent(this, newTerm, TermEvent.MODIFY, attributeChange));
		    return newTerm;
        } catch (Exception ae) {
            throw new DTSException(ae);
	    }
    }

    /**
     * Return all term objects that match a term name.
     * @param termName Name of term
     * @param namespaceId Return terms from given namespace only
     * @param termDescriptor TermAttributeSetDescriptor object for setting
     * which attributes to load in the term object.
     * @exception DTSException
     */
	public Term[] findTermsByName(String termName, int namespaceId,
                                  TermAttributeSetDescriptor termDescriptor)
        throws DTSException {

        if (termName == null) throw new DTSException(new IllegalArgumentException("String termName argument is null."));
        if (termDescriptor == null) throw new DTSException(new IllegalArgumentException("TermAttributeSetDescriptor termDescriptor argument is null."));

        List<TTerm> tTerms = getTermDao().findTermsByName(termName, namespaceId,
                                               DataModelFactory.toTTASD(termDescriptor));
        // An empty result list gives a zero-length array.
        Term [] terms = new Term[tTerms.size()];
        for (int i = 0; i < terms.length; i++) {
            terms[i] = DataModelFactory.toTerm(tTerms.get(i));
        }
        return terms;
    }

    /**
     * @param termCode Code of term.
     * @param namespaceId Return terms from given namespace only
     * @param termDescriptor TermAttributeSetDescriptor object for setting
     * which attributes to load in the term object.
     * @return Returns the Term object for the given term code.
     * @exception DTSException
     */
	public Term findTermByCode(String termCode, int namespaceId,
                              TermAttributeSetDescriptor termDescriptor)
        throws DTSException {

        if (termCode == null) throw new DTSException(new IllegalArgumentException("String termCode argument is null."));
        if (termDescriptor == null) throw new DTSException(new IllegalArgumentException("TermAttributeSetDescriptor termDescriptor argument is null."));
        return DataModelFactory.toTerm(
        		getTermDao().findTermByCode(
        				termCode, namespaceId, DataModelFactory.toTTASD(termDescriptor)));
    }
	
    /**
     * @param termId identifier of term
     * @param namespaceId Return terms from given namespace only
     * @param termDescriptor TermAttributeSetDescriptor object for setting
     * which attributes to load in the term object.
     * @return Returns the Term object for the given term id.
     * @exception DTSException
     */
	public Term findTermById(int termId, int namespaceId,
                             TermAttributeSetDescriptor termDescriptor)
        throws DTSException {
        if (termDescriptor == null) throw new DTSException(new IllegalArgumentException("TermAttributeSetDescriptor termDescriptor argument is null."));
        return DataModelFactory.toTerm(
        		getTermDao().findTermById(
        				termId, namespaceId, DataModelFactory.toTTASD(termDescriptor)));
    }


    /**
     * Add a property to this term.
     */
    public Term addProperty(Term term, DTSProperty property) throws DTSException {
        if (term == null) throw new DTSException(new IllegalArgumentException("Term term argument is null."));
        if (property == null) throw new DTSException(new IllegalArgumentException("DTSProperty property argument is null."));
    	try {
	    	TProperty tProp = getTermDao().addProperty(DataModelFactory.toTTerm(term), DataModelFactory.toTProperty(property));
	    	// The id is copied from the server before the property is attached, so the local term
	    	// holds a property with its server id.
	    	property.setId(tProp.getId());
	        term.addProperty(property);
	        TermAttributeChange attributeChange = new TermAttributeChange(null, property);
	        fireTermAction(new TermEvent(this, term, TermEvent.MODIFY, attributeChange));
	        return term;
    	} catch (Exception e) {
    		throw new DTSException(e);
    	}
    }

    /**
     * Delete a property from this term.
     */
    public Term deleteProperty(Term term, DTSProperty property) throws DTSException {
        if (term == null) throw new DTSException(new IllegalArgumentException("Term term argument is null."));
        if (property == null) throw new DTSException(new IllegalArgumentException("DTSProperty property argument is null."));
    	// Property deletion is not wrapped in try/catch, so DAO exceptions propagate as thrown.
    	boolean bool = getTermDao().deleteProperty(DataModelFactory.toTTerm(term), DataModelFactory.toTProperty(property));
    	// The local term is changed and code MODIFY is fired only after the server confirms the
    	// delete.
    	if(bool) {
	    	term.deleteProperty(property);
	        TermAttributeChange attributeChange = new TermAttributeChange(property, null);
	        fireTermAction(new TermEvent(this, term, TermEvent.MODIFY, attributeChange));
	        return term;
	    } else {
	    	// On a false result the local term is left unchanged.
	    	throw new DTSException("Unable to delete the property: check if term id or property name is correct");
	    }
    }

    /**
     * Update a property of a term.
     */
    public Term updateProperty(Term term, DTSProperty oldProperty, DTSProperty newProperty) throws DTSException {
        if (term == null) throw new DTSException(new IllegalArgumentException("Term term argument is null."));
        if (oldProperty == null) throw new DTSException(new IllegalArgumentException("DTSProperty oldProperty argument is null."));
        if (newProperty == null) throw new DTSException(new IllegalArgumentException("DTSProperty newProperty argument is null."));
    	try {
	    	TProperty tProp = getTermDao().updateProperty(DataModelFactory.toTTerm(term), DataModelFactory.toTProperty(oldProperty), DataModelFactory.toTProperty(newProperty));
	    	newProperty.setId(tProp.getId());
	        // The local swap happens only after the server update succeeds: old out, then new in,
	        // with the id taken from the server.
	        term.deleteProperty(oldProperty);
	        term.addProperty(newProperty);
	        TermAttributeChange attributeChange = new TermAttributeChange(oldProperty, newProperty);
	        fireTermAction(new TermEvent(this, term, TermEvent.MODIFY, attributeChange));
	        return term;
    	} catch (Exception e) {
    		throw new DTSException(e);
    	}
    }

    /**
     * Fetch property objects associated with this term.  Returns the given
     * term decorated with the term properties.
     */
    public Term fetchProperties(Term term) throws DTSException {
        if (term == null) throw new DTSException(new IllegalArgumentException("Term term argument is null."));
    	try {
	    	// The fetched properties are added to the term passed in, which is returned; no new
	    	// Term is built.
	    	TTerm tTerm = getTermDao().fetchProperties(DataModelFactory.toTTerm(term));
	    	List<TProperty> tProps = tTerm.getProperties();
	    	for (TProperty tProp : tProps) {
	    		term.addProperty(DataModelFactory.toProperty(tProp));    		
	    	}
	        return term;
    	} catch (Exception e) {
    		throw new DTSException(e);
    	}
    }

    /**
     * Find the summary of term property types, not restricted to one namespace.
     */
    public DTSPropertyType[] getAllTermPropertyTypes() throws DTSException {
        // A namespace id of -1 requests property types across all namespaces.
        return buildPropertyTypes(
        		getNamespaceDao().getTermPropertyTypes(-1));
    }

    /**
     * Find the summary of property types used for the given namespace.
     */
    public DTSPropertyType[] getTermPropertyTypes(int namespaceId) throws DTSException {
    	return buildPropertyTypes(
    			getNamespaceDao().getTermPropertyTypes(namespaceId));
    }

    /**
     * Find the history summary for the given term.
     */
    public Term[] findTermHistory(int termId, int namespaceId, Date fromTime, TermAttributeSetDescriptor descriptor) {
    	// fromTime is dereferenced here, so a null fromTime throws NullPointerException. This
    	// method declares no DTSException and wraps nothing.
    	List<TTerm> terms = getTermDao().fetchTermHistory(
                    				termId, 
                    				namespaceId, 
                    				fromTime.getTime(),
                    				DataModelFactory.toTTASD(descriptor));
    	return buildTerms(terms);
    }

    protected Term[] buildTerms(List<TTerm> tTerms) {
        Term[] terms = new Term[tTerms.size()];
        for (int i = 0; i < tTerms.size(); i++) {
            terms[i] = DataModelFactory.toTerm(tTerms.get(i));
        }
        return terms;    	
    }
    
    /**
     * Fire a term action event to all TermListeners
     * @param event - a TermEvent indicating the action.
     */
    public void fireTermAction(TermEvent event) {
    	// No listener registered means the event is dropped silently.
    	TermListener listener = termListener;
    	if (listener == null)
    		return;
    	// Listeners run synchronously on the caller's thread, inside the calling term operation.
    	listener.termActionOccurred(event);
    }

    /**
     * @return TermListener
     */
    public TermListener getTermListener() {
    	return termListener;
    }

    /**
     *  Register the TermListener to receive TermEvents
     */
    public synchronized void addTermListener(TermListener listener) {
    	// The multicaster returns a new chain that is assigned back. Add and remove are
    	// synchronized so two concurrent changes do not lose one another.
    	termListener = DTSEventMulticaster.add(termListener, listener);
    }

    /**
     * Remove a previously registered TermListener.
     */
    public synchronized void removeTermListener(TermListener listener) {
        termListener = DTSEventMulticaster.remove(termListener, listener);
    }
	
}
