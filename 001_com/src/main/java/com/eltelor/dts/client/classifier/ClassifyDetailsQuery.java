package com.eltelor.dts.client.classifier;

import com.eltelor.apelonserver.client.BasicQuery;
import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.concept.OntylogConcept;
import com.eltelor.dts.dtd.result.DTD;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dtsserver.dao.remote.ClassifierDao;
import com.eltelor.dtsserver.types.TClassifierStatus;
import com.eltelor.dtsserver.types.TClassifyCycleError;
import com.eltelor.dtsserver.types.TClassifyDetail;
import com.eltelor.dtsserver.types.TClassifyEquivError;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TOntylogConcept;
import com.eltelor.dtsserver.types.TRoleType;

import java.util.List;

/**
  Contains apis for classify.
  A <code>ClassifyDetailsQuery</code> object is instantiated using one of the
  static methods
  {@link com.eltelor.dts.client.classifier.ClassifyDetailsQuery#createInstance(1) createInstance}

 */
public abstract class ClassifyDetailsQuery extends BasicQuery {
    /**
     * Built lazily by getClassifierDao() from the connection in use at first call, then reused for
     * every later call even if the connection is replaced.
     */
    private ClassifierDao classifierDao;

    /**
     * Sole constructor. (For invocation by subclass constructors, typically implicit.)
     */
    protected ClassifyDetailsQuery () {
	// The no-argument form validates, unlike ClassifyQuery whose no-argument constructor passes
	// false.
	this (true);
    }

    /**
     *  Internal constructor, calls <code>BasicQuery::initializeDtds()</code>.
     */
    protected ClassifyDetailsQuery (boolean isValidating) {
	// Passes the validation flag through to the DTD setup in BasicQuery.
	initializeDtds("http://eltelor.com/dtd/dts/query/ping.dtd", DTD.class,
	    "http://eltelor.com/dtd/dts/result/commonresult.dtd",
	    "commonresult.dtd", isValidating);
    }

    /**
     *  Instantiate a <code>ClassifyDetailsQuery</code> object.
     *  @param  sc              a connection to the desired server
     *  @return <code>ClassifyDetailsQuery</code> object
     */
    public static ClassifyDetailsQuery createInstance (ServerConnection sc)
	throws IllegalArgumentException {
	// The null check comes first, so setVersion below is only reached with a constructed query.
	ClassifyDetailsQuery    newQuery = null;
	if (sc != null)
	    newQuery = new ClassifyDetailsQueryImpl(sc);
	else throw new IllegalArgumentException("ClassifyDetailsQuery.createInstance() called with null argument");
	// Every instance from this factory carries version DTS:018, whichever overload is used.
	newQuery.setVersion("DTS:018");
	return newQuery;
    }

    /**
     * Same as the single-argument form, but lets the caller choose DTD validation instead of the
     * default true.
     */
    public static ClassifyDetailsQuery createInstance (ServerConnection sc, boolean isValidating)
	throws IllegalArgumentException {
	ClassifyDetailsQuery    newQuery = null;
	if (sc != null)
	    newQuery = new ClassifyDetailsQueryImpl(sc, isValidating);
	else throw new IllegalArgumentException("ClassifyDetailsQuery.createInstance() called with null argument");
	newQuery.setVersion("DTS:018");
	return newQuery;
    }

    /**
     * Returns a remote interface to the classifier, created on first use.
     * Only EJB server connections are supported.
     *
     * @return the classifier remote interface
     */
    protected ClassifierDao getClassifierDao() {
    	// Returns the cached DAO so the remote interface is created at most once per query object.
    	if (classifierDao != null) {
    		return classifierDao;
    	}

    	ServerConnection sc = getServerConnection();
    	// Only ServerConnectionEJB can supply a client that creates a ClassifierDao.
    	if (sc instanceof ServerConnectionEJB) {
    		classifierDao = ((ServerConnectionEJB)sc).getClient().createClassifierDao();
    	} else {
			// Any other connection type fails on each call, since nothing is cached on this path.
			throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
    	}
    	return classifierDao;
    }

    /**
     * Get the status and final classification date for the namespace with the given namespaceId.
     *
     * @param namespaceId - The namespace id.
     * @return ClassifyDetail
     */
    public ClassifyDetail getClassifyDetail(int namespaceId) throws DTSException {
    	TClassifyDetail detail = getClassifierDao().getClassifyDetail(namespaceId);
    	// The last-classified value is unwrapped with getTime() before it goes into
    	// ClassifyDetail.
    	return new ClassifyDetail(detail.isClassifyRequired(), detail.getClassifiedLastAt().getTime());
    }

    /**
     * Return an array containing the cycle error information for the specified namespace.
     *
     * @param namespaceId - the namespace id
     * @return an array containing the cycle error information;
     * a zero length array means no cycle errors exist
     */
    public ClassifyCycleError[] getCycleErrors(int namespaceId) throws DTSException {
    	List<TClassifyCycleError> cycleErrors = getClassifierDao().getCycleErrors(namespaceId);
    	// Sized from the server list, so no cycle errors gives a zero-length array, never null.
    	ClassifyCycleError errors[] = new ClassifyCycleError[cycleErrors.size()];

        for (int i = 0; i < cycleErrors.size(); i++) {
        	TClassifyCycleError cycleError = cycleErrors.get(i);

        	TConcept c = cycleError.getConcept();
    		// The concept is dereferenced unconditionally, so each cycle error is expected to
    		// carry one.
    		DTSConcept con = new DTSConcept(c.getName(), c.getId(), c.getCode(), c.getNamespaceId());

    		TRoleType r = cycleError.getRoleType();
    		// The role type may be absent, in which case the error holds a null type; both kinds
    		// are set to Kind.NO_KIND because only name, id, code and namespace are copied from
    		// TRoleType.
    		DTSRoleType type = r != null ?  new DTSRoleType(r.getName(), r.getId(), r.getCode(), r.getNamespaceId(),
    									Kind.NO_KIND, Kind.NO_KIND) : null;

    		// Keeps the server's cycle number so entries of the same cycle can be grouped.
    		errors[i] = new ClassifyCycleError(cycleError.getCycleNumber(), con, type);
    	}
    	return errors;
    }

    /**
     * Return an array containing the equivalence error information for the specified namespace.
     *
     * @param namespaceId - the namespace id
     * @return an array containing the equivalence error information;
     * a zero length array means no equivalence errors exist
     */
    public ClassifyEquivError[] getEqErrors(int namespaceId) throws DTSException {
    	List<TClassifyEquivError> equivErrors = getClassifierDao().getEqErrors(namespaceId);
    	// An empty server list yields a zero-length array.
    	ClassifyEquivError errors[] = new ClassifyEquivError[equivErrors.size()];

        for (int i = 0; i < equivErrors.size(); i++) {
        	TClassifyEquivError equivError = equivErrors.get(i);

        	TConcept c1 = equivError.getConcept1();
        	TConcept c2 = equivError.getConcept2();

    		// Each error pairs the two concepts found equivalent, kept in server order as concept1
    		// and concept2.
    		errors[i] = new ClassifyEquivError(new DTSConcept(c1.getName(), c1.getId(), c1.getCode(), c1.getNamespaceId()),
    										   new DTSConcept(c2.getName(), c2.getId(), c2.getCode(), c2.getNamespaceId()));
    	}
    	return errors;
    }

    /**
     * Return an array of concepts that are missing a kind concept or a parent concept in the specified namespace.
     *
     * @param namespaceId - the namespace id
     * @return array of concepts missing a kind or parent concept
     */
    public OntylogConcept[] getKindOrParentErrorConcepts(int namespaceId) throws DTSException {
    	List<TOntylogConcept> concepts = getClassifierDao().getKindOrParentErrorConcepts(namespaceId);
    	// Array position matches list position, so server order is preserved.
    	OntylogConcept cons[] = new OntylogConcept[concepts.size()];

        for (int i = 0; i < concepts.size(); i++) {
        	TOntylogConcept tOntylogConcept = concepts.get(i);
    		// Conversion is delegated to DataModelFactory.
    		cons[i] = DataModelFactory.toOntylogConcept(tOntylogConcept);
    	}
    	return cons;
    }

    /**
     * Return an array of the orphaned (no parent) concepts in the specified namespace.
     *
     * @param namespaceId - the namespace id
     * @return array of concepts with no parent concept, empty if there are none
     */
    public OntylogConcept[] getNoParentConcepts(int namespaceId) throws DTSException {
    	List<TOntylogConcept> concepts = getClassifierDao().getNoParentConcepts(namespaceId);
    	OntylogConcept cons[] = new OntylogConcept[concepts.size()];
    	for (int i = 0; i < cons.length; i++) {
    		cons[i] = DataModelFactory.toOntylogConcept(concepts.get(i));
    	}
    	return cons;
    }

    /**
     * Check if a namespace has any concepts missing kind information.
     *
     * @param namespaceId - the namespace id
     * @return true, if the namespace contains concepts missing kind information (false otherwise)
     */
    public boolean hasNoKindConcepts(int namespaceId) {
    	return getClassifierDao().hasNoKindConcepts(namespaceId);
    }

    /**
     * Provide an answer to whether or not
     * the given namespace has been queued for classification.
     *
     * @param namespaceId namespace id
     * @return status boolean which is true only when the namespace has
     * been queued for classification
     */
    public boolean isNamespaceQueued(int namespaceId) {
    	return getClassifierDao().isNamespaceQueued(namespaceId);
    }

    /**
     * Get the current status of the classifier.
     *
     * @return status TClassifierStatus 
     */
    public TClassifierStatus getClassifierStatus() {
    	return getClassifierDao().getClassifierStatus();
    }
}
