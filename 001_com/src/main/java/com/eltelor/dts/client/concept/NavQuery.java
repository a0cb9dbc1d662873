package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.ServerConnectionEJB;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.dtsserver.dao.remote.ConceptNavDao;
import com.eltelor.dtsserver.types.TConcept;
import com.eltelor.dtsserver.types.TConceptAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TConceptNode;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNavChildContext;
import com.eltelor.dtsserver.types.TNavParentContext;
import com.eltelor.dtsserver.types.TOntylogConcept;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Exposes the navigation methods (parent and child contexts, roots and
 * subset filtering) for concepts. Instances are created with
 * <code>createInstance</code>.
 */
public abstract class NavQuery extends BaseOntylogConceptQuery {
    /**
     * Set only through setConceptNavDao, which createInstance calls; the constructor leaves it
     * null. Every navigation method calls it directly, so it must be set before any query runs.
     */
    private ConceptNavDao conceptNavDao;
    /**
     * Constructor for NavQuery. Note: this constructor should not be used
     * to create a client-side object directly, but instead the
     * NavQuery.createInstance method is used to pick the right
     * implementation.
     *
     * @param isValidating
     *            validation flag passed on to the superclass
     * @param sc
     *            the server connection
     */
    NavQuery(ServerConnection sc, boolean isValidating) {
        super(sc, isValidating);
    }

    /**
     * Factory method to be used to create an object of this class.
     * @param sc the server connection
     * @throws IllegalArgumentException for invalid server connection type
     */
    public static NavQuery createInstance(ServerConnection sc) throws IllegalArgumentException {
        NavQuery newQuery = null;
        if (sc == null)
            throw new IllegalArgumentException("NavQuery.createInstance() called with null argument");
        // Only EJB connections are supported, because the DAO is built from that connection's
        // client. Any other connection type is rejected rather than given an instance without a
        // DAO.
        if (sc instanceof ServerConnectionEJB) {
            ServerConnectionEJB scEJB = (ServerConnectionEJB) sc;
            // The one-argument constructor passes isValidating as true, so every instance built
            // here validates.
            newQuery = new NavQueryImpl(sc);
            newQuery.setVersion("DTS:006");
            // The DAO is fixed at creation time. Later calls to setServerConnection do not rebuild
            // it.
            newQuery.setConceptNavDao(scEJB.getClient().createConceptNavDao());
        } else {
            throw new IllegalArgumentException("Unsupported Server Connection Type - "
                + sc.getClass().getName());
        }
        return newQuery;
    }


    /**
     * Factory method to be used to create an object of this class.
     * Same as createInstance(sc); the isValidating argument is not used.
     * @param isValidating -- ignored
     * @param sc the server connection
     * @throws IllegalArgumentException for invalid server connection type
     */
    public static NavQuery createInstance(ServerConnection sc, boolean isValidating) throws IllegalArgumentException {
         // isValidating is dropped, so the result is the same as createInstance(sc) and always
         // validating.
         return createInstance(sc);
     }


    /**
     * Replaces the DAO that every navigation call goes through. Passing null leaves later queries
     * with nothing to call.
     */
    public void setConceptNavDao(ConceptNavDao conceptNavDao) {
        this.conceptNavDao = conceptNavDao;
    }



    /**
     * Get NavChildContext for presenting hierarchical (children) relationships.
     *
     * @param focusConcept
     *            The concept whose children are to be displayed in the UI.
     * @param focusConceptASD <a
     *            href="ConceptAttributeSetDescriptor.html">ConceptAttributeSetDescriptor
     *            </a>
     */
    public NavChildContext getNavChildContext(OntylogConcept focusConcept,
                                              ConceptAttributeSetDescriptor focusConceptASD) throws DTSException {

        // The checks run before any conversion or DAO call. A bad argument fails as a DTSException
        // wrapping IllegalArgumentException, without a server round trip.
        if (focusConcept == null) {
            throw new DTSException(new IllegalArgumentException("OntylogConcept concept argument is null."));
        }

        if (focusConceptASD == null) {
            throw new DTSException(new IllegalArgumentException(
                    "ConceptAttributeSetDescriptor dtsAsd argument is null."));
        }

        // Client objects are converted to server types for the DAO, and the reply is converted
        // back. No other state is kept between calls.
        TNavChildContext ctx =   conceptNavDao.getNavChildContext(
                DataModelFactory.toTOntylogConcept(focusConcept), DataModelFactory
                        .toTCASD(focusConceptASD));

        return DataModelFactory.toNavChildContext(ctx);

    }

    /**
      * Get NavChildContext for presenting hierarchical (children) relationships
      * in subset context. <br/>
      *
      * @param focusConcept
      *            The concept whose children are to be displayed in the UI.
      * @param subsetId
      *            The subset Id
      * @param namespace the namespace of the subset context
      * @param focusConceptASD <a
      *            href="ConceptAttributeSetDescriptor.html">ConceptAttributeSetDescriptor
      *            </a>
      */
      public NavChildContext getSubsetNavChildContext(OntylogConcept focusConcept, int subsetId,
                                                      Namespace namespace,
                                                   ConceptAttributeSetDescriptor focusConceptASD)
          throws DTSException {

          // Zero is accepted and only negative ids are rejected. The checks run in this order, so
          // the first failing one decides the message.
          if (subsetId < 0) {
              throw new DTSException(new IllegalArgumentException("subsetId is not valid!"));
          }

          if (focusConceptASD == null) {
              throw new DTSException(new IllegalArgumentException(
                      "ConceptAttributeSetDescriptor is not valid! (is null)"));
          }

          if (focusConcept == null) {
              throw new DTSException(new IllegalArgumentException(
                      "concept argument is null."));
          }

          if (namespace == null) {
              throw new DTSException(new IllegalArgumentException(
                      "Namespace namespace argument is null."));
          }

        // All three conversions finish before the DAO call, so a conversion failure never reaches
        // the server.
        TOntylogConcept tOntylogConcept = DataModelFactory.toTOntylogConcept(focusConcept);
        TNamespace tNamespace = DataModelFactory.toTNamespace(namespace);
        TConceptAttributeSetDescriptor tCasd = DataModelFactory.toTCASD(focusConceptASD);

        TNavChildContext ctx  = conceptNavDao.getSubsetNavChildContext(tOntylogConcept,
                                      subsetId, tNamespace, tCasd);

        return DataModelFactory.toNavChildContext(ctx);
    }



    /**
     * To be used to present hierarchical relationships of another kind
     * than the one used by getNavChildContext(OntylogConcept,
     * ConceptAttributeSetDescriptor). Delegates to the DTSConcept variant.
     *
     * @param concept
     *            The concept whose children are to be displayed in the UI.
     *
     * @param dtsAsd <a
     *            href="ConceptAttributeSetDescriptor.html">ConceptAttributeSetDescriptor
     *            </a>
     * @param associationType
     *            The Hierarchical type of children to display
     */
    public NavChildContext getNavChildContext(OntylogConcept concept,
                                              ConceptAttributeSetDescriptor dtsAsd, AssociationType associationType ) throws DTSException {
        // The cast makes overload resolution pick the DTSConcept variant. Without it this method
        // would call itself forever. A concept that is not a DTSConcept raises ClassCastException
        // here, not DTSException.
        return getNavChildContext((DTSConcept)concept,dtsAsd,associationType);

    }



    /**
     * Get NavChildContext for the children of a concept along the given
     * association type.
     * @param focusConcept The concept whose children are to be displayed in the UI.
     * @param focusConceptASD <a
     *            href="ConceptAttributeSetDescriptor.html">ConceptAttributeSetDescriptor
     *            </a>
     * @param associationType
     *            The Hierarchical type of children to display
     */
    public NavChildContext getNavChildContext(DTSConcept focusConcept,
                                              ConceptAttributeSetDescriptor focusConceptASD, AssociationType associationType )
        throws DTSException {

        if (focusConcept == null)
            throw new DTSException(new IllegalArgumentException("OntylogConcept concept argument is null."));

        if (focusConceptASD == null)
            throw new DTSException(new IllegalArgumentException(
                    "ConceptAttributeSetDescriptor dtsAsd argument is null."));

        if (associationType == null)
            throw new DTSException(new IllegalArgumentException(
                    "AssociationType associationType argument is null."));


        // The association variants convert with toTConcept, not toTOntylogConcept, because they
        // take a DTSConcept and also send the association type.
        TNavChildContext childContext =  conceptNavDao.getAssociationNavChildContext(
                DataModelFactory.toTConcept(focusConcept), DataModelFactory
                        .toTCASD(focusConceptASD), DataModelFactory.toTAssociationType(associationType));

        return DataModelFactory.toNavChildContext(childContext);
    }

    /**
        * Get NavParentContext for presenting hierarchical (parents) relationships.
        *
        * @param focusConcept
        *            The concept whose parents are to be displayed in the UI.
        * @param focusConceptASD <a
        *            href="ConceptAttributeSetDescriptor.html">ConceptAttributeSetDescriptor
        *            </a>
        */

          public NavParentContext getNavParentContext(OntylogConcept focusConcept,
                                                      ConceptAttributeSetDescriptor focusConceptASD)
              throws DTSException {

              if (focusConcept == null) {
                  throw new DTSException(new IllegalArgumentException("OntylogConcept concept argument is null."));
              }

              if (focusConceptASD == null) {
                  throw new DTSException(new IllegalArgumentException(
                          "ConceptAttributeSetDescriptor dtsAsd argument is null."));
              }


              TNavParentContext parentContext = conceptNavDao.getNavParentContext(
                      DataModelFactory.toTOntylogConcept(focusConcept), DataModelFactory
                              .toTCASD(focusConceptASD));

              return DataModelFactory.toNavParentContext(parentContext);
          }

          /**
              * Get NavParentContext for presenting hierarchical (parents) relationships in subset context
              *
              * @param focusConcept
              *            The concept whose parents are to be displayed in the UI.
              * @param subsetId
              *            The subset Id
              * @param namespace the namespace of the subset context
              * @param focusConceptASD <a
              *            href="ConceptAttributeSetDescriptor.html">ConceptAttributeSetDescriptor
              *            </a>
              */

                public NavParentContext getSubsetNavParentContext(OntylogConcept focusConcept, int subsetId,
                                                                  Namespace namespace,
                                                                  ConceptAttributeSetDescriptor focusConceptASD)
                    throws DTSException {

                    // The same validation order as getSubsetNavChildContext: subsetId, descriptor,
                    // concept, namespace.
                    if (subsetId < 0) {
                        throw new DTSException(new IllegalArgumentException("subsetId is not valid!"));
                    }

                    if (focusConceptASD == null) {
                        throw new DTSException(new IllegalArgumentException(
                                "ConceptAttributeSetDescriptor is not valid! (is null)"));
                    }

                    if (focusConcept == null) {
                        throw new DTSException(new IllegalArgumentException(
                                "concept argument is null."));
                    }

                    if (namespace == null) {
                        throw new DTSException(new IllegalArgumentException(
                                "Namespace namespace argument is null."));
                    }

                    TNavParentContext parentContext = conceptNavDao.getSubsetNavParentContext(
                            DataModelFactory.toTOntylogConcept(focusConcept),
                            subsetId,
                            DataModelFactory.toTNamespace(namespace),
                            DataModelFactory.toTCASD(focusConceptASD));
                    return DataModelFactory.toNavParentContext(parentContext);
                }



                    public NavParentContext getNavParentContext(OntylogConcept concept,
                                                                ConceptAttributeSetDescriptor dtsAsd, AssociationType associationType ) throws DTSException {
                        // The cast selects the DTSConcept overload, as in the child variant.
                        // Removing it makes the call recursive.
                        return getNavParentContext((DTSConcept)concept,dtsAsd,associationType);

                    }


                public NavParentContext getNavParentContext(DTSConcept focusConcept,
                                                                ConceptAttributeSetDescriptor focusConceptASD, AssociationType associationType ) throws DTSException {

                        if (focusConcept == null)
                            throw new DTSException(new IllegalArgumentException("OntylogConcept concept argument is null."));

                        if (focusConceptASD == null)
                            throw new DTSException(new IllegalArgumentException(
                                    "ConceptAttributeSetDescriptor dtsAsd argument is null."));

                        if (associationType == null)
                            throw new DTSException(new IllegalArgumentException(
                                    "AssociationType associationType argument is null."));

                       // Uses the association-specific DAO call. The two-argument
                       // getNavParentContext uses a different DAO method.
                       TNavParentContext parentContext =  conceptNavDao.getAssociationNavParentContext(
                               DataModelFactory.toTConcept(focusConcept), DataModelFactory
                                       .toTCASD(focusConceptASD), DataModelFactory.toTAssociationType(associationType));

                    return DataModelFactory.toNavParentContext(parentContext);
                    }

    /**
     * Helper function to get the roots of a Namespace. <br/>
     *
     * To get another set of hierarchical roots, use this method then
     * getNavChildContext(OntylogConcept, ConceptAttributeSetDescriptor, AssociationType)
     * on each element in the array
     *
     * @param dtsAsd
     *            a <a href="ConceptAttributeSetDescriptor.html">ConceptAttributeSetDescriptor</a>
     * @param namespaceId a valid namespace identifier
     * @return ConceptChild[]
     */
    public ConceptChild[] getConceptChildRoots(ConceptAttributeSetDescriptor dtsAsd, int namespaceId)
        throws DTSException {

        LoggerForListeners.get().debug("Getting concept child roots");

        // This check sits outside the try block. Inside it, the DTSException would be caught by
        // the catch below and wrapped a second time.
        if (dtsAsd == null) {
            throw new DTSException(new IllegalArgumentException(
                    "ConceptAttributeSetDescriptor dtsAsd argument is null."));
        }

        // Any failure from the DAO or the conversion comes out as a DTSException wrapping the
        // original exception.
        try {

            LoggerForListeners.get().debug("Getting roots");

            List<TConceptNode> nodes  = conceptNavDao.getConceptChildRoots(DataModelFactory.toTCASD(dtsAsd),
                                                                            namespaceId);
            // The array is sized from the node list and filled in list order. An empty list gives
            // an empty array.
            ConceptChild[] cons = new ConceptChild[nodes.size()];

            for (int i = 0; i < cons.length; i++) {
                cons[i] = DataModelFactory.toConceptChild(nodes.get(i));
            }

            return cons;

        } catch (Exception ex) {
            throw new DTSException(ex);
        }
    }


   /**
	 * Helper function to get the roots of a Namespace in Subset context. <br/>
	 *
	 * To get another set of hierarchical roots, use this method then
	 * getNavChildContext(OntylogConcept, ConceptAttributeSetDescriptor, AssociationType)
	 * on each element in the array
	 *
	 * @param dtsAsd a <a href="ConceptAttributeSetDescriptor.html">ConceptAttributeSetDescriptor</a>
	 * @param namespace contains valid info about the namespace(in subset context)
     * @param subsetId a valid subset identifier
	 * @return ConceptChild[]
	 */
	public ConceptChild[] getSubsetConceptChildRoots(ConceptAttributeSetDescriptor dtsAsd,
                                                     Namespace namespace,
                                                     int subsetId
        ) throws DTSException {

		// Argument checks sit outside the try block so their DTSException is thrown as is, not
		// wrapped again by the catch below.
		if (subsetId < 0) {
              throw new DTSException(new IllegalArgumentException("subsetId is not valid!"));
          }

          if (dtsAsd == null) {
              throw new DTSException(new IllegalArgumentException(
                      "ConceptAttributeSetDescriptor is not valid! (is null)"));
          }
          if (namespace == null) {
              throw new DTSException(new IllegalArgumentException(
                      "Namespace namespace argument is null."));
          }

		try {

			// DAO and conversion failures, including runtime exceptions, are wrapped in
			// DTSException by the catch.
			List<TConceptNode> nodes = conceptNavDao.getSubsetConceptChildRoots(
                            DataModelFactory.toTCASD(dtsAsd),
                            DataModelFactory.toTNamespace(namespace),
                            subsetId);

            ConceptChild[] cons = new ConceptChild[nodes.size()];

			for (int i = 0; i < cons.length; i++) {
				cons[i] = DataModelFactory.toConceptChild(nodes.get(i));
			}

			return cons;

		} catch (Exception ex) {
			throw new DTSException(ex);

		}
	}




    /**
     * Get NavChildContext for a concept within the given namespace, which
     * must be of Ontylog or Ontylog Extension type. For an Ontylog namespace
     * this is the same as getNavChildContext(OntylogConcept,
     * ConceptAttributeSetDescriptor).
     *
     * @param focusConcept the concept whose children are to be displayed
     * @param focusConceptASD the attribute set descriptor
     * @param namespace the Ontylog or Ontylog Extension namespace
     * @return NavChildContext
     */
    public NavChildContext getNavChildContext(DTSConcept focusConcept, ConceptAttributeSetDescriptor focusConceptASD, Namespace namespace)
        throws DTSException {

        if (focusConcept == null)
            throw new DTSException(new IllegalArgumentException("OntylogConcept concept argument is null."));

        if (focusConceptASD == null)
            throw new DTSException(new IllegalArgumentException(
                    "ConceptAttributeSetDescriptor dtsAsd argument is null."));

        if (namespace == null)
            throw new DTSException(new IllegalArgumentException(
                    "Namespace namespace argument is null."));

        // Only the two Ontylog namespace types pass. A namespace whose type is null fails on
        // equals with NullPointerException, not DTSException.
        final NamespaceType namespaceType = namespace.getNamespaceType();
        if (!namespaceType.equals(NamespaceType.ONTYLOG)
                && !namespaceType.equals(NamespaceType.ONTYLOG_EXTENSION))
            throw new DTSException(new IllegalArgumentException(
                    "Only Ontylog or Ontylog Extension type namespace must be supplied for the namespace argument."));

        // An Ontylog namespace takes the two-argument path and ignores the namespace. Only Ontylog
        // Extension namespaces reach getNavChildContextInNamespace. The cast throws
        // ClassCastException if the concept is not an OntylogConcept.
        if (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG))
            return getNavChildContext((OntylogConcept)focusConcept, focusConceptASD);

        TNavChildContext ctx = conceptNavDao.getNavChildContextInNamespace(DataModelFactory.toTOntylogConcept(focusConcept),
                DataModelFactory.toTCASD(focusConceptASD),
                DataModelFactory.toTNamespace(namespace));
        
        return DataModelFactory.toNavChildContext(ctx);

    }

    /**
     * Get NavChildContext for relationships in the defining view network. The
     * namespace must be of Ontylog or Ontylog Extension type.
     *
     * @param focusConcept the concept
     * @param focusConceptASD the attribute set descriptor
     * @param namespace the Ontylog or Ontylog Extension namespace
     * @return NavChildContext
     */
    public NavChildContext getDefiningNavChildContext(DTSConcept focusConcept, ConceptAttributeSetDescriptor focusConceptASD, Namespace namespace)
        throws DTSException {

        if (focusConcept == null)
            throw new DTSException(new IllegalArgumentException("OntylogConcept concept argument is null."));

        if (focusConceptASD == null)
            throw new DTSException(new IllegalArgumentException(
                    "ConceptAttributeSetDescriptor dtsAsd argument is null."));

        if (namespace == null)
            throw new DTSException(new IllegalArgumentException(
                    "Namespace namespace argument is null."));

        final NamespaceType namespaceType = namespace.getNamespaceType();
        if (!namespaceType.equals(NamespaceType.ONTYLOG)
                && !namespaceType.equals(NamespaceType.ONTYLOG_EXTENSION))
            throw new DTSException(new IllegalArgumentException(
                    "Only Ontylog or Ontylog Extension type namespace must be supplied for the namespace argument."));


        // Unlike getNavChildContext, the defining view has no Ontylog shortcut. Both allowed
        // namespace types go to the DAO with the namespace.
        TNavChildContext ctx = conceptNavDao.getDefiningNavChildContextInNamespace(DataModelFactory.toTOntylogConcept(focusConcept),
                DataModelFactory.toTCASD(focusConceptASD),
                DataModelFactory.toTNamespace(namespace));

        return DataModelFactory.toNavChildContext(ctx);

    }


    /**
     * Get NavParentContext for a concept within the given namespace, which
     * must be of Ontylog or Ontylog Extension type. For an Ontylog namespace
     * this is the same as getNavParentContext(OntylogConcept,
     * ConceptAttributeSetDescriptor).
     *
     * @param focusConcept the concept whose parents are to be displayed
     * @return NavParentContext
     */
    public NavParentContext getNavParentContext(DTSConcept focusConcept,
                                                ConceptAttributeSetDescriptor focusConceptASD, Namespace namespace)
        throws DTSException {

        if (focusConcept == null)
            throw new DTSException(new IllegalArgumentException("OntylogConcept concept argument is null."));

        if (focusConceptASD == null)
            throw new DTSException(new IllegalArgumentException(
                    "ConceptAttributeSetDescriptor dtsAsd argument is null."));

        if (namespace == null)
            throw new DTSException(new IllegalArgumentException(
                    "Namespace namespace argument is null."));

        final NamespaceType namespaceType = namespace.getNamespaceType();
        if (!namespaceType.equals(NamespaceType.ONTYLOG)
                && !namespaceType.equals(NamespaceType.ONTYLOG_EXTENSION))
            throw new DTSException(new IllegalArgumentException(
                    "Only Ontylog or Ontylog Extension type namespace must be supplied for the namespace argument."));

        // The same split as the child variant: Ontylog goes to the plain parent query, and only
        // Ontylog Extension uses the namespace-scoped DAO call.
        if (namespace.getNamespaceType().equals(NamespaceType.ONTYLOG))
            return getNavParentContext((OntylogConcept)focusConcept, focusConceptASD);

        TNavParentContext ctx = conceptNavDao.getNavParentContextInNamespace(DataModelFactory.toTOntylogConcept(focusConcept),
                DataModelFactory.toTCASD(focusConceptASD),
                DataModelFactory.toTNamespace(namespace));
        
        return DataModelFactory.toNavParentContext(ctx);

    }
    /**
     * Get NavParentContext for defining hierarchical (parents) relationships.
     *
     * @param focusConcept
     *            The concept whose parents are to be displayed in the UI.
     * @param focusConceptASD <a
     *            href="ConceptAttributeSetDescriptor.html">ConceptAttributeSetDescriptor
     *            </a>
     */
    public NavParentContext getDefiningNavParentContext(DTSConcept focusConcept,
                                                        ConceptAttributeSetDescriptor focusConceptASD, Namespace namespace)
        throws DTSException {

        if (focusConcept == null)
            throw new DTSException(new IllegalArgumentException("OntylogConcept concept argument is null."));

        if (focusConceptASD == null)
            throw new DTSException(new IllegalArgumentException(
                    "ConceptAttributeSetDescriptor dtsAsd argument is null."));

        if (namespace == null)
            throw new DTSException(new IllegalArgumentException(
                    "Namespace namespace argument is null."));

        final NamespaceType namespaceType = namespace.getNamespaceType();
        if (!namespaceType.equals(NamespaceType.ONTYLOG)
                && !namespaceType.equals(NamespaceType.ONTYLOG_EXTENSION))
            throw new DTSException(new IllegalArgumentException(
                    "Only Ontylog or Ontylog Extension type namespace must be supplied for the namespace argument."));

        // Both allowed namespace types are sent to the DAO; there is no Ontylog shortcut here.
        TNavParentContext ctx = conceptNavDao.getDefiningNavParentContextInNamespace(DataModelFactory.toTOntylogConcept(focusConcept),
                DataModelFactory.toTCASD(focusConceptASD),
                DataModelFactory.toTNamespace(namespace));
        
        return DataModelFactory.toNavParentContext(ctx);

    }
    /**
     * Helper function to get the roots of a Namespace.
     *
     * @param dtsAsd
     *            a <a href="ConceptAttributeSetDescriptor.html">ConceptAttributeSetDescriptor</a>
     * @param namespace
     *            The valid root Namespace.
     * @return ConceptChild[]
     */
    public ConceptChild[] getConceptChildRoots(
            ConceptAttributeSetDescriptor dtsAsd, Namespace namespace)
        throws DTSException {

        if (dtsAsd == null)
            throw new DTSException(new IllegalArgumentException(
                    "ConceptAttributeSetDescriptor dtsAsd argument is null."));

        if (namespace == null)
            throw new DTSException(new IllegalArgumentException(
                    "Namespace namespace argument is null."));

        // Only the namespace id is passed on. The id overload does the DAO call and wraps its
        // failures.
        return getConceptChildRoots(dtsAsd, namespace.getId());

    }


    /**
     * Filters the concepts of the given namespace that are in a subset.
     * @param subsetId the subset
     * @param namespaceId  only concepts of this namespace are considered
     * @param concepts  the concepts to filter
     * @throws DTSException
     * @return ArrayList of filtered concepts
     */
    public ArrayList filterSubsetConcepts(
            int subsetId, int namespaceId, DTSConcept[] concepts)
        throws DTSException {

          // Concepts from other namespaces are dropped before the subset check, so the server only
          // sees this namespace's concepts. A null array or null element throws
          // NullPointerException here, before the callee's null check.
          List<DTSConcept> conList = new ArrayList<DTSConcept>();

          for (DTSConcept concept: concepts) {
                 if (concept.getNamespaceId() == namespaceId) {
                    conList.add(concept);
                 }
          }

        // A null snapshot date makes the callee use the current time.
        List  resultList = filterSubsetConcepts(
                                        subsetId,
                                        null,
                                        conList.toArray(new DTSConcept[0]));
        // Copied into an ArrayList to match this method's declared return type.
        return new ArrayList(resultList);
    }

    /**
     * Filters concepts that are in a subset.
     * @param concepts the concepts to filter
     * @param subsetId the subset
     * @param subsetSnapshotDate the subset date snapshot
     * @return List of filtered concepts
     * @throws DTSException
     */
    public  List<DTSConcept> filterSubsetConcepts(int subsetId, Date subsetSnapshotDate, DTSConcept[] concepts)
         throws DTSException {

          // subsetId and the array are checked, but a null snapshot date is allowed and means
          // "now".
          if (subsetId < 0) {
                 throw new DTSException(new IllegalArgumentException(
                               "subsetId is not valid!"));
             }

            if (concepts == null) {
               throw new DTSException(new IllegalArgumentException(
                         "concept array is not valid! (is null)"));
            }

          List<TConcept> conList  = new ArrayList<TConcept>();


          // Each concept is converted one by one. A null element in the array is handed to
          // toTConcept.
          for (DTSConcept concept: concepts) {
              conList.add(DataModelFactory.toTConcept(concept));
          }

          // getInstance starts at the current time, so the snapshot is taken now unless a date is
          // given.
          Calendar cal = Calendar.getInstance();

          if (subsetSnapshotDate != null) {
               cal.setTime(subsetSnapshotDate);
          }
          
         List<TConcept>  ssConList = conceptNavDao.filterSubsetConcepts(subsetId,cal,conList);       

          // keep the given concepts that the server returned, keyed by namespace id and concept id
        Set<String> set = new HashSet<String>();

        for (TConcept tConcept : ssConList) {
            // The key joins namespace id and concept id, so equal concept ids in different
            // namespaces stay apart. For example, namespace 12 and concept 345 give "12:345".
            set.add(tConcept.getNamespaceId() + ":" + tConcept.getId());
        }


          List<DTSConcept> resultList = new ArrayList<DTSConcept>();

           // The loop runs over the caller's array, so the result keeps input order and returns
           // the caller's own objects. Duplicates in the input are all kept. Concepts the server
           // returns that were not passed in never appear.
           for (DTSConcept concept : concepts) {
                    if (set.contains(concept.getNamespaceId() + ":" + concept.getId())) {
                       resultList.add(concept);
                    }
           }
        return  resultList;   
    }
}
