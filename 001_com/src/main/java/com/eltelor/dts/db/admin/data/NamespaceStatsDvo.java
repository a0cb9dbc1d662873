/*
 * Holds one namespace row read by column position 1 to 9, with setters for each field. getList
 * reads every remaining row of a result set into a list. Any exception while reading is rethrown
 * as a RuntimeException.
 */
package com.eltelor.dts.db.admin.data;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: NamespaceStatsDvo</p>
 * <p>Description: Simple container class for namespace record</p>
 */

public class NamespaceStatsDvo
{
	private int id;
	private String name;
	private String code;
	private String ref;
	private int authId;
	private String isLocal;

	private String permission;

	private String hasSemType;
	private String type;

	/**
	 * Reads the result set's current row, so the caller must have moved the cursor onto a row with
	 * next.
	 */
	public NamespaceStatsDvo(ResultSet rs)
	{
		try
		{
			this.id = rs.getInt(1);
			this.name = rs.getString(2);
			this.code = rs.getString(3);
			this.ref = rs.getString(4);
			this.authId = rs.getInt(5);
			this.isLocal = rs.getString(6);

			this.permission = rs.getString(7);

			this.hasSemType = rs.getString(8);
			this.type = rs.getString(9);
		}
		catch(Exception exp) { throw new RuntimeException(exp); }
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getRef()
	{
		return ref;
	}

	public void setRef(String ref)
	{
		this.ref = ref;
	}

	public int getAuthId()
	{
		return authId;
	}

	public void setAuthId(int authId)
	{
		this.authId = authId;
	}

	public String getIsLocal()
	{
		return isLocal;
	}

	public void setIsLocal(String isLocal)
	{
		this.isLocal = isLocal;
	}

	public String getPermission()
	{
		return permission;
	}

	public void setPermission(String permission)
	{
		this.permission = permission;
	}

	public String getHasSemType()
	{
		return hasSemType;
	}

	public void setHasSemType(String hasSemType)
	{
		this.hasSemType = hasSemType;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public static List<NamespaceStatsDvo> getList(ResultSet rs)
	{
		try
		{
			ArrayList<NamespaceStatsDvo> rtn = new ArrayList<NamespaceStatsDvo>();
			// Consumes the result set from its current position to the end without closing it; if
			// no rows are left, the list is empty.
			while(rs.next())
			{
				NamespaceStatsDvo dvo = new NamespaceStatsDvo(rs);
				rtn.add(dvo);
			}
			return rtn;
		}
		catch(Exception exp) { throw new RuntimeException(exp); }
	}
}
