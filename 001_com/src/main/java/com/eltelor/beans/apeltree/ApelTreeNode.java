package com.eltelor.beans.apeltree;

import java.awt.Color;
import java.awt.Font;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *	Class for nodes on the ApelTree.
 *
 */
public class ApelTreeNode extends DefaultMutableTreeNode implements Cloneable
{
	/* Constructor. */
	public ApelTreeNode(Object userObject, ApelTreeMgr mgr)
	{
		// Unlike the other constructors, this one accepts a null user object and then gets an
		// empty label; the others call toString() on it directly, so they need it non-null.
		super(userObject);

		//	Set the tree manager.
		fTreeMgr = mgr;

		//	Set the children to null.
		children = null;

		//	Set the label - use toSTring of user object.
		setLabel((userObject == null) ? "" : userObject.toString());

		// Starts as a leaf that does not allow children. The inherited insert/add would throw
		// IllegalStateException, so children can only be attached through setChildren, which
		// writes the vector directly.
		setIsLeaf(true);
		setAllowsChildren(false);
	}

	/* Constructor. */
	public ApelTreeNode(Object userObject, ApelTreeMgr mgr,
		ApelTreeNode[] children)
	{
		// Label comes from toString(), so userObject must be non-null. fIsLeaf keeps its field
		// default of true even when children are given.
		super(userObject);

		//	Set the tree manager.
		fTreeMgr = mgr;

		//	Set the label.
		setLabel(userObject.toString());

		//	Set the children.
		setChildren(children);
	}

	/* Constructor. */
	public ApelTreeNode(Object userObject, ApelTreeMgr mgr, boolean isLeaf)
	{
		super(userObject);

		//	Set the tree manager.
		fTreeMgr = mgr;

		//	Set the children to null.
		setChildren(null);

		//	Set the label - use toSTring of user object.
		setLabel(userObject.toString());

		// allowsChildren keeps the inherited default of true here.
		setIsLeaf(isLeaf);
	}

	public void buildChildren()
	{
		//	Set the children.
		setChildren(fTreeMgr.getChildren(this));

		// Marked expanded even when the manager returns null, so the flag means children were
		// requested, not that any exist.
		setExpanded(true);
	}

	/* Override object clone for special needs of tree nodes. If user's
	 * objects implement their own clone(), we try to use it, otherwise, a
	 * simple reference copy is used.
	 */
    public Object clone()
    {
		ApelTreeNode cloneNode = null;

		//	Call super clone to create object so clone of base attributes
		//	done automatically.
		cloneNode = (ApelTreeNode)super.clone();

		// getChildren returns a fresh array, so replacing its entries below leaves this node's own
		// children untouched. The inherited clone gives cloneNode no parent and no children.
		ApelTreeNode[] thisChildren = getChildren();

		//	Clone the children.
		if (thisChildren != null)
		{
			// Each child is cloned recursively, so the whole subtree is copied.
			for (int i = 0; i < thisChildren.length; i++)
				thisChildren[i] = (ApelTreeNode)thisChildren[i].clone();
		}

		// setChildren re-parents the cloned children to cloneNode.
		cloneNode.setChildren(thisChildren);
		
		//	Do user object.
		if (getUserObject() != null)
		{
			try
			{
				// getMethod finds only public methods, and Object.clone is protected. Objects
				// without a public clone(), or whose clone throws, land in the catch and share the
				// same reference.
				Method method = getUserObject().getClass().getMethod("clone");
				
				//	If we get here, user object has a clone() method.
				cloneNode.setUserObject(method.invoke(getUserObject()));
			}
			catch(Exception ex)
			{
				//	Just do simple copy.
				cloneNode.setUserObject(getUserObject());
			}
		}

		//	Do user object2.
		if (getUserObject2() != null)
		{
			try
			{
				Method method = getUserObject2().getClass().getMethod("clone");
				
				//	If we get here, user object has a clone() method.
				cloneNode.setUserObject2(method.invoke(getUserObject2()));
			}
			catch(Exception ex)
			{
				//	Just do simple copy.
				cloneNode.setUserObject2(getUserObject2());
			}
		}

		//	Clone the colors, but not necessary to create new objects.
		cloneNode.setForegroundColor(new Color(fForegroundColor.getRGB()));
		if (fBackgroundColor != null)
			cloneNode.setBackgroundColor(new Color(fBackgroundColor.getRGB()));

		//	Clone the font, but not necessary to create new object.
		Font cloneFont = getFont();
		if (cloneFont != null)
			cloneNode.setFont(new Font(cloneFont.getName(),
				cloneFont.getStyle(), cloneFont.getSize()));

		return cloneNode;
	}

	public ApelTreeNode[] getChildren()
	{
		//	Children are stored in a vector, but return array to caller.
		if (children == null)
			return null;

		// A new array on every call. Null means no children vector, which is not the same as an
		// empty array.
		ApelTreeNode[] childnodes = new ApelTreeNode[children.size()];
		// Throws ArrayStoreException if a node of another type was added through the inherited
		// insert/add.
		children.copyInto(childnodes);
		return childnodes;
	}

	public Font getFont()
	{
		return fFont;
	}

	public Color getForegroundColor()
	{
		return fForegroundColor;
	}

	public Color getBackgroundColor()
	{
		return fBackgroundColor;
	}

	public Color getValueColor()
	{
		return fValueColor;
	}

	public int getImageIndex()
	{
		return fImageIndex;
	}

	public String getLabel()
	{
		// When the flag is set, the manager is asked on every call and the stored fLabel is
		// ignored.
		if (getLabelFromMgrEachTime())
			return fTreeMgr.getLabel(this);
		else
			return fLabel;
	}

	public boolean getLabelFromMgrEachTime()
	{
		return fLabelFromMgrEachTime;
	}

	public String getToolTipText()
	{
		// Falls back to the manager only while no tip is set on the node; the result may still be
		// null.
		if (fToolTipText == null)
			return fTreeMgr.getToolTipText(this);
		return fToolTipText;
	}

	public Object getUserObject2()
	{
		return fUserObject2;
	}

	public boolean isBold()
	{
		return fBold;
	}

	public boolean isExpanded()
	{
		return fHasExpanded;
	}

	public boolean isItalics()
	{
		return fItalics;
	}

	public boolean isValueColored()
	{
		return fIsValueColored;
	}

	/**
	 * just methods for marking nodes for delete.
	**/
	public boolean isMarkedForDelete()
	{
		return markedForDelete;
	}

	public void setMarkedForDelete(boolean s)
	{
		markedForDelete = s;
	}

	/**
	 * Reports only the flag, unlike the inherited version, which counts children; a node with
	 * children can still claim to be a leaf.
	 */
	public boolean isLeaf()
	{
		return fIsLeaf;
	}

	public void setBold(boolean newValue)
	{
		fBold = newValue;
	}

	public void setChildren(ApelTreeNode[] childnodes)
	{
		//	Children stored in a public vector. Caller passes in array.
		if (childnodes == null)
		{
			// Null clears the children; an empty array instead yields an empty vector.
			children = null;
			return;
		}

		// Replaces any existing children rather than appending. Every element must be non-null.
		children = new Vector<>();
		for (int i = 0; i < childnodes.length; i++)
		{
			childnodes[i].setParent(this);
			children.addElement(childnodes[i]);
		}
	}

	public void setExpanded(boolean newValue)
	{
		fHasExpanded = newValue;
	}

	public void setFont(Font newFont)
	{
		fFont = newFont;
	}

	public void setForegroundColor(Color newColor)
	{
		fForegroundColor = newColor;
	}

	public void setBackgroundColor(Color newColor)
	{
		fBackgroundColor = newColor;
	}

	public void setValueColor(Color newColor)
	{
		fValueColor = newColor;
	}

	public void setToolTipText(String s)
	{
		fToolTipText = s;
	}

	/**
	 *	Allows caller to manually set the image index.
	 */
	public void setImageIndex(int newIndex)
	{
		fImageIndex = newIndex;
	}

	/**
	 *	Allows caller to manually set to leaf or not leaf.
	 */
	public void setIsLeaf(boolean newValue)
	{
		fIsLeaf = newValue;
	}

	public void setItalics(boolean newValue)
	{
		fItalics = newValue;
	}

	public void setIsValueColored(boolean newValue)
	{
		fIsValueColored = newValue;
	}

	/**
	 *	Allows caller to manually set a text string.
	 */
	public void setLabel(String s)
	{
		fLabel = s;
	}

	public void setLabelFromMgrEachTime(boolean newValue)
	{
		fLabelFromMgrEachTime = newValue;
	}

	public void setTreeMgr(ApelTreeMgr newMgr)
	{
		fTreeMgr = newMgr;
	}

	public void setUserObject2(Object n)
	{
		fUserObject2 = n;
	}

	public String toString()
	{
		// Returns the stored label even when fLabelFromMgrEachTime is set.
		return fLabel;
	}

	protected String fLabel = null;

	/**
	 *	True if children are set else false if not.
	 */
	protected boolean fHasExpanded = false;

	/**
	 *	ApelTreeNode associated with TreeMgr. Can be null.
	 */
	protected ApelTreeMgr fTreeMgr = null;

	/**
	 *	True if node is a leaf (no children) else false.
	 */
	protected boolean fIsLeaf = true;

	/**
	 *	Index for node image; -1 is none.
	 */
	protected int fImageIndex = -1;

	/**
	 *		Tip text for node.
	 */
	protected String fToolTipText = null;

	/**
	 *	Color for the text.
	 */
	protected Color fForegroundColor = Color.black;

	/**
	 *	Color for the background.
	 */
	protected Color fBackgroundColor = null;

	/**
	 *	True to color a node when expanded, else false for don't color.
	 */
	protected boolean fIsValueColored = false;

	/**
	 *	Color to set a node when expanded if fIsValueColored is true.
	 */
	protected Color fValueColor = Color.black;

	/**
	 *	Second user object. The first user object is treeNode.getUserObject().
	 */
	protected Object fUserObject2 = null;

	/**
	 *	Font to use for text.
	 */
	protected Font fFont = null;

	/**
	 *	True to display text in italics.
	 */
	protected boolean fItalics = false;

	/**
	 *	True to emphasize text.
	 */
	protected boolean fBold = false;

	/**
	 *	Allows nodes to be flagged for deleting.
	**/
	protected boolean markedForDelete = false;

	/**
	 * If label changes often, dont store label, but retrieve from ApelTreeMgr.
	 */
	protected boolean fLabelFromMgrEachTime = false;
}
