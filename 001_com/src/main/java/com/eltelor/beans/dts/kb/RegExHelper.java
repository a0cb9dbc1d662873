/*
 * Opens a non-modal dialog for building a regular expression for a text field, with a Test tab and
 * a Reference tab. The Test tab starts from the target field's text with one pair of surrounding
 * quotes removed. Its Test button reports whether the pattern compiles and matches the whole
 * sample value. Its Apply button writes the pattern back to the target field and closes the
 * dialog. The Reference tab shows an RTF resource loaded from the class's package. A custom editor
 * kit and view factory lay that text out without line wrapping, so long lines scroll sideways.
 */
package com.eltelor.beans.dts.kb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.JTextComponent;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Panel containing a RegEx tester, as well as a reference panel containing the rules
 * used to create a regular expression.
 */
public class RegExHelper extends JPanel implements ActionListener
{
	protected static ResourceBundle resourceBundle
			= ResourceBundle.getBundle("dtseditor");
	
	private static final String TEST
			= resourceBundle.getString("Type.Button.Test");
	private static final String APPLY
			= resourceBundle.getString("Common.Button.Apply");
	private static final String CANCEL
			= resourceBundle.getString("Common.Button.Cancel");
	private static final String REFERENCE
			= resourceBundle.getString("Type.Reference");
	private static final String REGEX_TITLE
			= resourceBundle.getString("Type.Title.Regex");
	private static final String VALID_INPUT
			= resourceBundle.getString("Type.Message.ValidInput");
	private static final String REGEX_REQ_ERROR
			= resourceBundle.getString("Type.Error.RegexReq");
	private static final String BAD_REGEX_ERROR
			= resourceBundle.getString("Type.Error.BadRegex");
	private static final String NO_MATCH_ERROR
			= resourceBundle.getString("Type.Error.NoMatch");

	/**
	 * Resolved relative to this class's package by getResourceAsStream in createReferencePanel.
	 */
	private static final String REGEX_FILE = "RegexReference.rtf";

	private JDialog dialog;
	private JTextComponent targetComp;

	/**
	 * Package-visible widgets created in createHelperPanel and createButtonPanel; regexField must
	 * exist before the constructor copies the target text into it.
	 */
	JLabel errLabel;
	JTextField inputField;
	JTextField regexField;
	JButton testButton, applyButton, cancelButton;

	/**
	 * Constructor.
	 * @param dialog  parent dialog
	 * @param comp  regular expression field whose contents will be initialized and reset
	 */
	private RegExHelper(JDialog dialog, JTextComponent comp)
	{
		super(new BorderLayout());

		this.dialog = dialog;
		targetComp = comp;
		
		JTabbedPane pane = new JTabbedPane();
		pane.add(TEST, createTestPanel());
		pane.add(REFERENCE, createReferencePanel());
		add(pane, BorderLayout.CENTER);

		// Surrounding quotes are stripped once, so a target holding "[0-9]+" in double quotes
		// starts the tester with [0-9]+; Apply writes back the field text without adding quotes.
		if (comp != null) {
			String text = comp.getText().trim();
			if (text != null) {
				if (text.startsWith("\"") && text.endsWith("\"")) {
					text = text.substring(1, text.length()-1);
				}
				regexField.setText(text);
			}
		}
	}

	/**
	 * Show regular expression testing and reference panel.
	 * @param parent  parent relative to which popup dialog is located
	 * @param comp  regular expression field whose contents will be initialized and reset
	 */
	public static void showRegExHelper(JComponent parent, JTextComponent comp)
	{
		JDialog dialog = null;
	
		Window window = SwingUtilities.getWindowAncestor(parent);
		// The dialog is owned by the window that contains parent and does not block it; closing it
		// disposes it.
		dialog = new JDialog(window, REGEX_TITLE);
		dialog.setModal(false);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		Container content = dialog.getContentPane();
		content.add(new RegExHelper(dialog, comp), BorderLayout.CENTER);
		dialog.pack();
		
		if (parent != null)  {
			// Centres the dialog over parent: with parent at (20,30) sized 400x300 and a 300x200
			// dialog, the offset is (70,80), which is then added to the window's origin.
			int x = parent.getLocation().x + (parent.getSize().width - dialog.getSize().width)/2;
			int y = parent.getLocation().y + (parent.getSize().height- dialog.getSize().height)/2;
			dialog.setLocation(window.getX() + x, window.getY() + y);
		}
		dialog.setVisible(true);
}

	/**
	 * Set associated regular expression field with new contents.
	 */
	private void apply()
	{
		if (targetComp != null) {
			// The field text is copied as is, so whatever was typed, including an untested
			// pattern, replaces the target's contents.
			targetComp.setText(regexField.getText());
		}
	}

	/**
	 * Create panel to test regular expressions.
	 */
	private JPanel createTestPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		
		panel.add(createHelperPanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);

		return panel;
	}
	
	private JPanel createHelperPanel()
	{
		JPanel panel = new JPanel();

		GridBagLayout gb = new GridBagLayout();
		panel.setLayout(gb);

		GridBagConstraints gc = new GridBagConstraints();

		gc.anchor = GridBagConstraints.CENTER;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridwidth = 1;
		gc.gridheight = 1;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0.0;

		// These settings replace the ones just above; the grid puts the labels in column 0, rows 0
		// and 1, and the fields in column 1.
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.BOTH;
		gc.gridheight = 1;
		gc.gridwidth = 1;
		gc.gridy = 0;
		gc.gridx = 0;
		gc.weighty = 0.0;
		gc.weightx = 0.0;
		gc.insets = new Insets(10, 10, 0, 5);

		// label 1
		JLabel lab = new JLabel("RegEx:", JLabel.RIGHT);
		panel.add(lab, gc);
		
		// label 2
		gc.gridy++;
		lab = new JLabel("Value:", JLabel.RIGHT);
		panel.add(lab, gc);
		
		// regex field
		gc.gridx++;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.insets = new Insets(10, 0, 0, 10);
		regexField = new JTextField();
		panel.add(regexField, gc);
		
		// test input field
		gc.gridy++;
		inputField = new JTextField();
		panel.add(inputField, gc);
		
		// error label
		gc.gridy++;
		gc.insets = new Insets(10, 10, 10, 5);
		// Spaces rather than an empty string give the label a text height before the first test
		// result is shown.
		errLabel = new JLabel("    ");
		panel.add(errLabel, gc);
		
		return panel;
	}
	
	private JPanel createButtonPanel()
	{
		JPanel buttons = new JPanel();
		
		// test button
		testButton = new JButton(TEST);
		// Test is handled by this panel's actionPerformed; Apply and Cancel have their own
		// listeners, and both close the dialog.
		testButton.addActionListener(this);
		buttons.add(testButton);

		buttons.add(Box.createHorizontalStrut(30));
		
		// apply button
		applyButton = new JButton(APPLY);
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				apply();
				dialog.dispose();
			}
		});
		buttons.add(applyButton);

		// cancel button
		cancelButton = new JButton(CANCEL);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				dialog.dispose();
			}
		});
		buttons.add(cancelButton);

		return buttons;
	}
	
	/**
	 * Create RegEx reference panel.
	 */
	private JPanel createReferencePanel()
	{
		JPanel panel = new JPanel(new BorderLayout());

		JEditorPane editorPane = new JEditorPane();
		StyledEditorKit noWrapEditor = new NoWrapEditorKit();
		editorPane.setEditorKit(noWrapEditor);
		editorPane.setEditable(false);
		editorPane.setPreferredSize(new Dimension(300, 100));
		InputStream fi = null;
		try {
			fi = RegExHelper.class.getResourceAsStream(REGEX_FILE);
			// On a missing or unreadable resource the error goes to stderr and the reference tab
			// stays empty rather than failing the dialog.
			noWrapEditor.read(fi, editorPane.getDocument(), 0);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.err.println("Error reading RegEx Reference File: " + REGEX_FILE);
		}
		finally {
			if (fi != null) {
				try {
					fi.close();
				}
				catch (Exception e) {
					// nothing more to do
				}
			}
		}
		// Moves the view to the start of the loaded text instead of wherever loading left the
		// caret.
		editorPane.setCaretPosition(0);
		JScrollPane scroll = new JScrollPane(editorPane);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		panel.add(scroll, BorderLayout.CENTER);

		return panel;
	}
	
	/**
	 * RTF kit whose only change is the view factory, which is what stops paragraphs from wrapping
	 * in the reference pane.
	 */
	class NoWrapEditorKit extends RTFEditorKit    
	{
		ViewFactory defaultFactory = new WrapColumnFactory();

		public ViewFactory getViewFactory() 
		{
	    	return defaultFactory;
		}
	}
	
	class WrapColumnFactory implements ViewFactory {

		public View create(Element elem) 
		{
			// Maps each element kind to a standard view, except paragraphs, which get the
			// non-wrapping view; unnamed or unknown elements are drawn as plain text.
			String kind = elem.getName();
			if (kind != null) {
				if (kind.equals(AbstractDocument.ContentElementName)){
					return new LabelView(elem);
				}
				else if (kind.equals(AbstractDocument.ParagraphElementName)) {
					return new NoWrapParagraphView(elem);
				}
				else if (kind.equals(AbstractDocument.SectionElementName)) {
					return new BoxView(elem, View.Y_AXIS);
				}
				else if (kind.equals(StyleConstants.ComponentElementName)) {
					return new ComponentView(elem);
				}
				else if (kind.equals(StyleConstants.IconElementName)) {
					return new IconView(elem);
				}
			}
			// default to text display
			return new LabelView(elem);
		}
	}
	
	public class NoWrapParagraphView extends ParagraphView 
	{
		public NoWrapParagraphView(Element elem) {
			super(elem);
		}

		public void layout(int width, int height) {
			// Lays out against a 32767-pixel width whatever the real width is, so no line is
			// broken and the horizontal scroll bar handles long lines.
			super.layout(32767, height);
		}

		public float getMinimumSpan(int axis) {
			// Reporting the preferred span as the minimum stops the view from being squeezed
			// narrower than its longest line.
			return super.getPreferredSpan(axis);
		}
	}
	
	//////////////////////////////////////////
	// ActionListener
	//////////////////////////////////////////
	
	public void actionPerformed(ActionEvent ae)
	{
		// action is to test pattern
		String value = inputField.getText();
		// A null result means the value matched and shows VALID_INPUT in black; any message is
		// shown in red.
		showError(validate(value));
	}

	/**
	 * Show error, if any.
	 */
	private void showError(String err)
	{
		if (err == null){
			errLabel.setForeground(Color.black);
			errLabel.setText(VALID_INPUT);
		}
		else{
			errLabel.setForeground(Color.red);
			errLabel.setText(err);
		}
	}
	
	/**
	 * Get error message, if any.
	 * @param val  value to test with
	 * @return error message, or null if the value matches the regular expression
	 */
	private String validate(String val)
	{
		String regex = regexField.getText();
		// Both an empty pattern and, below, an empty sample value are reported with the same
		// REGEX_REQ_ERROR message.
		if (regex.equals(""))
			return REGEX_REQ_ERROR;
		
		// check pattern		
		try {
			// Compiling first gives a syntax error its own message, naming the pattern, before any
			// value is tried.
			Pattern.compile(regex);
		}
		catch (PatternSyntaxException e) {
			return MessageFormat.format(BAD_REGEX_ERROR, new Object[] { regex });
		}

		// check string
		String value = inputField.getText();
		if (value.equals(""))
			return REGEX_REQ_ERROR;

System.out.println("Testing pattern '" + regex + "' with value '" + value + "'");
		try {
			// Pattern.matches needs the whole value to match: pattern a+ accepts "aaa" but rejects
			// "aab", which yields NO_MATCH_ERROR naming the value.
			if (Pattern.matches(regex, value))
				return null;
			else
				return MessageFormat.format(NO_MATCH_ERROR, new Object[] { value });
		}
		catch (PatternSyntaxException e) {
			return MessageFormat.format(BAD_REGEX_ERROR, new Object[] { regex });
		}
	}
}
