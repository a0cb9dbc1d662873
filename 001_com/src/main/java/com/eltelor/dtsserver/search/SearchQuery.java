/*
 * Builds two SQL strings from one shared from clause: a select query sorted by one column, and a
 * query that counts the distinct values of another column.
 */
package com.eltelor.dtsserver.search;

public class SearchQuery
{
	private String _select;
	private String _from;
	private String _orderByColumn;
	private String _countColumn;

	public SearchQuery(String select, String from)
	{
		// The defaults sort by c.name and count distinct c.gid, so the from clause must define the
		// alias c.
		this(select, from, "c.name", "c.gid");
	}

	public SearchQuery(String select, String from, String orderByColumn, String countColumn)
	{
		_select = select;
		_from = from;
		_orderByColumn = orderByColumn;
		_countColumn = countColumn;
	}

	public String getSelectQuery()
	{
		return _select + " " + _from + " order by " + _orderByColumn;
	}

	public String getCountQuery()
	{
		return "SELECT COUNT(DISTINCT " + _countColumn + ") " + _from;
	}
}
