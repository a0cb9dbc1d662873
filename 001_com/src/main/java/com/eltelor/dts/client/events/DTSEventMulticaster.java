/*
 * Chains listeners of six event kinds into a binary tree, reusing the AWT multicaster structure.
 * The static add methods return the lone listener when the other is null and otherwise wrap both
 * in a new node. Removal rebuilds only the branches that contain the listener being dropped. Each
 * dispatch method calls the a branch and then the b branch, catching and logging an Exception from
 * either so that one failing listener does not stop the other.
 */
package com.eltelor.dts.client.events;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.AWTEventMulticaster;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.EventListener;

public class DTSEventMulticaster
			 extends AWTEventMulticaster
			 implements NamespaceListener, KBTypeListener, ConceptListener, TermListener,
						ClassifyListener, SubsetListener
{
	/**
	 * Protected; nodes are created only by addInternal, which wraps two listeners only when both
	 * are non-null.
	 */
	protected DTSEventMulticaster(EventListener a, EventListener b)
	{
		super(a, b);
	}

	/**
	 * Each typed add casts the result back; the cast holds because the result is either one of the
	 * inputs or a node that implements all six listener interfaces.
	 */
	public static NamespaceListener add(NamespaceListener a, NamespaceListener b)
	{
		return (NamespaceListener) addInternal(a, b);
	}

	public static KBTypeListener add(KBTypeListener a, KBTypeListener b)
	{
		return (KBTypeListener) addInternal(a, b);
	}

	public static ConceptListener add(ConceptListener a, ConceptListener b)
	{
		return (ConceptListener) addInternal(a, b);
	}

	public static TermListener add(TermListener a, TermListener b)
	{
		return (TermListener) addInternal(a, b);
	}

	public static ClassifyListener add(ClassifyListener a, ClassifyListener b)
	{
		return (ClassifyListener) addInternal(a, b);
	}

	public static SubsetListener add(SubsetListener a, SubsetListener b)
	{
		return (SubsetListener) addInternal(a, b);
	}


	/**
	 * The typed remove overloads delegate to removeInternal and cast the result in the same way as
	 * add.
	 */
	public static NamespaceListener remove(NamespaceListener l, NamespaceListener oldl)
	{
		return (NamespaceListener) removeInternal(l, oldl);
	}

	public static KBTypeListener remove(KBTypeListener l, KBTypeListener oldl)
	{
		return (KBTypeListener) removeInternal(l, oldl);
	}

	public static ConceptListener remove(ConceptListener l, ConceptListener oldl)
	{
		return (ConceptListener) removeInternal(l, oldl);
	}

	public static TermListener remove(TermListener l, TermListener oldl)
	{
		return (TermListener) removeInternal(l, oldl);
	}

	public static ClassifyListener remove(ClassifyListener l, ClassifyListener oldl)
	{
		return (ClassifyListener) removeInternal(l, oldl);
	}

	public static SubsetListener remove(SubsetListener l, SubsetListener oldl)
	{
		return (SubsetListener) removeInternal(l, oldl);
	}

	protected static EventListener addInternal(EventListener a, EventListener b)
	{
		// Example: adding to an empty chain (null) returns the new listener itself with no node;
		// adding a third listener wraps the existing node and the new one in another node.
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new DTSEventMulticaster(a, b);
	}

	protected EventListener remove(EventListener oldl)
	{
		// A direct match on either child collapses this node to its sibling.
		if (oldl == a)
			return b;
		if (oldl == b)
			return a;
		// Otherwise removal recurses into both branches, and only a branch that held oldl comes
		// back changed.
		EventListener a2 = removeInternal(a, oldl);
		EventListener b2 = removeInternal(b, oldl);
		// Returning this when neither branch changed keeps the existing tree and allocates no new
		// node.
		if (a2 == a && b2 == b)
		{
			return this;
		}
		else
		{
			// addInternal drops a branch that became null, so no node ends up with a null child.
			return addInternal(a2, b2);
		}
	}

	protected static EventListener removeInternal(EventListener l, EventListener oldl)
	{
		// Removing the listener itself, or removing from an empty chain, yields null.
		if (l == oldl || l == null)
			return null;
		// A plain listener that is not oldl stays in place.
		if (l instanceof DTSEventMulticaster)
			return ((DTSEventMulticaster) l).remove(oldl);
		else
			return l;
	}

	protected static void save(ObjectOutputStream s, String k, EventListener l)
										throws IOException
	{
		AWTEventMulticaster.save(s, k, l);
	}

	public void namespaceActionOccurred(NamespaceEvent event)
	{
		// Each branch has its own try, so an exception from a is logged and b is still called.
		try
		{
			// Despite the wording of this debug text, the listener below is called directly on the
			// current thread.
			LoggerForListeners.get().debug("Creating thread for namespace event: " +
										   "kicking off a chain of other events (A)");
			((NamespaceListener) a).namespaceActionOccurred(event);
		}
		catch (Exception e)
		{
			// Only Exception is caught; an Error propagates and the remaining branch is not
			// called.
			Categories.dataClient().error("Exception in NamespaceListener", e);
		}
		try
		{
			LoggerForListeners.get().debug("Creating thread for namespace event: " +
										   "kicking off a chain of other events (B)");
			((NamespaceListener) b).namespaceActionOccurred(event);
		}
		catch (Exception e)
		{
			Categories.dataClient().error("Exception in NamespaceListener", e);
		}
	}

	public void kbtypeActionOccurred(KBTypeEvent event)
	{
		try
		{
			((KBTypeListener) a).kbtypeActionOccurred(event);
		}
		catch (Exception e)
		{
			Categories.dataClient().error("Exception in KBTypeListener", e);
		}
		try
		{
			((KBTypeListener) b).kbtypeActionOccurred(event);
		}
		catch (Exception e)
		{
			Categories.dataClient().error("Exception in KBTypeListener", e);
		}
	}

	/**
	 * Same pattern as the other dispatch methods: a first, then b, each isolated by its own catch.
	 */
	public void conceptActionOccurred(ConceptEvent event)
	{
		try
		{
			((ConceptListener) a).conceptActionOccurred(event);
		}
		catch (Exception e)
		{
			Categories.dataClient().error("Exception in ConceptListener", e);
		}
		try
		{
			((ConceptListener) b).conceptActionOccurred(event);
		}
		catch (Exception e)
		{
			Categories.dataClient().error("Exception in ConceptListener", e);
		}
	}

	public void termActionOccurred(TermEvent event)
	{
		try
		{
			((TermListener) a).termActionOccurred(event);
		}
		catch (Exception e)
		{
			Categories.dataClient().error("Exception in TermListener", e);
		}
		try
		{
			((TermListener) b).termActionOccurred(event);
		}
		catch (Exception e)
		{
			Categories.dataClient().error("Exception in TermListener", e);
		}
	}

	public void classifyActionOccurred(ClassifyEvent event)
	{
		try
		{
			((ClassifyListener) a).classifyActionOccurred(event);
		}
		catch (Exception e)
		{
			Categories.dataClient().error("Exception in ClassifyListener", e);
		}
		try
		{
			((ClassifyListener) b).classifyActionOccurred(event);
		}
		catch (Exception e)
		{
			Categories.dataClient().error("Exception in ClassifyListener", e);
		}
	}

	public void subsetActionOccurred(SubsetEvent event)
	{
		// In a nested tree these debug lines are written once for each node the event passes
		// through.
		LoggerForListeners.get().debug("Subset action occured");
		try
		{
			((SubsetListener) a).subsetActionOccurred(event);
		}
		catch (Exception e)
		{
			Categories.dataClient().error("Exception in SubsetListener", e);
		}
		try
		{
			((SubsetListener) b).subsetActionOccurred(event);
		}
		catch (Exception e)
		{
			Categories.dataClient().error("Exception in SubsetListener", e);
		}
		LoggerForListeners.get().debug("Done with subset action listeners");
	}

}
