package com.eltelor.beans.apelmsg;

/**
 * One message of a message file: its id, text, and the optional title and info.
 * @see ApelMsgHandler
 */
public class ApelMsg
{
	private String id;
	private String title;
	private String text;
	private String info;

	public void setId(String id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}
}
