package com.eltelor.beans.apelxmltree;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.apelstatus.StatusBorder;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.common.log4j.Categories;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * 	XMLTreeViewer Class.
 *  Container for the XMLTree and XMLEditPanel,
 *  Clients will want to instantiate this instead of the XMLTree.
 */
public class XMLTreeViewer extends ApelPanel implements EditPanelListener, XMLTreeListener, ChangeListener {
  
	private javax.swing.JTabbedPane ivjJTabbedPane1 = null;
	private JPanel ivjPage = null;
	private javax.swing.JTextArea ivjXMLText = null;	
	private XMLTree ivjXMLTree = null;
	private javax.swing.JScrollPane ivjJScrollPane1 = null;
	private javax.swing.JScrollPane ivjJScrollPane2 = null;
	private XMLEditPanel ivjXMLEditPanel = null;
	private DocTypeInfo fDocTypeInfo;
	/**
	 * Starts true so the first switch to the XML tab builds the text. It is set on every edit or
	 * selection and cleared once a rebuild starts.
	 */
	private boolean fXMLDirty=true;
	private javax.swing.JTextArea ivjerrorText = null;
	private javax.swing.JLabel ivjJLabel1 = null;
	/**
	 * XMLTreeViewer constructor.
	 */
	public XMLTreeViewer() {
		super();
		initialize();
	}
	/**
	 * XMLTreeViewer constructor that loads the given XML.
	 */
	public XMLTreeViewer(String xml) throws Exception {
		super();
		initialize();
		
		// DocTypeInfo splits off the prolog, and the tree is loaded without it. A load error is
		// rethrown before any listener is connected.
		setDocTypeInfo(new DocTypeInfo(xml));
		try	{
			xml = getDocTypeInfo().getNoPrologXML();
			getXMLTree().setXMLString(xml, null);
		}
			catch (Exception ex) {
			throw ex;
		}
		
		// connect up the listeners
		getXMLTree().addXMLTreeListener(this);
		getXMLEditPanel().addEditPanelListener(this);
	}
	private static void getBuilderData() {
	}
public DocTypeInfo getDocTypeInfo() {
	return fDocTypeInfo;
}
	/**
	 * Return the errorText property value.
	 * @return javax.swing.JTextArea
	 */
	private javax.swing.JTextArea geterrorText() {
		if (ivjerrorText == null) {
			try {
				ivjerrorText = new javax.swing.JTextArea();
				ivjerrorText.setName("errorText");
				ivjerrorText.setBounds(0, 0, 421, 16);
				ivjerrorText.setEditable(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjerrorText;
	}
	/**
	 * Return the JLabel1 property value.
	 * @return javax.swing.JLabel
	 */
	private javax.swing.JLabel getJLabel1() {
		if (ivjJLabel1 == null) {
			try {
				ivjJLabel1 = new javax.swing.JLabel();
				ivjJLabel1.setName("JLabel1");
				ivjJLabel1.setText("Errors");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJLabel1;
	}
	/**
	 * Return the JScrollPane1 property value.
	 * @return javax.swing.JScrollPane
	 */
	private javax.swing.JScrollPane getJScrollPane1() {
		if (ivjJScrollPane1 == null) {
			try {
				ivjJScrollPane1 = new javax.swing.JScrollPane();
				ivjJScrollPane1.setName("JScrollPane1");
				// The field is assigned before this self-call, so the call returns it instead of
				// recursing.
				getJScrollPane1().setViewportView(getXMLText());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPane1;
	}
	/**
	 * Return the JScrollPane2 property value.
	 * @return javax.swing.JScrollPane
	 */
	private javax.swing.JScrollPane getJScrollPane2() {
		if (ivjJScrollPane2 == null) {
			try {
				ivjJScrollPane2 = new javax.swing.JScrollPane();
				ivjJScrollPane2.setName("JScrollPane2");
				getJScrollPane2().setViewportView(geterrorText());
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJScrollPane2;
	}
	/**
	 * Return the JTabbedPane1 property value.
	 * @return javax.swing.JTabbedPane
	 */
	private javax.swing.JTabbedPane getJTabbedPane1() {
		if (ivjJTabbedPane1 == null) {
			try {
				ivjJTabbedPane1 = new javax.swing.JTabbedPane();
				ivjJTabbedPane1.setName("JTabbedPane1");
				ivjJTabbedPane1.setPreferredSize(new java.awt.Dimension(150, 403));
				ivjJTabbedPane1.setMinimumSize(new Dimension(0,200));
				// Tab index 1 must stay the XML view; stateChanged tests for that index.
				ivjJTabbedPane1.insertTab("Tree View", null, getPage(), null, 0);
				ivjJTabbedPane1.insertTab("XML View", null, getJScrollPane1(), null, 1);
				ivjJTabbedPane1.addChangeListener(this);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjJTabbedPane1;
	}
	/**
	 * Return the Page property value.
	 * @return javax.swing.JPanel
	 */
	private javax.swing.JPanel getPage() {
		if (ivjPage == null) {
			try {
				ivjPage = new javax.swing.JPanel();
				ivjPage.setName("Page");
				ivjPage.setLayout(new java.awt.BorderLayout());
				getPage().add(getXMLTree(), "Center");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjPage;
	}
	/**
	 * Returns the xML.
	 * @return String
	 */
	public String getXML(boolean formatted)	{
		// fetch from tree
		return getXMLTree().getXML(formatted);
	}
	/**
	 * Return the XMLEditPanel property value.
	 * @return XMLEditPanel
	 */
	public XMLEditPanel getXMLEditPanel() {
		if (ivjXMLEditPanel == null) {
			try {
				ivjXMLEditPanel = new XMLEditPanel();
				ivjXMLEditPanel.setName("XMLEditPanel");
				ivjXMLEditPanel.setBackground(new java.awt.Color(195,195,195));
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjXMLEditPanel;
	}
	/**
	 * Return the XMLText property value.
	 * @return javax.swing.JTextArea
	 */
	private javax.swing.JTextArea getXMLText() {
		if (ivjXMLText == null) {
			try {
				ivjXMLText = new javax.swing.JTextArea();
				ivjXMLText.setName("XMLText");
				ivjXMLText.setBounds(0, 0, 143, 250);
				ivjXMLText.setEnabled(false);
				ivjXMLText.setEditable(false);
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjXMLText;
	}
	/**
	 * Return the XMLTree property value.
	 * @return XMLTree
	 */
	private XMLTree getXMLTree() {
		if (ivjXMLTree == null) {
			try {
				ivjXMLTree = new XMLTree();
				ivjXMLTree.setName("XMLTree");
			} catch (java.lang.Throwable ivjExc) {
				handleException(ivjExc);
			}
		}
		return ivjXMLTree;
	}
	/**
	 * Edit panel finished editing of DTDText
	 */
	public void handleDTDTextEvent(EditPanelEvent event) {
	}
	/**
	 * Edit panel finished editing
	 */
	public void handleEditPanelEvent(EditPanelEvent event) {
		// update the XML Tree
		getXMLTree().updateTree((ApelTreeNode)event.getSource());
		// A finished edit clears any old error and marks the XML text stale.
		setErrorViewer("");
		setXMLDirty(true);
	}
	/**
	 * Edit panel error
	 */
	public void handleErrorEvent(EditPanelEvent event) {
		// For error events the source is the Exception itself.
		setErrorViewer(((Exception)event.getSource()).toString());
	}
	private void handleException(java.lang.Throwable exception) {

		Categories.uiView().error("Caught Exception", exception);
	}
	/**
	 * Shows an error message for documents with malformed XML.
	 */
	public static void handleXmlError(Exception except) {
	    String errorMessage = "XML Editor Error: Documents with malformed XML ";
	    errorMessage += "cannot be opened with the XML Editor.";
	    ApelApp.showErrorMsg(errorMessage, ApelApp.fAppJFrame);
	}
	public void handleXMLTreeEvent(XMLTreeEvent e) {	
		// An event without a source is ignored, leaving the edit panel and the dirty flag
		// unchanged.
		if (e.getSource() == null) return;
		// setup the right inspector
		getXMLEditPanel().editElement((ApelTreeNode)e.getSource());
		// the data is dirty from selecting the next node
		setXMLDirty(true);
		
	}
	/**
	 * Initializes the panel and lays out its components.
	 */
	private void initialize() {
		try {
			setName("XMLTreeViewer");
			setBorder(new StatusBorder());
			java.awt.GridBagConstraints constraintsJLabel1 = new java.awt.GridBagConstraints();

			constraintsJLabel1.gridx = 0; constraintsJLabel1.gridy = 2;
			constraintsJLabel1.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJLabel1.insets = new java.awt.Insets(4, 4, 4, 4);


			java.awt.GridBagConstraints constraintsJScrollPane2 = new java.awt.GridBagConstraints();

			constraintsJScrollPane2.gridx = 0; constraintsJScrollPane2.gridy = 3;
			constraintsJScrollPane2.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJScrollPane2.weightx = 1.0;
			constraintsJScrollPane2.weighty = 1.0;
			constraintsJScrollPane2.insets = new java.awt.Insets(4, 4, 4, 4);


			java.awt.GridBagConstraints constraintsXMLEditPanel = new java.awt.GridBagConstraints();

			constraintsXMLEditPanel.gridx = 0; constraintsXMLEditPanel.gridy = 1;
			constraintsXMLEditPanel.fill = java.awt.GridBagConstraints.BOTH;
			constraintsXMLEditPanel.weightx = 1.0;
			constraintsXMLEditPanel.weighty = 1.0;
			constraintsXMLEditPanel.insets = new java.awt.Insets(4, 4, 4, 4);


			java.awt.GridBagConstraints constraintsJTabbedPane1 = new java.awt.GridBagConstraints();

			constraintsJTabbedPane1.gridx = GridBagConstraints.RELATIVE; constraintsJTabbedPane1.gridy = GridBagConstraints.RELATIVE;
			constraintsJTabbedPane1.fill = java.awt.GridBagConstraints.BOTH;
			constraintsJTabbedPane1.weightx = 1.0;
			constraintsJTabbedPane1.weighty = 1.0;
			constraintsJTabbedPane1.insets = new java.awt.Insets(4, 4, 4, 4);
			setLayout(new java.awt.GridBagLayout());
			setBackground(new java.awt.Color(195,195,195));
			// main sizes its frame from this size.
			setSize(432, 557);
			add(getJLabel1(), constraintsJLabel1);
			add(getJScrollPane2(), constraintsJScrollPane2);
			add(getXMLEditPanel(), constraintsXMLEditPanel);
			add(getJTabbedPane1(), constraintsJTabbedPane1);
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	/**
	 * Returns the xMLDirty.
	 * @return boolean
	 */
	public boolean isXMLDirty()	{
		return fXMLDirty;
	}
	/**
	 * Starts the application.
	 * @param args an array of command-line arguments
	 */
	public static void main(java.lang.String[] args) {

		try {
			javax.swing.UIManager.setLookAndFeel(javax.swing.UIManager.getSystemLookAndFeelClassName());
			final String xml = "<xml><stuff>content</stuff></xml>";
			final XMLTreeViewer aXMLTreeViewer = new XMLTreeViewer(xml);
			javax.swing.JFrame frame = new javax.swing.JFrame();
			javax.swing.SwingUtilities.updateComponentTreeUI(frame);
			frame.setContentPane(aXMLTreeViewer);
			frame.setSize(aXMLTreeViewer.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					
					Categories.uiView().debug(aXMLTreeViewer.getXML(true));
					System.exit(0);
				};
			});
			frame.show();
			// Insets are known only once the frame is showing, so the frame is widened afterwards
			// to give the panel its full 432 by 557.
			java.awt.Insets insets = frame.getInsets();
			frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
			frame.setVisible(true);
		} catch (Throwable exception) {
			Categories.uiView().error("Caught Exception", exception);
		}

	}
public void setDocTypeInfo(com.eltelor.beans.apelxmltree.DocTypeInfo newDocTypeInfo) {
	fDocTypeInfo = newDocTypeInfo;
}
/**
 * Shows the given text in the error area.
 */
private void setErrorViewer(String errtext)
{
	geterrorText().setText(errtext);
}
	/**
	 * Set XML for the panel
	 */
	public void setXML(String xml) throws Exception {
		
		// Same steps as the String constructor: the prolog is split off, the tree is loaded, then
		// the listeners are connected.
		setDocTypeInfo(new DocTypeInfo(xml));
		try
		{
			xml = getDocTypeInfo().getNoPrologXML();
			getXMLTree().setXMLString(xml, null);
		}
			catch (Exception ex) {
			throw ex;
		}
		
		// connect up the listeners
		getXMLTree().addXMLTreeListener(this);
		getXMLEditPanel().addEditPanelListener(this);
	}
	/**
	 * Sets the xMLDirty.
	 * @param newXMLDirty The xMLDirty to set
	 */
	public void setXMLDirty(boolean newXMLDirty) {
		fXMLDirty = newXMLDirty;
	}
/**
 * Sets the xMLEditPanel.
 * @param newXMLEditPanel The xMLEditPanel to set
 */
public void setXMLEditPanel(XMLEditPanel newXMLEditPanel)
{
	ivjXMLEditPanel = newXMLEditPanel;
}
/**
 * Fires whenever the selected tab changes.
 */
public void stateChanged(ChangeEvent e) {
	// The text is rebuilt only when the XML tab is chosen and the tree changed since the last
	// rebuild.
	if (((JTabbedPane)e.getSource()).getSelectedIndex() == 1)
	if (isXMLDirty())
	{
		// read data from the tree and write it out as xml text
		getXMLText().setText("Updating xml text...");
		// Appends a dot each second while the text is built. Initial delay 0 adds the first dot at
		// once.
		final Timer t = new Timer(1000, new ActionListener()
			{ public void actionPerformed(ActionEvent e)
				{
					getXMLText().append(".");
				} }
			);
			t.setInitialDelay(0);
			t.start();
		
		// Serialising runs off the event thread. The result is handed back through invokeLater,
		// which sets the text and stops the timer.
		final Thread getxml =
		new Thread()
		{
			public void run()
			{
					final String xml = getXMLTree().getXML(true);
					EventQueue.invokeLater( new UpdateXMLText(xml, t) );		
			}
		};
		getxml.start();
		// Cleared at once, so switching tabs again before the worker finishes starts no second
		// rebuild.
		setXMLDirty(false);
	}

}
	public boolean validateXML()	{
		// The prolog is prepended only when there is a doctype, and only then is the parse
		// validating. Without one, only well-formedness is checked. A failure is logged, shown in
		// the error area, and gives false.
		boolean docTypeExists = getDocTypeInfo().getDocType() != null;
		String xml = "";
		if (docTypeExists) {	
		    // fetch the doctype information from the loaded doc
		    xml = xml + getDocTypeInfo().getProlog();	    	
		}
		xml = xml + getXMLTree().getXML(false);
		try
		{
			// now make us a parser
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external general entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// turn on validation if we will have doctype info
			factory.setValidating(docTypeExists);
			// create our builder
			DocumentBuilder builder = factory.newDocumentBuilder();
			// validity errors must end the parse, not only be reported
			builder.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException ex) {
				}
				public void error(SAXParseException ex) throws SAXParseException {
					throw ex;
				}
				public void fatalError(SAXParseException ex) throws SAXParseException {
					throw ex;
				}
			});
			// define a source
			InputSource ip = new InputSource(new StringReader(xml));
			// parse for errors. This would throw an exception if unhappy
			builder.parse(ip);
			return true;
		}
		catch (Exception cause) 
		{
			Categories.dataXml().error("Invalid XML", cause);
			setErrorViewer(cause.toString());
			return false;
		}
		
	}

/**
 * Handed to EventQueue.invokeLater and run on the event thread; the shown code never starts it as
 * a thread.
 */
private class UpdateXMLText
    extends Thread {
    
    private String fxml;
    private Timer ftimer;
    
    UpdateXMLText(String xml, Timer t) {
        fxml = xml;
        ftimer = t;
    }
    
    public void run() {
        getXMLText().setText(fxml);
        // The timer stops only after the text is set, so no dot is appended to the finished XML.
        ftimer.stop();
    }
}
}
