/*
 * Lets the user choose which code and ID generator class the editor uses, and stores the choice as
 * the "codeAndIdGenerator" config property. The constructor builds the layout, fills the list with
 * the default implementation plus plugin classes found in the generator directory, and shows the
 * stored class name (or the default) in a read-only field. Selecting a list entry builds that
 * class by reflection with the shared server connection and shows its description. OK stores the
 * built generator's class name, fires a status event and completes the panel. Errors are logged
 * and shown in red in the description area.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.apelonserver.client.ServerConnection;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.connect.ConnectMgr;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.NestingException;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.common.CodeAndIDGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.text.MessageFormat;
import java.util.ResourceBundle;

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

public class SelectCodeAndIdGeneratorPanel extends ApelPanel {


  /**
   * The bundle and all its keys are looked up when the class loads, so a missing key makes the
   * class fail to initialize rather than fail later.
   */
  private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

  /**
   * label text for the Code and Id generator list
   */
  private static String SELECT_MESS= resourceBundle.getString("CodeAndId.Message.Select");
  private static String CURRENT_MESS = resourceBundle.getString("CodeAndId.Message.Current");
  private static String SET_MESS = resourceBundle.getString("CodeAndId.Message.Set");
  private static String OK = resourceBundle.getString("Common.Button.OK");
  private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");

  // Error Messages
  private static String OPEN_ERROR = resourceBundle.getString("CodeAndId.Error.Dialog");
  private static String NO_GENERATOR_ERROR = resourceBundle.getString("CodeAndId.Error.NoGenerator");
  private static String NO_DIRECTORY_ERROR = resourceBundle.getString("CodeAndId.Error.NoDirectory");
  private static String PATH_ERROR = resourceBundle.getString("CodeAndId.Error.Path");
  private static String ADD_ERROR = resourceBundle.getString("CodeAndId.Error.Add");
  private static String ACCESS_ERROR = resourceBundle.getString("CodeAndId.Error.Access");
  private static String SET_ERROR = resourceBundle.getString("CodeAndId.Error.Set");

  /**
   * package of the generator classes found in the generator directory
   */
  private static final String DEFAULT_CODE_GENERATION_PACKAGE = "com.eltelor.dts.client.plugins";

  /**
   * property name for the code and id generator
   */
  private final String CODE_AND_ID_GENERATOR = "codeAndIdGenerator";
  /**
   * Source of the stored generator class name: it is read to show and preselect the current
   * choice, and written when OK is pressed.
   */
  private ApelConfig apelConfig;
  private DTSEditorModuleMgr moduleMgr;
  /**
   * Passed as the only constructor argument to every generator built by createCodeAndIDGenerator.
   */
  private ServerConnection sc;
  /**
   * Set by the list selection listener. It stays null until an entry is selected, and then OK
   * stores nothing but still completes the panel.
   */
  private CodeAndIDGenerator selectedCodeAndIdGenerator;
  JPanel mainPanel = new JPanel();
  JPanel bottomPanel = new JPanel();
  FlowLayout btmPanelLayout = new FlowLayout();
  JScrollPane codeAndIdSclpn = new JScrollPane();
  JScrollPane descriptionSclpn = new JScrollPane();
  JLabel lblSelectCodeAndId = new JLabel();
  JLabel lblCurrentCodeAndId = new JLabel();
  JTextField txfCodeAndIdGenClass = new JTextField();
  JList codeAndIdList = new JList();
  JTextArea txaDescription = new JTextArea();
  JButton btnCancel = new JButton();
  JButton btnOK = new JButton();

  /**
   * Any exception while building is caught, logged and shown in the description area. If it
   * happens early, the OK and Cancel listeners are never attached.
   */
  public SelectCodeAndIdGeneratorPanel(DTSEditorModuleMgr mgr) {
    moduleMgr = mgr;
    apelConfig = BeanContext.getInstance().getApelConfig();
    sc = ConnectMgr.getInstance().getConnection();

    try {
      initialize();
      initializeGeneratorList();

      // Fallback shown when no generator property has been stored yet.
      String defaultCigClassName = CodeAndIDGenerator.getDefaultImplClass().getName();

      // Get the previous selection - what's currently set
      txfCodeAndIdGenClass.setText(apelConfig.getProperty(CODE_AND_ID_GENERATOR, defaultCigClassName));

      btnOK.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          actionPerformed_OK(e);
        }
      });
      btnCancel.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          actionPerformed_Cancel(e);
        }
      });
    }
    catch (Exception ex) {
      String errorMsg = "Error constructing Select Code and ID Generator panel.";
      Categories.uiController().error(errorMsg, ex);
      showMessage(OPEN_ERROR);
    }

  }

  /**
   * Initializes display components
   * @throws Exception on initialize code
   */
  private void initialize() throws Exception {
    this.setLayout(new BorderLayout());
    mainPanel.setLayout(new GridBagLayout());

    this.add(mainPanel,  BorderLayout.CENTER);
    this.add(bottomPanel,  BorderLayout.PAGE_END);
    bottomPanel.setLayout(btmPanelLayout);
    btmPanelLayout.setHgap(10);

    lblSelectCodeAndId.setText(DTSBasePanel.createPrompt(SELECT_MESS));
    lblCurrentCodeAndId.setText(DTSBasePanel.createPrompt(CURRENT_MESS));

    btnCancel.setText(CANCEL);
    btnOK.setText(OK);

    txfCodeAndIdGenClass.setOpaque(false);
    txfCodeAndIdGenClass.setEditable(false);

    // Three visible rows, and the minimum size keeps the list usable when the dialog is shrunk.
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
    // All rows share one column (rows 0 to 4). The weighty values give most extra height to the
    // list (0.3) and the description (0.4), and 0.1 to each label and the text field.
    mainPanel.add(lblCurrentCodeAndId,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1
            ,GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(2, 14, 2, 14), 0, 0));
    mainPanel.add(txfCodeAndIdGenClass,  new GridBagConstraints(0, 1, 1, 1, 1.0, 0.1
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 14, 2, 14), 0, 0));
    mainPanel.add(lblSelectCodeAndId,  new GridBagConstraints(0, 2, 1, 1, 1.0, 0.1
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 14, 2, 14), 0, 0));
    mainPanel.add(codeAndIdSclpn,  new GridBagConstraints(0, 3, 1, 1, 1.0, .3
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 14, 2, 14), 0, 0));
    mainPanel.add(descriptionSclpn,  new GridBagConstraints(0, 4, 1, 1, 1.0, 0.4
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 14, 2, 14), 0, 0));

    bottomPanel.add(btnOK, null);
    bottomPanel.add(btnCancel, null);

    setDefaultButton(btnOK);
  }

  /**
   * The listener is registered before the model is filled, so the setSelectedIndex calls below
   * fire it. The preselected entry therefore gets its description shown and becomes
   * selectedCodeAndIdGenerator.
   */
  private void initializeGeneratorList() {
    codeAndIdList.addListSelectionListener( new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // When the selection is cleared this is null, creation fails, and the error text is shown
        // instead of a description.
        String cigClassName = (String)codeAndIdList.getSelectedValue();
        try {
          selectedCodeAndIdGenerator = createCodeAndIDGenerator(cigClassName);
          // Restores the normal text colour, because showMessage turns it red.
          txaDescription.setForeground(txfCodeAndIdGenClass.getForeground());
          txaDescription.setText(selectedCodeAndIdGenerator.getDescription());
        }
        catch (Exception ex) {
          String errorMsg = MessageFormat.format(NO_GENERATOR_ERROR, cigClassName);
          Categories.uiModel().error(errorMsg, ex);
          showMessage(errorMsg);
        }
      }
    });

    //
    // List the default generator, then the generators found in the generator directory
    //
    try {
      // A fresh model replaces any earlier contents, and the cast on the next line depends on it
      // being a DefaultListModel.
      codeAndIdList.setModel( new DefaultListModel());
      DefaultListModel dlm = (DefaultListModel) codeAndIdList.getModel();

      String cigClassName = CodeAndIDGenerator.getDefaultImplClass().getName();
      // The default is built before it is listed. If it cannot be built, the exception skips to
      // the outer catch and nothing at all is listed.
      CodeAndIDGenerator codeAndIdGenerator = createCodeAndIDGenerator(cigClassName);
      dlm.addElement(cigClassName);
      // Without a fallback this returns only the stored value, so the default is preselected only
      // when it was explicitly stored.
      if (cigClassName.equals(apelConfig.getProperty(CODE_AND_ID_GENERATOR))) {
        codeAndIdList.setSelectedIndex(0);
      }

      // A null path means there is no generator directory: only the default is listed, and the
      // error names the expected folder.
      String filepath = CodeAndIDGenerator.getCodeAndIDGeneratorFilePath();
      if (filepath==null) {
        // The message names the expected folder with the package dots turned into slashes:
        // "plugins/classes/com/eltelor/dts/client/plugins".
        String errorMsg = MessageFormat.format(NO_DIRECTORY_ERROR,
                "plugins/classes/" + DEFAULT_CODE_GENERATION_PACKAGE.replaceAll("\\.", "/"));
        Categories.uiModel().error(errorMsg);
        showMessage(errorMsg);
      }
      else {
        File f = new File(CodeAndIDGenerator.getCodeAndIDGeneratorFilePath());
        if (f.isDirectory()) {
          ClassFileFilter filter = new ClassFileFilter();
          String[] files = f.list(filter);
          // Tracks the list index of the last added entry. It starts at 0 for the default and is
          // incremented before each add, so the first plugin added sits at index 1.
          int selectedIndex = 0;
          for (int i = 0; i < files.length; i++) {

            // The class name is the package plus the file name up to its first dot, so "Foo.class"
            // gives "com.eltelor.dts.client.plugins.Foo".
            cigClassName = DEFAULT_CODE_GENERATION_PACKAGE + "." + files[i].substring(0, files[i].indexOf("."));
            // Each class must be creatable before it is listed. One that fails is skipped, and
            // later files are still listed.
            try {
              codeAndIdGenerator = createCodeAndIDGenerator(cigClassName);
            }
            catch (IllegalArgumentException ex) {
              continue;
            }

            // Names already listed are skipped. For example, "Gen.class" and "Gen.CLASS" both pass
            // the filter and both map to the same class, so only the first is added.
            if (!dlm.contains(cigClassName)) {
               selectedIndex++;
               dlm.addElement(cigClassName);
               if (cigClassName.equals(apelConfig.getProperty(CODE_AND_ID_GENERATOR))) {
                 codeAndIdList.setSelectedIndex(selectedIndex);
               }
            }
          }
        }
        else {
          // The path exists but is not a directory, or does not exist. The message names only its
          // last component.
          String errorMsg = MessageFormat.format(PATH_ERROR, f.getName());
          Categories.uiModel().error(errorMsg);
          showMessage(errorMsg);
        }
     }
    }
    catch (Exception ex) {
      // Catches any other failure, including a default generator that cannot be created. Entries
      // added before the failure stay in the list.
      String errorMsg = ADD_ERROR;
      Categories.uiModel().error(errorMsg, ex);
      showMessage(errorMsg);
    }

  }

  /**
   * A null generator is ignored: no property is written and no event is fired. Only the class name
   * is stored, so later readers rebuild the instance from the name.
   */
  private void setCodeAndIDGenerator(CodeAndIDGenerator codeAndIdGenerator) throws Exception {
    if (codeAndIdGenerator != null) {
      // Store the new Code and Id Generator as a property and fire a status event
      //
      apelConfig.storeProperty( CODE_AND_ID_GENERATOR, codeAndIdGenerator.getClass().getName());
      if (moduleMgr != null) {
        moduleMgr.fireModuleEvent( new DTSEditorModuleEvent(
                moduleMgr.getComponentIID(this)
                        , null
                        , DTSEditorModuleEventType.STATUS_EVENT
                        , MessageFormat.format(SET_MESS, codeAndIdGenerator.getClass().getName())
        ));
      }
    }
  }

  /**
   * Retrieves the CodeAndIDGenerator which was selected previously
   * @return the CodeAndIDGenerator which was selected previously
   * @throws Exception if there is an error retrieving an generator.
   */
  public CodeAndIDGenerator getCodeAndIDGenerator() throws Exception {
    // Builds a new instance on every call from the stored name, or from the default when none is
    // stored. Creation failures are wrapped in a NestingException, but a failure in
    // getDefaultImplClass itself is thrown unwrapped.
    String defaultCigClassName = CodeAndIDGenerator.getDefaultImplClass().getName();
    try {
      CodeAndIDGenerator cig = createCodeAndIDGenerator(apelConfig.getProperty(CODE_AND_ID_GENERATOR,  defaultCigClassName));
      return cig;
    }
    catch (Exception ex) {
      String errorMsg = ACCESS_ERROR;
      throw new NestingException(errorMsg, ex);
    }

  }

  /**
   * Creates the CodeAndIDGenerator according to the class name.
   * @param classname the CodeAndIdGenerator class name
   * @return the generator
   * @throws IllegalArgumentException if the generator cannot be created
   */
  private CodeAndIDGenerator createCodeAndIDGenerator(String classname) throws IllegalArgumentException{

    // Invoke Constructor via reflection;
    Class[] constructorArgumentClasses = new Class[1];
    // The class must be loadable by Class.forName, have a public constructor taking exactly one
    // ServerConnection, and be a CodeAndIDGenerator. Any failure, including a failed cast, becomes
    // an IllegalArgumentException whose message keeps only the class name.
    constructorArgumentClasses[0] = com.eltelor.apelonserver.client.ServerConnection.class;
    Object[] constructorArguments = new  Object[1];
    constructorArguments[0] = sc;

    try {
      CodeAndIDGenerator cig =
              (CodeAndIDGenerator)Class.forName(classname)
                      .getConstructor(constructorArgumentClasses).newInstance(constructorArguments);
      return cig;
    }
    catch (Exception ex) {
      throw new IllegalArgumentException("Cannot create code generator from: " + classname);
    }
  }
  /**
   * Matches file names case-insensitively by suffix, so "Gen.CLASS" is accepted. The directory
   * argument is not consulted.
   */
  public class ClassFileFilter implements FilenameFilter {
    public boolean accept(File f, String name) {
      return name.toLowerCase().endsWith(".class");
    }
    public String getDescription() {
      return "Java class file";
    }
  }

  /**
   * If storing throws, panelComplete is not reached, so the panel stays open with the error shown.
   * The cursor is reset either way.
   */
  public void actionPerformed_OK(ActionEvent e) {
    try {


      setCodeAndIDGenerator(selectedCodeAndIdGenerator);
      panelComplete(0);
    }
    catch (Exception ex) {
      String errorMsg = SET_ERROR;
      Categories.uiController().error(errorMsg, ex);
      showMessage(errorMsg);
    }
    finally {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Completes with code 1 and stores nothing. Errors are only logged, not shown.
   */
  public void actionPerformed_Cancel(ActionEvent e) {
    try {
      panelComplete(1);
    }
    catch (Exception ex) {
      String errorMsg = "Error performing Cancel action on Select Code and ID Generator panel.";
      Categories.uiController().error(errorMsg, ex);
    }

    finally {
      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }

  /**
   * Red text marks an error. The next successful list selection restores the normal colour.
   */
  private void showMessage(String msg) {
    txaDescription.setForeground(Color.red);
    txaDescription.setText(msg);
  }


}
