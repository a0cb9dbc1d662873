package com.eltelor.dts.client.events;

import java.util.EventObject;

/**
 * Notification that DTS data was added (event type 1000), deleted (1001) or modified (1002).
 */
public class DataChangeEvent extends EventObject
{
	public static final int NEW = 1000;
	public static final int DELETE = 1001;
	public static final int MODIFY = 1002;

	private Object oldData;
	private Object newData;
	private Object changedData;
	private int eventType;

	/**
	 * The event type follows from which data is given: no old data means an addition, no new data
	 * a deletion, both a modification. The changed data is the new data, or the old data on a
	 * deletion.
	 */
	public DataChangeEvent(Object source, Object oldData, Object newData)
	{
		super(source);
		this.oldData = oldData;
		this.newData = newData;
		if (oldData == null) {
			eventType = NEW;
		} else if (newData == null) {
			eventType = DELETE;
		} else {
			eventType = MODIFY;
		}
		changedData = (newData != null) ? newData : oldData;
	}

	/**
	 * Old and new data stay null; only the changed data is known.
	 */
	public DataChangeEvent(Object source, Object changedData, int eventType)
	{
		super(source);
		this.changedData = changedData;
		this.eventType = eventType;
	}

	public int getEventType()
	{
		return eventType;
	}

	public Object getOldData()
	{
		return oldData;
	}

	public Object getNewData()
	{
		return newData;
	}

	public Object getChangedData()
	{
		return changedData;
	}
}
