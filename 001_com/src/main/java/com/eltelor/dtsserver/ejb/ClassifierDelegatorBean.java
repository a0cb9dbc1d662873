/*
 * Runs namespace classifications one at a time and reports their progress and recent results.
 * classify adds the namespace to a shared FIFO queue, then polls until that namespace reaches the
 * head, so concurrent callers proceed in arrival order. The head entry is the one being processed,
 * and it is removed in a finally block. Processing loads data through the DAO, classifies, writes
 * the results and appends the result to a history capped at ten entries. With bean-managed
 * concurrency the container does no locking, so every access to the queue or the history
 * synchronizes on that collection.
 */
package com.eltelor.dtsserver.ejb;

import com.eltelor.classifier.ClassifiableNamespace;
import com.eltelor.classifier.util.ClassifierProgress;
import com.eltelor.dtsserver.dao.local.ClassifierDaoLocal;
import com.eltelor.dtsserver.dao.local.ClassifierDelegatorLocal;
import com.eltelor.dtsserver.dao.remote.ClassifierDelegator;
import com.eltelor.dtsserver.types.TClassifierHistory;
import com.eltelor.dtsserver.types.TClassifierResult;
import com.eltelor.dtsserver.types.TClassifierStatus;

import java.util.LinkedList;
import java.util.Queue;
import java.util.logging.Logger;

import javax.annotation.security.DeclareRoles;
import javax.annotation.security.RolesAllowed;
import javax.ejb.ConcurrencyManagement;
import javax.ejb.ConcurrencyManagementType;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Singleton;

/**
 * Implementation of {@link com.eltelor.dtsserver.dao.remote.ClassifierDelegator}
 */
@Singleton(name="ClassifierDelegatorEJB")
@ConcurrencyManagement(value = ConcurrencyManagementType.BEAN)
@Remote(ClassifierDelegator.class)
@Local(ClassifierDelegatorLocal.class)
@DeclareRoles({"apelondts", "apelondtsadmin"})
@RolesAllowed({"apelondts", "apelondtsadmin"})
public class ClassifierDelegatorBean implements ClassifierDelegatorLocal
{
    /* Queue used for processing classification requests on namespaces in turn */
    private Queue<ClassifiableNamespace> classificationQueue = new LinkedList<ClassifiableNamespace>();

    /* time-ordered list of classification history */
    private Queue<TClassifierResult> classificationHistory = new LinkedList<TClassifierResult>();
    // Upper bound on kept results; pruneHistory drops the oldest entries until no more than this
    // many remain.
    private static final int HISTORY_SIZE = 10;

    @EJB
    ClassifierDaoLocal classifierDaoLocal;

    @EJB
    ClassifierDataWriterBean dataWriter;

    protected Logger logger = Logger.getLogger(this.getClass().getSimpleName());

    @Override
    public TClassifierResult classify(ClassifiableNamespace namespace) throws Exception
    {
        // Enqueue before waiting: the wait loop below ends for this request only when this
        // namespace is at the head or the queue is empty, and an empty queue returns null without
        // processing.
        addQueuedNamespace(namespace);

        TClassifierResult result = processNamespaceInTurn(namespace);

        return result;
    }

    /*
     * This method provides a way to queue up classification requests so that only one namespace classification is
     * running at a time. Each request waits until its namespace is at the head of the queue.
     */
    private TClassifierResult processNamespaceInTurn(ClassifiableNamespace namespaceToProcess)
            throws Exception
    {
        TClassifierResult result = null;
        ClassifiableNamespace currentNamespace;
        // Polls every 100 ms instead of blocking. The comparison is by reference, so only the
        // exact object passed to classify counts as its turn.
        while (true)
        {
            synchronized (classificationQueue)
            {
                currentNamespace = classificationQueue.peek();
            }
            if (currentNamespace == null || currentNamespace == namespaceToProcess)
            {
                break;
            }
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }
        }

        // False only when the loop ended on an empty queue, in which case nothing is processed and
        // null is returned.
        if (currentNamespace == namespaceToProcess)
        {
            try {
                result = processNamespace(namespaceToProcess);
            } catch (Exception e) {
                throw (e);
            } finally {
                // Dequeue in finally so a failed classification does not stay at the head and
                // block every waiter behind it.
                removeQueuedNamespace(namespaceToProcess);
            }
        }
        return result;
    }

    private TClassifierResult processNamespace(ClassifiableNamespace namespace) throws Exception
    {
        logger.info("*** Beginning Classification of Namespace: " + namespace.getName());

        // An extension is classified on top of its base: a saved reasoner for the base is reused
        // when it loads, otherwise the base's data is loaded and the base is classified first. The
        // progress values set in this method are what getClassifierStatus reports for the head
        // entry.
        if (namespace.isExtension())
        {
            ClassifiableNamespace baseNamespace = namespace.getBaseNamespace();
            // use the base namespace's saved reasoner if there is one, otherwise classify the base first
            namespace.setProgress(ClassifierProgress.LOADING_BASE);
            if(!baseNamespace.loadSavedReasoner()){
                namespace.setProgress(ClassifierProgress.CREATING_BASE);
                classifierDaoLocal.loadData(baseNamespace);
                baseNamespace.classify();
            }
        }

        namespace.setClassifyStartTime();

        namespace.setProgress(ClassifierProgress.LOADING_DATA);

        classifierDaoLocal.loadData(namespace);

        namespace.classify();

        namespace.setProgress(ClassifierProgress.WRITING_RESULTS);

        dataWriter.writeClassifiedNamespace(namespace);

        namespace.setProgress(ClassifierProgress.DONE);

        TClassifierResult result = namespace.getClassifierResult();
        // Reached only on success, so an exception in any step above leaves the history unchanged.
        addResultToHistory(result);

        return result;
    }


    /**
     * Note: the current namespace is presumably the one at the head of the queue
     * @return the namespace currently being processed or null if the processing queue is empty
     */
    public ClassifiableNamespace getCurrentNamespace()
    {
        ClassifiableNamespace namespace;
        synchronized (classificationQueue)
        {
            namespace = classificationQueue.peek();
        }
        return namespace;
    }

    private void addQueuedNamespace(ClassifiableNamespace namespace)
    {
        synchronized (classificationQueue)
        {
            classificationQueue.add(namespace);
        }
    }

    private void removeQueuedNamespace(ClassifiableNamespace namespace)
    {
        synchronized (classificationQueue)
        {
            classificationQueue.remove(namespace);
        }
    }

    public void addResultToHistory(TClassifierResult result)
    {
        synchronized (classificationHistory)
        {
            classificationHistory.add(result);
        }

        // Pruning runs after the add; for example, the eleventh result brings the size to 11 and
        // the oldest entry is removed, leaving ten.
        pruneHistory();
    }

    private void pruneHistory()
    {
        synchronized (classificationHistory)
        {
            while (classificationHistory.size() > HISTORY_SIZE)
            {
                classificationHistory.remove();
            }
        }
    }

    @Override
    public TClassifierStatus getClassifierStatus()
    {
        Object[] queue;
        synchronized (classificationQueue)
        {
            // Copy to an array under the lock so the status is built from one consistent snapshot
            // without holding the lock while calling namespace getters.
            queue = classificationQueue.toArray();
        }

        TClassifierStatus status = new TClassifierStatus();
        // Example: three queued namespaces give active true and queue size 3, the first reported
        // as current with its progress, the other two as queued names.
        status.setActive(queue.length > 0);
        status.setQueueSize(queue.length);

        if (queue.length > 0)
        {
            ClassifiableNamespace currentNamespace = (ClassifiableNamespace) queue[0];
            ClassifierProgress currentProgress = currentNamespace.getProgress();
            status.setCurrentOperation(currentProgress.toString());
            status.setOverallProgress(currentProgress.getPercentComplete());

            status.setCurrentNamespaceName(currentNamespace.getName());

            // Starts at 1 because index 0 is reported as the current namespace, not as queued.
            for (int i = 1; i < queue.length; i++)
            {
                status.getQueuedNamespaceNames().add(((ClassifiableNamespace) queue[i]).getName());
            }
        }

        return status;
    }

    @Override
    public TClassifierHistory getClassifierHistory()
    {
        TClassifierHistory history = new TClassifierHistory();
        synchronized (classificationHistory)
        {
            // Copies the results oldest first while holding the lock.
            history.getClassifierResults().addAll(classificationHistory);
        }
        return history;
    }

    @Override
    public boolean isNamespaceQueued(int namespaceId)
    {
        boolean isQueued = false;
        synchronized (classificationQueue)
        {
            // Matches by numeric id across the whole queue, including the head being processed, so
            // a running namespace also counts as queued.
            for (ClassifiableNamespace namespace : classificationQueue)
            {
                if (namespace.getNamespaceId() == namespaceId)
                {
                    isQueued = true;
                    break;
                }
            }
            return isQueued;
        }
    }
}
