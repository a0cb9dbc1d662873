package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;

/**
 * Abstract class for querying the DTS for concepts.
 */
public abstract class DTSConceptQuery extends BaseConceptQuery {

  /**
   * Constructor
   */
  DTSConceptQuery(com.eltelor.apelonserver.client
                  .ServerConnection sc, boolean isValidating) {
    // Package-private, so code outside this package obtains instances only through createInstance.
    super(sc, isValidating);
  }

  /** 
   * Creates an instance of this class. 
   * @param sc <code>ServerConnection</code> to the database
   * @return Instance of <code>DTSConceptQuery</code>
   * @throws IllegalArgumentException if <code>sc</code> is null
   */
  public static DTSConceptQuery createInstance(ServerConnection sc)
      throws IllegalArgumentException {

    DTSConceptQuery newQuery = null;
    // Rejected before construction, so no query object ever holds a null connection.
    if (sc == null) {
      throw new IllegalArgumentException(
          "DTSConceptQuery.createInstance() called with null argument");
    }   

    // The one-argument form builds a validating query, because the implementation's constructor
    // defaults the flag to true.
    newQuery = new DTSConceptQueryImpl(sc);
    // Both factories set the same version tag, so they must be changed together.
    newQuery.setVersion("DTS:014");
    return newQuery;
  }

  /** 
   * Creates an instance of this class.
   * @param sc the <code>ServerConnection</code> instance for connecting to the database
   * @param isValidating whether the query validates against the server
   * @return Instance of <code>DTSConceptQuery</code>
   * @throws IllegalArgumentException if <code>sc</code> is null
   */
  public static DTSConceptQuery createInstance(ServerConnection sc, boolean isValidating)
      throws IllegalArgumentException {

    DTSConceptQuery newQuery = null;
    if (sc == null) {
      throw new IllegalArgumentException(
          "DTSConceptQuery.createInstance() called with null argument");
    }   

    newQuery = new DTSConceptQueryImpl(sc, isValidating);
    newQuery.setVersion("DTS:014");

    return newQuery;
  }

}
