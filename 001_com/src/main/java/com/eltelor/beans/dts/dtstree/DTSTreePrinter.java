package com.eltelor.beans.dts.dtstree;

import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.beans.dts.util.MultilineText;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Prints contents of a JTree to a printer.
 */

public class DTSTreePrinter implements Printable {
	/**
	 * Layout values below are computed on the first print call and reused for every later page.
	 */
	private JTree tree;
	private TreeModel treeModel;

	private Font font;
	private Font italFont;
	private Font headerFont;

	private String headerStr;
	private boolean expandAll;
	private int headerPos; // print position: page header
	private FontMetrics fm; // text formatting info

	// For this implementation, the node's listed as a column,
	// and the depth is the indentation.
	private int imageHt; // height of a node image
	private int pageHt; // imageable height of the page
	private int pageWd; // imageable width of the page
	private int lineHt; // height of a line of text
	private int nlines; // number of lines on the page
	private int currPage; // current page number, 0 = start
	private int reqPage; // requested page (passed by print)
	private int lastPage; // last page number printed
	private int ystart; // baseline of the header line

	private static final int MARGIN = 40;
	private static final int INDENT = 20; // label indent
	private static final int INSET = 4; // label text inset from image

	private Image leafImage; // standard toggle/file icons
	private Image openImage;
	private static final int VERT_MARGIN = 3;
	private static final int DX = 2;

	/** Constructor to set up the printer profile. */
	public DTSTreePrinter(DTSApelTree theTree, String header,
			boolean expandAllNodes) {
		expandAll = expandAllNodes;
		tree = theTree.getTreeView();
		treeModel = theTree.getTreeView().getModel();
		font = new Font("Dialog", Font.PLAIN, 10);
		italFont = new Font("Dialog", Font.ITALIC, 10);
		headerFont = new Font("Dialog", Font.BOLD, 10);
		getImages();
		headerStr = header;
		headerPos = -1; // flag for first-time work
		lastPage = Integer.MAX_VALUE; // no known last page
	}

	/**
	 * Standard method to print the document.
	 *
	 * @return 1 if the page does not exist; 0 if the page has content
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
			throws PrinterException {

		// Check for previous printing past the end of
		// the document. If so, return saying there's
		// no such page.
		if (pageIndex > lastPage)
			return NO_SUCH_PAGE;

		reqPage = pageIndex;

		Graphics2D g2 = (Graphics2D) g;
		g2.setFont(font);
		// Moves the origin to the imageable corner, so all coordinates below are page-relative.
		g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		// Set up the layout values when printing for the first time.
		if (headerPos < 0) {
			// Every node image is treated as this image's height, both for vertical placement and
			// as its width.
			Image image = IconProvider.instance().getDTSIcon(31).getImage();
			imageHt = image.getHeight(null);
			pageHt = (int) pageFormat.getImageableHeight();
			// The metrics are read after the body font is set, so they describe the body font.
			fm = g2.getFontMetrics();
			lineHt = fm.getHeight();
			// Whole lines per page; for example, 720 / 12 = 60.
			nlines = pageHt / lineHt;
			pageWd = (int) pageFormat.getImageableWidth();
			ystart = fm.getMaxAscent();
			// Centres the header; for example, (540 - 140) / 2 = 200.
			headerPos = (pageWd - fm.stringWidth(headerStr)) / 2;
		}

		// Lay out all pages from the start; only the requested page is drawn.
		currPage = 0;
		// Each call walks the tree again from the root. Pages before reqPage are laid out but not
		// drawn, so reqPage lands where sequential printing would put it.
		int ypos = writePageHeader(g2);
		int xpos = MARGIN;
		ypos = printTree(g2, (ApelTreeNode) treeModel.getRoot(), xpos, ypos);
		// If the requested page is the one finished here, it is the last page.
		if (finishPage(g2))
			lastPage = reqPage;
		// If the requested page is finished here, lastPage is set. Later indices then return
		// NO_SUCH_PAGE at the check above.
		return PAGE_EXISTS;
	}

	/**
	 * Walk through the tree and render each node
	 *
	 * @param ypos
	 *            current y coordinate
	 * @return next y coord to use
	 */
	private int printTree(Graphics2D g2, ApelTreeNode node, int xpos, int ypos) {

		// First ensure there's room to print the node.
		String[] strs = getNodeStrings(node, xpos);
		// One line is held back for the footer. A node's lines are never split across pages.
		if (!isSpaceOnPage(ypos, strs.length)) {
			// Test if we're done. If so, don't go on...
			if (finishPage(g2))
				return -1;
			// Else, finish this page and start the next
			ypos = writePageHeader(g2);
		}
		// Then print the node, and it's viewable children nodes
		ypos = writeNode(g2, node, strs, xpos, ypos);

		// Follows the on-screen expansion unless expandAll is set. The cast requires the tree's
		// model to be a DefaultTreeModel.
		boolean expanded = tree.isExpanded(new TreePath(
				((DefaultTreeModel) tree.getModel()).getPathToRoot(node)));
		if (expandAll || expanded) {
			ApelTreeNode[] kids = node.getChildren();
			if (kids != null)
				for (ApelTreeNode kid : kids)
					ypos = printTree(g2, kid, xpos + INDENT, ypos);
		}
		// After a -1 return the walk carries on. currPage has already passed reqPage, so nothing
		// more is drawn.
		return ypos;
	}

	private int writeNode(Graphics2D g2, ApelTreeNode node, String[] strs,
			int xpos, int ypos) {
		// Note that we have to render everything to use layout pagination,
		// but we can draw only if we're on the page to be displayed.
		if (currPage == reqPage) {
			Image image = getNodeImage(node);
			if (image != null) {
				// Centres the image on the label block. For example, 3 lines at lineHt 12 shift it
				// down by (3 - 1) * 12 / 2 = 12.
				int imageY = ypos - imageHt + DX + (strs.length - 1) * lineHt / 2;
				g2.drawImage(image, xpos, imageY, Color.white, null);
				// The image is assumed square, so its height is used as its width.
				xpos += imageHt + INSET;
			}
			g2.setFont(node.isItalics() ? italFont : font);
			if (strs.length > 1)
				xpos = drawBracket(g2, strs.length, xpos, ypos);

			for (String str : strs) {
				g2.drawString(str, xpos, ypos);
				ypos += lineHt;
			}
		} else
			ypos += strs.length * lineHt;
		return ypos;
	}

	/**
	 * -1 or below means no image, 0 means the default leaf or open icon, and anything else is an
	 * icon index.
	 */
	private Image getNodeImage(ApelTreeNode node) {
		int idx = node.getImageIndex();
		if (idx < 0)
			return null;
		if (idx > 0)
			return IconProvider.instance().getDTSIcon(idx).getImage();
		else
			return node.isLeaf() ? leafImage : openImage;
	}

	/**
	 * These casts assume the look and feel supplies ImageIcons for the default tree icons.
	 */
	private void getImages() {
		IconRenderer renderer = new IconRenderer();
		openImage = ((ImageIcon) renderer.getDefaultOpenIcon()).getImage();
		leafImage = ((ImageIcon) renderer.getDefaultLeafIcon()).getImage();
	}

	private class IconRenderer extends DefaultTreeCellRenderer {
	}

	/**
	 * Gets the text lines for the node, wrapped to the width available on the
	 * page.
	 */
	private String[] getNodeStrings(ApelTreeNode node, int xpos) {
		// Example: pageWd 540, xpos 60, a 16-pixel image and getDepth() of 1 give 540 - 40 - 60 -
		// 20 - 4 + 2 - 20 = 398.
		int width = pageWd - MARGIN - xpos
				- (getNodeImage(node) == null ? 0 : imageHt + INSET) - INSET
				+ DX - INDENT * node.getDepth();

		String text = MultilineText.formatPlainText(node.getLabel(), fm, width);
		// Quoted so the newline is matched literally. split drops trailing empty strings.
		return text.split(Pattern.quote("\n"));
	}

	/**
	 * Draw the bracket to the left of the node labels (used for multiple
	 * lines). Does not reset color. Returns the new starting x coordinate.
	 */
	public int drawBracket(Graphics2D g2, int n, int xpos, int ypos) {
		// The param 'ypos' is the baseline coord for the first line.

		// To get the bottom ypos, the ypos must be incremented
		// one less than the number of lines.
		int ymax = ypos + (n - 1) * lineHt;

		g2.setColor(Color.black);
		// The bracket's vertical stroke runs from half a line above the first baseline down to the
		// last baseline, trimmed by VERT_MARGIN at both ends.
		g2.drawLine(xpos, ypos - lineHt / 2 + VERT_MARGIN, xpos, ymax
				- VERT_MARGIN);
		g2.drawLine(xpos, ypos - lineHt / 2 + VERT_MARGIN, xpos + DX, ypos
				- lineHt / 2 + VERT_MARGIN);
		g2.drawLine(xpos, ymax - VERT_MARGIN, xpos + DX, ymax - VERT_MARGIN);
		// Text starts 6 pixels (DX + INSET) right of the bracket.
		return xpos + DX + INSET;
	}

	/**
	 * Example: ypos 660, 3 lines at 12 gives 660 + 48 = 708, which is below 720, so the node fits.
	 */
	private boolean isSpaceOnPage(int ypos, int n) {
		// Check that the given number of lines, plus one for the
		// page footer, can be written.
		return ypos + (n + 1) * lineHt < pageHt;
	}

	private int writePageHeader(Graphics2D g2) {
		// Write the header in the header font, then switch back
		// to the body font before returning to the caller.
		g2.setFont(headerFont);
		// The fonts are switched even when nothing is drawn, so the graphics state matches on
		// every page.
		if (reqPage == currPage)
			g2.drawString(headerStr, headerPos, ystart);
		g2.setFont(font); // Restore body font
		// The body starts two lines below the header baseline, which leaves one blank line.
		return ystart + 2 * lineHt;
	}

	private boolean finishPage(Graphics2D g2) {
		String s = "- " + (currPage + 1) + " -";
		int pos = (pageWd - g2.getFontMetrics().stringWidth(s)) / 2;
		if (reqPage == currPage)
			g2.drawString(s, pos, (nlines - 1) * lineHt + ystart);
		// currPage always advances. The result is true only when the page just closed was the
		// requested one.
		return (reqPage == currPage++ ? true : false);
	}
}
