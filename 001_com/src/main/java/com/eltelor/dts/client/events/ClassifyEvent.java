package com.eltelor.dts.client.events;

import java.util.EventObject;

/**
 * Event object for Classification actions
 */
public class ClassifyEvent extends EventObject
{
	/**
	 * Event codes run from 2100 to 2103, and anything outside that range is treated as invalid.
	 * Adding a type means moving CLASSIFY_LAST.
	 */
	public final static int CLASSIFY_FIRST = 2100;
	public final static int CLASSIFY_START = CLASSIFY_FIRST;		// event to indicate start of classify
	public final static int CLASSIFY_SUCCESS = CLASSIFY_START + 1;	// event to indicate sucessful classify
	public final static int CLASSIFY_ERRORS = CLASSIFY_START + 2;	// event to indicate errors during classify
	public final static int CLASSIFY_CANCEL = CLASSIFY_START + 3;	// event to indicate classify canceled
	public final static int CLASSIFY_LAST = CLASSIFY_CANCEL;
	public final static int INVALID_CLASSIFY_EVENT = -1;

	/**
	 * Stays -1 when the constructor receives an out-of-range type.
	 */
	private int classifyEventType = INVALID_CLASSIFY_EVENT;

	private int namespaceId = -1;

	/**
	 * Constructor
	 *
	 * @param source      The source firing the event
	 * @param eventType   type of event
	 * @param namespaceId the namespace that will be classified
	 */
	public ClassifyEvent(Object source, int eventType, int namespaceId)
	{
		super(source);
		// An out-of-range type is silently dropped rather than rejected, so listeners must check
		// for INVALID_CLASSIFY_EVENT.
		if (eventType >= CLASSIFY_START && eventType <= CLASSIFY_LAST)
		{
			this.classifyEventType = eventType;
		}
		// Stored as given, with no range check.
		this.namespaceId = namespaceId;
	}


	public int getClassifyEventType()
	{
		return classifyEventType;
	}

	/**
	 * Get id of namespace that will be classified.
	 */
	public int getNamespaceId()
	{
		return namespaceId;
	}

	/**
	 * For debugging purposes
	 *
	 * @return String representation of this event
	 */
	public String toString()
	{
		return super.toString() + " Namespace: " + namespaceId + " Event Type: " + classifyEventType;
	}
}
