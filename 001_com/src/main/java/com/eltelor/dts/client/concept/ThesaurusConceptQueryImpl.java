/*
 * Concrete query that keeps its own reference to the server connection, so setServerConnection can
 * later change what getServerConnection returns.
 */
package com.eltelor.dts.client.concept;

import com.eltelor.apelonserver.client.ServerConnection;

final class ThesaurusConceptQueryImpl extends ThesaurusConceptQuery
{

	private ServerConnection srvr;


	ThesaurusConceptQueryImpl(ServerConnection sc)
	{
		// Defaults to validating.
		this(sc, true);
	}


	ThesaurusConceptQueryImpl(ServerConnection sc, boolean isValidating)
	{
		super(sc, isValidating);

		this.srvr = sc;
	}

	protected ServerConnection getServerConnection()
	{
		return srvr;
	}

	/**
	 * Specify server connection.
	 *
	 * @param conn the new server connection
	 */
	public void setServerConnection(ServerConnection conn)
	{
		this.srvr = conn;
	}

}
