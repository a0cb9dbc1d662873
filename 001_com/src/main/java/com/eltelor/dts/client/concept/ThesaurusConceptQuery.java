/*
 * Builds thesaurus concept queries through two static factories. Each factory rejects a null
 * connection, constructs the package-private ThesaurusConceptQueryImpl, stamps it with a fixed
 * version string and returns it under the abstract type.
 */
package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;

public abstract class ThesaurusConceptQuery extends BaseLocalConceptQuery
{
	/**
	 * Package-private, so code outside this package obtains instances only through createInstance.
	 */
	ThesaurusConceptQuery(ServerConnection sc, boolean isValidating)
	{
		super(sc, isValidating);
	}

	/**
	 * Create factory instance
	 */
	public static ThesaurusConceptQuery createInstance(ServerConnection sc)
	   	   	   	 throws java.lang.IllegalArgumentException
	{
		ThesaurusConceptQuery newQuery = null;
		// A null connection fails here, before any query object is built.
		if (sc == null)
		{
			throw new IllegalArgumentException(
						  "ThesaurusConceptQuery.createInstance() called with null argument");
		}
		newQuery = new ThesaurusConceptQueryImpl(sc);
		// setVersion runs after construction, so every query from either factory carries the same
		// version.
		newQuery.setVersion("DTS:009");
		return newQuery;
	}


	/**
	 * Create factory instance
	 */
	public static ThesaurusConceptQuery createInstance(ServerConnection sc, boolean isValidating)
	   	   	   	 throws java.lang.IllegalArgumentException
	{
		ThesaurusConceptQuery newQuery = null;
		if (sc == null)
		{
			throw new IllegalArgumentException(
						  "ThesaurusConceptQuery.createInstance() called with null argument");
		}
		// Same as the single-argument factory except that the validating flag is passed through;
		// the other factory gets true from the Impl constructor.
		newQuery = new ThesaurusConceptQueryImpl(sc, isValidating);
		newQuery.setVersion("DTS:009");
		return newQuery;
	}

}
