/*
 * Renders every tree row with a single reusable panel. The panel holds an icon label, optionally
 * preceded by a caller-supplied button, and a read-only `JTextPane` that shows the wrapped label.
 * Each call to `getTreeCellRendererComponent` resets icon, font, colors and text for one node. It
 * wraps the text to the tree's visible width minus indentation, icon, margins and scrollbar width,
 * then sets the preferred sizes the tree uses for the row height. The last configured node and
 * selection flag are kept in fields: the tooltip reads the node, and the text pane's painting
 * reads the flag.
 */
package com.eltelor.beans.dts.dtstree;

import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.beans.dts.util.MultilineText;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree cellrenderer that auto-wraps the text of displayed nodes. The main
 * interface methods are <code>getTreeCellRendererComponent</code> and
 * <code>getToolTipText</code>.
 *
 */
public class WrappingTreeCellRenderer extends JPanel implements TreeCellRenderer {

	/**
	 * Used only as a source of default icons and colors; it never renders a cell itself.
	 */
	private DefaultTreeCellRenderer defaultTreeCellRenderer;
	/**
	 * Optional leading button; subclasses set its state before delegating to this class's render
	 * method.
	 */
	protected AbstractButton userComp;

	protected JComponent iconComp;
	private JLabel iconLabel;
	/**
	 * Subtracted from the text width so wrapped text is measured as if a vertical scrollbar were
	 * present.
	 */
	private int scrollWidth; // space for vert scrollbar

	private JTextPane textArea;
	private SimpleAttributeSet valueAttrs;
	private SimpleAttributeSet labelAttrs;
	/**
	 * Read by `CellTextArea.paint` to skip the bracket on selected rows.
	 */
	private boolean selected;

	protected ApelTreeMgr treeMgr = null;
	/**
	 * Because one panel serves all rows, this always refers to the most recently rendered node.
	 */
	private ApelTreeNode node = null;

	private static final int MIN_WIDTH = 100;
	private static final int AREA_MARGIN = 5;
	private static final int ICON_TEXT_GAP = 2;
	private static final int TREE_MARGIN = 20;

	private static final int VERT_MARGIN = 3;
	private static final int DX = 2;

	public WrappingTreeCellRenderer(ApelTreeMgr treeMgr) {
		this(treeMgr, null);
	}

	public WrappingTreeCellRenderer(ApelTreeMgr treeMgr,
			AbstractButton userComp) {
		// Use the component orientation of the default locale
		this.userComp = userComp;
		ComponentOrientation orient = ComponentOrientation
				.getOrientation(Locale.getDefault());
		setComponentOrientation(orient);

		// Set up the icon (label), optionally preceded by the user component
		defaultTreeCellRenderer = new DefaultTreeCellRenderer();
		// The scrollbar is created only to measure its preferred width.
		JScrollBar bar = new JScrollBar(JScrollBar.VERTICAL);
		scrollWidth = bar.getPreferredSize().width;

		iconLabel = new JLabel();
		iconLabel.setComponentOrientation(orient);
		iconLabel.setIconTextGap(ICON_TEXT_GAP);
		iconLabel.setOpaque(true);

		// With no button the label alone is the leading component; otherwise a horizontal box
		// holds the button, then the label.
		if (userComp == null)
			iconComp = iconLabel;
		else {
			iconComp = Box.createHorizontalBox();
			iconComp.add(userComp);
			iconComp.add(iconLabel);
			userComp.setIconTextGap(ICON_TEXT_GAP);
			userComp.setOpaque(true);
		}

		// Use a modified JTextPane in the center (label)
		textArea = new CellTextArea();
		textArea.setComponentOrientation(orient);
		// These side margins are the 2 * AREA_MARGIN taken off the available text width below.
		textArea.setMargin(new Insets(0, AREA_MARGIN, 0, AREA_MARGIN));
		textArea.setEditable(false);

		// And tie it all together
		BorderLayout borderLayout = new BorderLayout(ICON_TEXT_GAP, 0);
		setLayout(borderLayout);
		add(iconComp, BorderLayout.LINE_START);
		add(textArea, BorderLayout.CENTER);
		labelAttrs = new SimpleAttributeSet();
		valueAttrs = new SimpleAttributeSet();
		setOpaque(true);

		this.treeMgr = treeMgr;
	}

	/**
	 * Returns the tooltip of the node set by the last render call, or null (with a logged error)
	 * if none has been rendered yet.
	 */
	public String getToolTipText(MouseEvent event) {
		if (node == null) {
			Categories.uiView().error("ApelTreeNode is null inside rendering component...");
			return null;
		}

		return node.getToolTipText();
	}

	public Component getTreeCellRendererComponent(JTree jTree,
			Object value, boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {

		selected = sel;
		// Values that are not tree nodes leave the panel as last configured and return it
		// unchanged.
		if (value instanceof ApelTreeNode) {

			ApelTreeNode node = (ApelTreeNode) value;
			// this is used for tooltip
			this.node = node;

			// Set up the image
			int idx = node.getImageIndex();
			// Only -1 means no icon. Any other index is looked up, and if the provider has no
			// icon, the default leaf, open or closed icon is chosen from the node state.
			if (idx == -1)
				iconLabel.setIcon(null);
			else {
				Icon icon = IconProvider.instance().getDTSIcon(
						node.getImageIndex());
				if (icon == null) {
					if (leaf)
						icon = defaultTreeCellRenderer.getDefaultLeafIcon();
					else if (expanded)
						icon = defaultTreeCellRenderer.getDefaultOpenIcon();
					else
						icon = defaultTreeCellRenderer.getDefaultClosedIcon();
				}
				iconLabel.setIcon(icon);
			}

			// Set up the font from the tree and/or node
			Font font = node.getFont();
			if (font == null)
				font = jTree.getFont();

			if (node.isItalics() && node.isBold())
				font = font.deriveFont(Font.BOLD | Font.ITALIC);
			else if (node.isBold())
				font = font.deriveFont(Font.BOLD);
			else if (node.isItalics())
				font = font.deriveFont(Font.ITALIC);

			textArea.setFont(font);
			textArea.setToolTipText("temp");

			// The panel, icon and button backgrounds always use the non-selection color, so
			// selection shows only through the text attributes.
			iconComp.setBackground(defaultTreeCellRenderer
					.getBackgroundNonSelectionColor());
			if (userComp != null)
				userComp.setBackground(defaultTreeCellRenderer
						.getBackgroundNonSelectionColor());
			setBackground(defaultTreeCellRenderer
					.getBackgroundNonSelectionColor());

			// A selected row takes the selection colors for both label and value. Otherwise the
			// label uses the node foreground, the value uses the node's value color when value
			// coloring is on, and the background comes from the node or the default.
			if (sel) {
				iconComp.setForeground(defaultTreeCellRenderer
						.getTextSelectionColor());
				StyleConstants.setForeground(valueAttrs,
						defaultTreeCellRenderer.getTextSelectionColor());
				StyleConstants.setForeground(labelAttrs,
						defaultTreeCellRenderer.getTextSelectionColor());
				StyleConstants.setBackground(valueAttrs,
						defaultTreeCellRenderer.getBackgroundSelectionColor());
				StyleConstants.setBackground(labelAttrs,
						defaultTreeCellRenderer.getBackgroundSelectionColor());
			} else {
				iconComp.setForeground(node.getForegroundColor());
				if (node.isValueColored()) {
					StyleConstants.setForeground(valueAttrs,
							node.getValueColor());
				} else {
					StyleConstants.setForeground(valueAttrs,
							node.getForegroundColor());
				}
				StyleConstants
						.setForeground(labelAttrs, node.getForegroundColor());
				if (node.getBackgroundColor() != null) {
					StyleConstants.setBackground(valueAttrs,
							node.getBackgroundColor());
					StyleConstants.setBackground(labelAttrs,
							node.getBackgroundColor());
				} else {
					StyleConstants
							.setBackground(valueAttrs, defaultTreeCellRenderer
									.getBackgroundNonSelectionColor());
					StyleConstants
							.setBackground(labelAttrs, defaultTreeCellRenderer
									.getBackgroundNonSelectionColor());
				}
			}

			FontMetrics fm = jTree.getFontMetrics(textArea.getFont());
			// Convert the row level to a graphic depth measure
			int level = node.getLevel()
					+ (jTree.isRootVisible() ? 1 : 0);
			int compWidth = iconComp.getPreferredSize().width;

			int preferredWidth = jTree.getVisibleRect().width;
			preferredWidth = (preferredWidth > MIN_WIDTH) ? preferredWidth
					: MIN_WIDTH;
			// Worked example: visible width 400, level 2, icon width 20, scrollbar 17. That gives
			// 400 - 40 - 20 - 10 - 17 = 313 pixels for text.
			int visibleWidth = jTree.getVisibleRect().width;
			if (visibleWidth < MIN_WIDTH)
				visibleWidth = MIN_WIDTH;

			int textAreaPreferredWidth = visibleWidth - TREE_MARGIN * level
					- compWidth - 2 * AREA_MARGIN - scrollWidth;

			// Deep nodes still get 100 pixels, so their text may extend past the visible area.
			if (textAreaPreferredWidth < MIN_WIDTH)
				textAreaPreferredWidth = MIN_WIDTH;

			// The label is either fetched from the manager on every render or taken from the node.
			String text = (node.getLabelFromMgrEachTime() ? treeMgr.getLabel(node)
					: node.getLabel());
			text = MultilineText.formatPlainText(text, fm, textAreaPreferredWidth);
			try {
				textArea.setText("");
				Document doc = textArea.getDocument();
				// Only the first colon splits the text, and the colon stays with the label part.
				// For "Name: foo", "Name:" uses the label attributes and " foo" the value
				// attributes. With no colon, or one at index 0, the whole text uses the label
				// attributes.
				int pos = text.indexOf(":");
				if (node.isValueColored() && pos > 0) {
					doc.insertString(0, text.substring(0, pos + 1), labelAttrs);
					doc.insertString(pos + 1, text.substring(pos + 1), valueAttrs);
				} else
					doc.insertString(0, text, labelAttrs);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Height is one font height per line, and lines are counted from the pane's text after
			// wrapping. Empty text still gets one line of height.
			int h = fm.getHeight();
			int textAreaPreferredHeight = h;

			String textLn = text;
			int numLines = getLineCount(textArea.getText());
			if (numLines > 1) {
				textAreaPreferredHeight = numLines * h;
				textLn = text.substring(0, text.indexOf("\n"));
			}

			// The width adds four AREA_MARGINs, while the height is the text height alone.
			preferredWidth = textAreaPreferredWidth + compWidth
					+ 2 * AREA_MARGIN + 2 * AREA_MARGIN;
			textArea.setPreferredSize(new Dimension(textAreaPreferredWidth,
					textAreaPreferredHeight));
			setPreferredSize(new Dimension(preferredWidth,
					textAreaPreferredHeight));

		}
		return this;
	}

	// Counts lines, treating \r, \n and \r\n as line breaks.
	private int getLineCount(String str) {
		// Empty or null text counts as zero lines. For example, "a\r\nb" counts 2, because \r\n is
		// one break.
		if (str == null || str.length() == 0)
			return 0;

		int lines = 1;
		for (int pos = 0, len = str.length(); pos < len; pos++) {
			char c = str.charAt(pos);
			if (c == '\r') {
				lines++;
				if ((pos + 1 < len) && (str.charAt(pos + 1) == '\n'))
					pos++;
			} else if (c == '\n')
				lines++;
		}
		return lines;
	}

	// Small extension over JTextPane to add in painting
	private class CellTextArea extends JTextPane {

		/**
		 * Draws a bracket on the leading edge of unselected cells: the left edge when
		 * left-to-right, the right edge otherwise.
		 */
		public void paint(Graphics g) {
			// Render the guts first
			super.paint(g);

			// Nothing else if it's selected
			if (selected)
				return;

			int height = getHeight();
			// Heights over 20 pixels normally mean a wrapped, multi-line cell, so single-line rows
			// get no bracket.
			if (height > 20) {
				g.setColor(getForeground());
				if (getComponentOrientation().isLeftToRight()) {
					g.drawLine(0, VERT_MARGIN, 0, height - VERT_MARGIN);
					g.drawLine(0, VERT_MARGIN, DX, VERT_MARGIN);
					g.drawLine(0, height - VERT_MARGIN, DX, height
							- VERT_MARGIN);
				} else {
					int w = getWidth() - 1;
					g.drawLine(w, VERT_MARGIN, w, height - VERT_MARGIN);
					g.drawLine(w, VERT_MARGIN, w - DX, VERT_MARGIN);
					g.drawLine(w, height - VERT_MARGIN, w - DX, height
							- VERT_MARGIN);
				}
			}
		}
	}

}
