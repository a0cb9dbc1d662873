/*
 * Lists the namespaces that the source database offers for migration and lets the user tick the
 * ones to move. loadPanel() runs a per-database-type query on the "sourceConnection" from the
 * wizard context and turns each row into a Namespace. validateNext() checks every ticked namespace
 * against the target database through MigrationController. It fails with a message if a dependency
 * is neither present in the target nor among the ticked namespaces. On success it stores the
 * dependent names and the selected Namespace[] for NamespaceConfirmPanel.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.apps.dts.kbcontent.migrateto4.dvo.namespace.NamespaceDvoForMigrationWizard;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
*   This panel displays the namespaces found in the source DB that are available for migration and allows
*   the user to select the namespaces to migrate.
*/
public class NamespaceSelectPanel extends MigrateBasePanel {
  private static final String TITLE = "<html><b>Select Namespaces to be migrated:</b></html>";
  private static final String NO_SELECTION_ERROR = "No Namespaces selected. Select one or more Namespaces or press Cancel to end.";
  /**
   * Caps how many namespaces the error message lists; because of the post-increment test, 12 are
   * listed before the remainder is summarised.
   */
  private static final int MAX_DEPENDENCY_ERRORS = 10;

  private JPanel contentPanel = null;
  private JButton selectBtn;
  private JButton deselectBtn;
  private MigrateTablePanel tablePanel;

  public NamespaceSelectPanel() {
    displayPanels();
  }

  @Override
  public JPanel getContentPanel() {
    if (contentPanel == null) {
      try {
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 5));
        // title
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setBorder(new EmptyBorder(5,0,10,0));
        titlePanel.add(new JLabel(TITLE), BorderLayout.CENTER);
        contentPanel.add(titlePanel, BorderLayout.PAGE_START);

        tablePanel = new MigrateTablePanel(3, true);
        contentPanel.add(tablePanel, BorderLayout.CENTER);

        contentPanel.add(getButtonPanel(), BorderLayout.PAGE_END);
      }
      catch (Exception e) {
        e.printStackTrace();
        Categories.app().error(e);
      }
    }

    return contentPanel;
  }

  private void loadPanel() {
    // Connection opened on the source parameters step; it is only read here and is not closed.
    Connection sw = (Connection) getWizardContext().getAttribute("sourceConnection");
    Namespace[] spaces;
    spaces = getNamespaces(sw);
    tablePanel.load(spaces);
  }

  private Namespace[] getNamespaces(Connection conn)  {
    NamespaceType nsType = null;
    Statement stmt = null;
    ResultSet res = null;
    try {
      // The SQL text is looked up by table key, query name and lower-cased database type, so each
      // database type can have its own query text.
      String sourceDbType = ((String) getWizardContext().getAttribute("sourceDBType")).toLowerCase();
      stmt = conn.createStatement();
      res = stmt.executeQuery(MigrationQueryStore.getInstance().getQuery("dts_namespace", "get_namespaces_for_migration",sourceDbType));
      ArrayList<Namespace> list = new ArrayList();
      while (res.next()) {
        String type = res.getString(2);
        // nsType is declared outside the loop, so an unrecognised code keeps the previous row's
        // type, or null on the first row.
        if (type.equals("O")){
           nsType = NamespaceType.ONTYLOG;
        }else if (type.equals("T")){
           nsType = NamespaceType.THESAURUS;
        }else if (type.equals("C")){
           nsType = NamespaceType.CONNECTION;
        }else if (type.equals("E")){
           nsType = NamespaceType.ONTYLOG_EXTENSION;
        }
        // Only the name (column 1) and the type come from the row; the other constructor arguments
        // are fixed for every namespace.
        Namespace namespace = new Namespace(res.getString(1),0,"code",null,nsType,false,false);
        list.add(namespace);
      }
      // The finally block closes both objects again on every path; closing an already closed JDBC
      // object has no effect.
      stmt.close();
      res.close();
      return list.toArray(new Namespace[0]);
    }
    catch (Exception e) {
      Categories.app().error(e);
      e.printStackTrace();
      return new Namespace[0];
    }
    finally {
      try { if (res != null) res.close(); } catch (Exception e) { Categories.app().error(e); }
      try { if (stmt != null) stmt.close(); } catch (Exception e) { Categories.app().error(e); }
    }
  }

  private JPanel getButtonPanel() {
    JPanel panel = new JPanel();
    selectBtn = new JButton("Select All");
    selectBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        tablePanel.selectAll(true);
      }
    });
    panel.add(selectBtn);

    deselectBtn = new JButton("Clear All");
    deselectBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        tablePanel.selectAll(false);
      }
    });
    panel.add(deselectBtn);

    return panel;
  }

  public void display() {
    loadPanel();
  }

  public boolean hasNext() { return true; }

  public boolean validateNext(List list) {
    // Whatever this returns is treated as the selection; an empty array leads to
    // NO_SELECTION_ERROR below.
    Namespace[] spaces = tablePanel.unloadNamespaces();
    List<String> selectedNames = new ArrayList<String>();
    List<String> dependantNames = new ArrayList<String>();
    for (Namespace ns : spaces) {
      selectedNames.add(ns.getName());
    }
    HashMap<String, ArrayList<MigrationController.NamespaceDependency>> missingDependencies = new HashMap<String, ArrayList<MigrationController.NamespaceDependency>>();
    Connection sourceConn = (Connection) getWizardContext().getAttribute("sourceConnection");
    Connection targetConn = (Connection) getWizardContext().getAttribute("targetConnection");
    String sourceType  = ((String)(getWizardContext().getAttribute("sourceDBType"))).toLowerCase();
    String targetType = ((String)(getWizardContext().getAttribute("targetDBTyoe"))).toLowerCase();
    try {
      for (Namespace ns : spaces) {
        @SuppressWarnings("unchecked")
		List<NamespaceDvoForMigrationWizard> versionMappings = (List<NamespaceDvoForMigrationWizard>)
              getWizardContext().getAttribute("mappedNamespaceList");
        ArrayList<MigrationController.NamespaceDependency> missing = MigrationController.getMissingDependencies(sourceConn,
            targetConn, sourceType, targetType, ns.getName(), versionMappings);
        if (!missing.isEmpty()) {
          for (MigrationController.NamespaceDependency nd : missing) {
            //----a missing dependency that is itself selected makes this namespace a dependent one
            if (selectedNames.contains(nd.namespaceName)) {
              if (!dependantNames.contains(ns.getName()))
                dependantNames.add(ns.getName());
            }
            else {
              // The namespace is mapped to its whole missing list, so the message also shows
              // dependencies that are selected. Example: A needs B and C, and only B is ticked; A
              // goes into dependantNames and is mapped to [B, C].
              missingDependencies.put(ns.getName(), missing);
            }
          }

        }
      }
    }
    catch (Exception ex) {
      list.add("Could not check Namespace prerequisites.  Error: " + ex.getMessage());
      return false;
    }
    // Unresolved dependencies are reported before the empty-selection check; with nothing ticked
    // the loop never runs, so this map stays empty.
    if (missingDependencies != null && missingDependencies.size() > 0) {
      String msg = "The following Namespaces are missing the correct version of requisite" +
          " Namespaces in the target database:\n";
      int errCount = 0;
      for (String namespaceName : missingDependencies.keySet()) {
        msg += "    '" + namespaceName + "' requires missing namespace(s):\n";
        for (MigrationController.NamespaceDependency dep : missingDependencies.get(namespaceName)) {
          msg += "       " + dep.toString() + "\n";
        }
        // Worked example: with 15 failing namespaces, entries 1 to 12 are written, errCount
        // becomes 12, and "+3 additional missing dependencies" is appended.
        if (errCount++ > MAX_DEPENDENCY_ERRORS) {
          int remaining = missingDependencies.size() - errCount;
          msg += "+" + remaining + " additional missing dependencies";
          break;
        }
      }
      list.add(msg);
      return false;
    }

    if (spaces.length == 0) {
      list.add(NO_SELECTION_ERROR);
      return false;
    }
    // Names with at least one missing dependency that is itself being migrated in this run.
    getWizardContext().setAttribute("dependentNamespaces", dependantNames);
    getWizardContext().setAttribute("objectList", spaces);
    return true;
  }

  public WizardPanel next() {
    return new NamespaceConfirmPanel();
  }

}
