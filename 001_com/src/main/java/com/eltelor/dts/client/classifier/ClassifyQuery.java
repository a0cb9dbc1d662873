package com.eltelor.dts.client.classifier;

import com.eltelor.apelonserver.client.EltelorException;
import com.eltelor.apelonserver.client.BasicQuery;
import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.events.ClassifyEvent;
import com.eltelor.dts.client.events.ClassifyListener;
import com.eltelor.dts.client.events.DTSEventMulticaster;
import com.eltelor.dts.dtd.result.DTD;
import com.eltelor.dtsserver.dao.remote.ClassifierDao;
import com.eltelor.dtsserver.types.TClassifyStatus;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
  Contains apis for classify.
  A <code>ClassifyQuery</code> object is instantiated using one of the
  static methods
  {@link com.eltelor.dts.client.classifier.ClassifyQuery#createInstance(1) createInstance}

 */
public abstract class ClassifyQuery extends BasicQuery {

    /**
     * Each code travels as the message of the inner Exception inside an EltelorException, which
     * isClassifyErrorWithCode compares.
     */
    private static final String CYCLE_ERROR_CODE = "1000000";
    private static final String EQ_ERROR_CODE = "1000001";
    private static final String NO_KIND_ERROR_CODE = "1000002";
    private static final String NO_PARENT_ERROR_CODE = "1000003";
    private static final String NOT_REQUIRED_ERROR_CODE = "1000004";
    private static final String ALREADY_QUEUED_ERROR_CODE = "1000005";
    
    /**
     * Anonymous logger, used only to log classify failures.
     */
    private Logger fLog = Logger.getAnonymousLogger();
    private ClassifierDao classifierDao;
    
    /**
     * Sole constructor. (For invocation by subclass constructors, typically implicit.)
     */
    protected ClassifyQuery () {
	// The no-argument form does not validate, unlike the factory path where the implementation
	// constructor defaults to true.
	this (false);
    }

    /**
     *  Internal constructor, calls <code>BasicQuery::initializeDtds()</code>.
     */
    protected ClassifyQuery (boolean isValidating) {
	initializeDtds("http://eltelor.com/dtd/dts/query/ping.dtd", DTD.class,
	    "http://eltelor.com/dtd/dts/result/commonresult.dtd",
	    "commonresult.dtd", isValidating);
    }

    /**
     *  Instantiate a <code>ClassifyQuery</code> object.
     *  @param  sc              a connection to the desired server
     *  @return <code>ClassifyQuery</code> object
     */
    public static ClassifyQuery createInstance (ServerConnection sc)
	throws IllegalArgumentException {
	ClassifyQuery    newQuery = null;
	if (sc != null)
	    newQuery = new ClassifyQueryImpl(sc);
	else
	    throw new IllegalArgumentException("ClassifyQuery.createInstance() called with null argument");
	// Every instance from this factory carries version DTS:016.
	newQuery.setVersion("DTS:016");
	return newQuery;
    }

    public static ClassifyQuery createInstance (ServerConnection sc, boolean isValidating)
       throws IllegalArgumentException {
       ClassifyQuery    newQuery = null;
       if (sc != null)
	   newQuery = new ClassifyQueryImpl(sc, isValidating);
       else
	   throw new IllegalArgumentException("ClassifyQuery.createInstance() called with null argument");
       newQuery.setVersion("DTS:016");
       return newQuery;
   }

    /**
     * Creates the DAO once from an EJB connection and caches it; other connection types throw on
     * every call.
     */
    protected ClassifierDao getClassifierDao() {
    	if (classifierDao != null) {
    		return classifierDao;
    	}

    	ServerConnection sc = getServerConnection();
    	if (sc instanceof ServerConnectionEJB) {
    		classifierDao = ((ServerConnectionEJB)sc).getClient().createClassifierDao();
    	} else {
			throw new RuntimeException("Unsupported Server Connection Type - " + sc.getClass().getSimpleName());
    	}
    	return classifierDao;
    }

    /**
     * Classify the specified namespace.
     * @param namespaceId - the namespace id
     * @return true, successful (false otherwise)
     */
    public boolean classify(int namespaceId) throws DTSException {
    	fireClassifyAction(new ClassifyEvent(this, ClassifyEvent.CLASSIFY_START, namespaceId));
    	// Every exception raised in this try, including those thrown for non-success statuses, is
    	// caught below: event CLASSIFY_ERRORS fires and it is rethrown wrapped in a DTSException,
    	// so callers only see DTSException.
    	try {
    		TClassifyStatus status = getClassifierDao().classify(namespaceId);

    		// Only SUCCESS reaches the return; every other status ends in an exception.
    		switch (status) {
	    		case SUCCESS:
	    			fireClassifyAction(new ClassifyEvent(this, ClassifyEvent.CLASSIFY_SUCCESS, namespaceId));
	    			break;
	    		case CYCLE_ERROR:
	    			// Both the EltelorException message and its cause carry the code; the checkers
	    			// read the cause's message.
	    			throw new EltelorException(CYCLE_ERROR_CODE, new Exception(CYCLE_ERROR_CODE));
	    		case EQ_ERROR:
	    			throw new EltelorException(EQ_ERROR_CODE, new Exception(EQ_ERROR_CODE));
	    		case MISSING_KIND_ERROR:
	    			throw new EltelorException(NO_KIND_ERROR_CODE, new Exception(NO_KIND_ERROR_CODE));
	    		case MISSING_DEFINING_CONCEPT_ERROR:
	    			throw new EltelorException(NO_PARENT_ERROR_CODE, new Exception(NO_PARENT_ERROR_CODE));
	    		case CLASSIFY_NOT_REQUIRED:
	    			throw new EltelorException(NOT_REQUIRED_ERROR_CODE, new Exception(NOT_REQUIRED_ERROR_CODE));
	    		case ALREADY_QUEUED:
	    			throw new EltelorException(ALREADY_QUEUED_ERROR_CODE, new Exception(ALREADY_QUEUED_ERROR_CODE));
    			// This DTSException is also caught below and wrapped a second time.
    			default:
    				throw new DTSException("Unexpected status from classification: " + status.toString());
    		}
    		return true;
    	} catch (Exception ex) {
			fireClassifyAction(new ClassifyEvent(this, ClassifyEvent.CLASSIFY_ERRORS, namespaceId));
			// Logged before rethrowing, so each failure is logged even if the caller handles it.
			fLog.log(Level.SEVERE, "Unexpected error during classify: ", ex);
			throw new DTSException("Classify Error.", ex);
		}
    }

    public static boolean isCycleError(DTSException de) {
    	return isClassifyErrorWithCode(de, CYCLE_ERROR_CODE);
    }
    
	public static boolean isEqError(DTSException de) {
    	return isClassifyErrorWithCode(de, EQ_ERROR_CODE);
    }
    
    public static boolean isNoKindError(DTSException de) {
    	return isClassifyErrorWithCode(de, NO_KIND_ERROR_CODE);
    }

    public static boolean isNoParentError(DTSException de) {
    	return isClassifyErrorWithCode(de, NO_PARENT_ERROR_CODE);
    }

    public static boolean isNotRequiredError(DTSException de) {
    	return isClassifyErrorWithCode(de, NOT_REQUIRED_ERROR_CODE);
    }

    public static boolean isAlreadyQueuedError(DTSException de) {
    	return isClassifyErrorWithCode(de, ALREADY_QUEUED_ERROR_CODE);
    }
    
    private static boolean isClassifyErrorWithCode(DTSException de, String code) {
    	// Anything other than an EltelorException is not a classify status error.
    	if (!(de.getNestedException() instanceof EltelorException)) {
    		return false;
    	}
    	// Relies on the cause carrying the code as its message, as set up in classify().
    	Throwable nestedException = de.getNestedException().getCause();

   		if (nestedException.getMessage().equals(code)) {
    		return true;
    	} else {
    		return false;
    	}
    }

    /**
     * Fire a classify action.
     *
     * @param event the event passed to the registered listener
     */
    public void fireClassifyAction(ClassifyEvent event) {
    	// No listener registered means events are silently dropped.
    	ClassifyListener listener = classifyListener;
    	if (listener == null) {
    		return;
    	}

    	listener.classifyActionOccurred(event);
    }

    /**
     * Transient, so listeners are not kept when the query is serialized; may hold a multicaster
     * chaining several listeners.
     */
    protected transient ClassifyListener classifyListener = null;

	/**
	 * Returns a stored reference to the user implementation of the ClassifyListener.
	 *
	 * @return a stored reference to the user implementation of the ClassifyListener
	 */
	public ClassifyListener getClassifyListener() {
	    return classifyListener;
	}

	/**
	 * Allows the user to pass in a custom ClassifyListener.
	 *
	 * @param listener the listener to add
	 */
	public synchronized void addClassifyListener(ClassifyListener listener) {
	    // Add and remove are synchronized so concurrent changes do not lose a listener from the
	    // chain.
	    classifyListener = DTSEventMulticaster.add(classifyListener, listener);
	}

	/**
	 * Remove a ClassifyListener.
	 *
	 * @param listener the listener to remove
	 */
	public synchronized void removeClassifyListener(ClassifyListener listener) {
	    classifyListener = DTSEventMulticaster.remove(classifyListener, listener);
	}
}
