package com.eltelor.beans.dts.panels;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.NestingException;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.common.CodeAndIDGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class to select a bean that a user has defined in order to generate the code and
 * id for a concept.  A default code and id generator is provided by DTS.
 */

public class SelectCodeAndIdGeneratorPanel extends ApelPanel {

   /**
    * Stays null until the user selects a list entry whose generator can be created; OK with null
    * stores nothing.
    */
   private ApelConfig dtsEditorConfig;
   private ServerConnection sc;
   private CodeAndIDGenerator selectedCodeAndIdGenerator;

   JPanel        mainPanel          = new JPanel();
   JPanel        bottomPanel        = new JPanel();
   FlowLayout    btmPanelLayout     = new FlowLayout();
   JScrollPane   codeAndIdSclpn     = new JScrollPane();
   JScrollPane   descriptionSclpn   = new JScrollPane();
   JLabel        lblSelectCodeAndId = new JLabel();
   JLabel        lblCurrentCodeAndId = new JLabel();
   JTextField    txfCodeAndIdGenClass = new JTextField();
   JList         codeAndIdList      = new JList();
   JTextArea     txaDescription     = new JTextArea();
   JButton       btnCancel          = new JButton();
   JButton       btnOK              = new JButton();
  /**
   * Appended to messages whose exception has been logged with its stack trace.
   */
  private String stackTraceMsg = "  See log for exception stack trace.";

/**
 * Creates the panel for the given configuration and server connection.
 */
public SelectCodeAndIdGeneratorPanel(ApelConfig config, ServerConnection sc) {

   this.dtsEditorConfig = config;
   this.sc = sc;

   try {

	  // Components and layout must exist before the list is filled, because list loading reports
	  // problems through the description area.
	  initialize();
	  initializeGeneratorList();

      String defaultClassName = CodeAndIDGenerator.getDefaultImplClass().getName();
      // Shows the stored setting, falling back to the default class name; it does not follow the
      // list selection.
      txfCodeAndIdGenClass.setText(dtsEditorConfig.getProperty("codeAndIdGenerator", defaultClassName));
      btnOK.addActionListener(  new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		   actionPerformed_OK(evt);
		}}
	  );
      btnCancel.addActionListener(  new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		   actionPerformed_Cancel(evt);
		}}
	  );

   } catch (Exception e) {
	  // The constructor never throws; a failure is logged and shown in the description area.
	  final String message = "Error constructing Select Code and ID Generator panel.";
	  Categories.uiController().error(message, e);
	  showMessage(message + this.stackTraceMsg);
   }
}
/**
 * Initialize panel.
 * @throws Exception
 */
private void initialize()  throws Exception {

   this.setLayout(new BorderLayout());

   mainPanel.setLayout(new GridBagLayout());
   this.add(mainPanel, BorderLayout.CENTER);
   this.add(bottomPanel, BorderLayout.SOUTH);
   bottomPanel.setLayout(btmPanelLayout);
   btmPanelLayout.setHgap(10);

   lblSelectCodeAndId.setText("Select desired code and ID generator class:");
   lblCurrentCodeAndId.setText("Current code and ID generator class:");
   btnCancel.setText("Cancel");
   btnOK.setText("OK");
   txfCodeAndIdGenClass.setOpaque(false);
   txfCodeAndIdGenClass.setEditable(false);
   codeAndIdList.setVisibleRowCount(3);
   codeAndIdSclpn.setMinimumSize(new Dimension(260, 52));
   codeAndIdSclpn.getViewport().add(codeAndIdList, null);
   txaDescription.setFont(new java.awt.Font("Dialog", 0, 12));
   txaDescription.setOpaque(false);
   txaDescription.setPreferredSize(new Dimension(372, 68));
   txaDescription.setEditable(false);
   txaDescription.setLineWrap(true);
   txaDescription.setWrapStyleWord(true);
   descriptionSclpn.getViewport().add(txaDescription, null);

   // One column, rows 0 to 4. Weighty values 0.1, 0.1, 0.1, 0.3 and 0.4 give the generator list
   // and the description most of the extra height.
   mainPanel.add(  lblCurrentCodeAndId
			   , new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1
										, GridBagConstraints.EAST
										, GridBagConstraints.HORIZONTAL, new Insets(2, 14, 2, 14)
										, 0, 0)
   );
   mainPanel.add(  txfCodeAndIdGenClass
			   , new GridBagConstraints(0, 1, 1, 1, 1.0, 0.1
										, GridBagConstraints.CENTER
										, GridBagConstraints.HORIZONTAL, new Insets(2, 14, 2, 14)
										, 0, 0)
   );
   mainPanel.add(  lblSelectCodeAndId, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.1, GridBagConstraints.CENTER
															  , GridBagConstraints.HORIZONTAL, new Insets(2, 14, 2, 14)
															  , 0, 0)
   );
   mainPanel.add(  codeAndIdSclpn, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.3, GridBagConstraints.CENTER
														  , GridBagConstraints.BOTH, new Insets(2, 14, 2, 14)
														  , 0, 0)
   );
   mainPanel.add(  descriptionSclpn, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.4, GridBagConstraints.CENTER
															, GridBagConstraints.BOTH, new Insets(2, 14, 2, 14)
															, 0, 0)
   );
   bottomPanel.add(btnOK, null);
   bottomPanel.add(btnCancel, null);

   // Make 'Enter' button activate OK button by default
   setDefaultButton(btnOK);
}
/**
 * Initialize the list of code and id generators.
 */
private void initializeGeneratorList() {

   codeAndIdList.addListSelectionListener(  new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent evt) {
		   String selectedGenerator = (String)codeAndIdList.getSelectedValue();
		   // If creation fails the field keeps its previous generator, so OK stores the last
		   // selection that could be created.
		   try {
			  selectedCodeAndIdGenerator = createCodeAndIDGenerator(selectedGenerator);
			  txaDescription.setText(selectedCodeAndIdGenerator.getDescription());
		   } catch (Exception e) {
			  final String message = "Unable to find code and ID generator with class name " + selectedGenerator + ".";
			  Categories.uiModel().error(message, e);
			  showMessage(message + stackTraceMsg);
		   }
		}
	  }
   );

   try {

	  // Start with default and work out from there.
	  codeAndIdList.setModel(new DefaultListModel());
	  DefaultListModel model = (DefaultListModel)codeAndIdList.getModel();
	  String defaultCodeAndIdGeneratorClassName = CodeAndIDGenerator.getDefaultImplClass().getName();
	  // Creating the default first checks that it loads; if it fails, the catch below skips the
	  // whole list, including plugins.
	  createCodeAndIDGenerator(defaultCodeAndIdGeneratorClassName);
	  model.addElement(defaultCodeAndIdGeneratorClassName);
	  // Index 0 is selected only when the stored setting names the default class exactly.
	  if (defaultCodeAndIdGeneratorClassName.equals(dtsEditorConfig.getProperty("codeAndIdGenerator"))) {
		 codeAndIdList.setSelectedIndex(0);
	  }

	  // A null path leaves the list holding only the default generator.
	  if (CodeAndIDGenerator.getCodeAndIDGeneratorFilePath() == null) {
		 final String message = "Code and ID Generator directory structure is not correct or cannot be found.  Directory plugins/classes/com/eltelor/dts/client/plugins must exist.";
		 Categories.uiModel().error(message);
		 showMessage(message);
	  } else {
		 File codeAndIdGeneratorDir = new File(CodeAndIDGenerator.getCodeAndIDGeneratorFilePath());
		 if (codeAndIdGeneratorDir.isDirectory()) {
			// Only names ending in ".class", in any letter case, are returned.
			String[] files = codeAndIdGeneratorDir.list(new ClassFileFilter());
			int index = 0;
			// A file whose class cannot be created as a generator is skipped, and later files
			// are still listed.
			for (int i = 0; i < files.length; i++) {
			   // The class name is the file name up to its first dot, e.g. "MyGen.class" gives
			   // "com.eltelor.dts.client.plugins.MyGen".
			   String className = "com.eltelor.dts.client.plugins." + files[i].substring(0,files[i].indexOf("."));
			   // Ensure that our new class is, in fact, a CodeAndIDGenerator.
			   try {
				  createCodeAndIDGenerator(className);
			   } catch (IllegalArgumentException e) {
				  continue;
			   }
			   // Don't add a class that is already in the list.
			   if (!model.contains(className)) {
				  // index tracks the model position of each added name: the default is at 0 and
				  // the first new class at 1. Duplicates are skipped without counting, so index
				  // stays equal to the position.
				  index++;
				  model.addElement(className);
				  if (className.equals(dtsEditorConfig.getProperty("codeAndIdGenerator"))) {
					 codeAndIdList.setSelectedIndex(index);
				  }
			   }
			}
		 } else {
			// Bad directory
			final String message = "Path " + codeAndIdGeneratorDir.getName() + " to code and ID generation classes is not a directory.";
			// getName gives only the last path element, not the full path.
			Categories.uiModel().error(message);
			showMessage(message);
		 }
	  }

   } catch (Exception e) {
	  final String message = "Error adding code and ID generator to list.";
	  Categories.uiModel().error(message, e);
	  showMessage(message + stackTraceMsg);
   }
}
/**
 * Stores the class name of the given code and id generator in the configuration.
 * @param codeAndIdGenerator the generator to store; ignored if null.
 */
private void setCodeAndIDGenerator(CodeAndIDGenerator codeAndIdGenerator) {
   
	if (codeAndIdGenerator != null) {
	   // Stores the instance's runtime class name rather than the list string.
	   dtsEditorConfig.storeProperty("codeAndIdGenerator", codeAndIdGenerator.getClass().getName());
	}
}
/**
 * Returns the currently selected code and id generator bean.
 * @return CodeAndIDGenerator - the currently selected code and ID generator
 * @exception Exception if bean is not loadable.
 */
public CodeAndIDGenerator getCodeAndIDGenerator() throws Exception {

   // Reads the stored setting, not the list selection, so the result reflects the last OK. A new
   // instance is created on every call.
   final String defaultImplClassName = CodeAndIDGenerator.getDefaultImplClass().getName();

   try {
	  return createCodeAndIDGenerator(dtsEditorConfig.getProperty("codeAndIdGenerator", defaultImplClassName));
   } catch (Exception e) {
	  throw new NestingException("Unable to get selected code and ID generator.", e);
   }
}
/**
 * Returns a CodeAndIDGenerator from a string class name or throws an exception.  We
 * don't worry about exceptions because we check to make sure any CodeAndIDGenerator
 * is good before it gets into the list.
 * @param className class name of CodeAndIDGenerator implementation.
 * @return CodeAndIDGenerator instance.
 * @exception IllegalArgumentException
 */
private CodeAndIDGenerator createCodeAndIDGenerator(String className) throws IllegalArgumentException {

	// A generator class needs a public constructor taking a single ServerConnection.
	Class[] constrArgClasses = { ServerConnection.class };
	Object[] constrArgObjects = { sc };

	try {
	   return (CodeAndIDGenerator)(Class.forName(className).getConstructor(constrArgClasses).newInstance(constrArgObjects));
	} catch (Exception e) {
	   // Every failure becomes this exception: missing class, missing constructor, failed cast or
	   // an exception thrown in the constructor. The original cause is not attached.
	   throw new IllegalArgumentException("Cannot create code generator from: " + className);
	}
}
/**
 * OK action performed.
 * @param evt an ActionEvent object.
 */
public void actionPerformed_OK(ActionEvent evt) {
   
   try {
	   setCodeAndIDGenerator(selectedCodeAndIdGenerator);
	   // 0 signals OK; Cancel uses 1.
	   panelComplete(0);
   } catch (Exception e) {
	  final String message = "Error performing OK action on Select Code and ID Generator panel.";
	  Categories.uiController().error(message, e);
	  showMessage(message + stackTraceMsg);
   } finally {
	  // Resets the cursor even when the action failed.
	  this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }
}
/**
 * Cancel action performed.
 * @param evt an ActionEvent object.
 */
public void actionPerformed_Cancel(ActionEvent evt) {
   
	try {
	   panelComplete(1);
	} catch (Exception e) {
	   final String message = "Error performing Cancel action on Select Code and ID Generator panel.";
	   Categories.uiController().error(message, e);
	   showMessage(message + stackTraceMsg);
   } finally {
	  this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
   }
}
/**
 * Show message in description area.
 * @param msg String to show.
 */
private void showMessage(String msg) {
   txaDescription.setForeground(Color.red);
   txaDescription.setText(msg);
}
/**
 * Inner class file filter to find code and id generator class files.
 */
public class ClassFileFilter implements FilenameFilter {

   /**
	* Test if the specified file should be included in a file list.
	*
	* @param  dir    the directory in which the file was found.
	* @param  name   the name of the file.
	* @return        true if and only if the name should be included in
	*                the file list; false otherwise.  This filter
	*                rejects non class files.
	*/
   public boolean accept(File dir, String name) {
	  // The directory argument is ignored; only the file name's suffix decides.
	  return name.toLowerCase().endsWith(".class");
   }
   /**
	* Return the description of this File Filter.
	*
	* @return - Java class file.
	*/
   public String getDescription() {
   return "Java class file";
   }
}
}
