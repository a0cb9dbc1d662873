/*
 * Wizard step that lists the local, writable thesaurus namespaces and lets the user pick one as
 * the export target. On Next, validateNext reads the SubsetExportModel that an earlier step put in
 * the wizard context under ATTRIB_MODEL. It then stores an anonymous SubsetDataExporter and an
 * HTML summary back in the context under their own keys, and next() hands over to
 * PerformExportWizardPanel. The exporter asks the server to copy the subset into the chosen
 * namespace by id, and uses one request id that export, cancellation and status polling all share.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.subset.export.ExportStatus;
import com.eltelor.beans.dts.plugin.subset.export.SubsetDataExporter;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.SubsetTaskHandler;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class SelectNamespaceWizardPanel extends SubsetExportStandardWizardPanel {

  /**
   * Target namespace set in validateNext. The exporter reads this field when export runs, so it is
   * assigned before the exporter is built and stored.
   */
  private Namespace nsToExport;
  private JList nsList;

  public SelectNamespaceWizardPanel() {
    try {
      // Failures while building the panels are logged rather than thrown, so they do not escape
      // the constructor.
      displayPanels();
    } catch (Exception e) {
      Categories.uiView().error("Error initializing SelectNamespaceWizardPanel", e);
    }
  }

  public String getContextImageResource() {
    return "/com/eltelor/beans/apelres/dts/subsetexport/" + "target_type.gif";
  }

  public JPanel getContentPanel() {
    // The list holds MyNamespace wrappers that show each namespace by name. If fetching failed,
    // the list is empty and validateNext can never pass.
    nsList = new JList(getWritableLocalThesaurusNamespaces());
    nsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane nsListSP = new JScrollPane(nsList);

    JPanel topPanel = new JPanel(new GridBagLayout());
    String selectMsg = "<html><font size=4 face=arial>Select target namespace:</font></html>";
    topPanel.add(new JLabel(selectMsg),
        new GridBagConstraints(0, 0, 1, 1, 1, 0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
        new Insets(4, 4, 4, 4), 0, 0));
    topPanel.add(nsListSP,
        new GridBagConstraints(0, 1, 1, 1, 1, 1,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
        new Insets(4, 4, 4, 4), 0, 0));

    JPanel contentPanel = new JPanel();
    contentPanel.setLayout(new BorderLayout());
    contentPanel.add(topPanel, BorderLayout.CENTER);

    return contentPanel;
  }

  public boolean hasNext() {
    return true;
  }

  public boolean validateNext(List list) {
    // The cast holds because the list model holds only MyNamespace items. Null means nothing is
    // selected, which adds a message for the wizard and keeps the user on this step.
    MyNamespace myNs = (MyNamespace) nsList.getSelectedValue();
    if (myNs == null) {
      list.add("Please select a namespace");
      return false;
    }
    nsToExport = myNs.getNamespace();

    // This step needs an earlier step to have stored the model under ATTRIB_MODEL; the export and
    // the summary both read the subset from it.
    SubsetExportModel model =
        (SubsetExportModel) getWizardContext().getAttribute(SubsetExportModel.ATTRIB_MODEL);
    SubsetDataExporter sde = new SubsetDataExporter() {

      // Volatile so that the id and flag written in export are seen by threads that call
      // cancelExport or getStatus.
      private volatile long requestId;
      volatile boolean cancelled = false;

      public String getDisplayText() {
        return "Subset to Namespace Export";
      }

      public void export(Iterator concepts) throws Exception {
        // The id is generated before the cancel check, so a cancel that arrives after this point
        // can target the running request through cancelRequest.
        requestId = query.getDTSCommonQuery().generateRequestId();
        if (cancelled) {
          return;
        }
        try {
          SubsetTaskHandler.export(model.getSubset().getId(), nsToExport.getId(), requestId);
        } catch (DTSException e) {
          // A server failure after cancellation is taken as the result of cancelling and dropped.
          // Without a cancel, it propagates to the caller.
          if (!cancelled) {
            throw e;
          }
        }
      }

      public void cancelExport() {
        cancelled = true;
        try {
          query.getDTSCommonQuery().cancelRequest(requestId);
        } catch (DTSException e) {
          Categories.ui().error("Error cancelling export", e);
        }
      }

      public ExportStatus getStatus() {
        return new ExportStatus() {

          // No progress figure is tracked, so the percentage stays 0 and only the message reports
          // progress.
          public int getPercentComplete() {
            return 0;
          }

          public String getMessage() {
            try {
              // Asks the server for the request's status text on every call. If the lookup fails,
              // a fixed HTML message is shown instead.
              return query.getDTSCommonQuery().fetchStatus(requestId);
            } catch (DTSException e) {
              Categories.ui().warn("Error getting export status", e);
              return "<font size=4 face=arial>Performing subset export..</font>";
            }
          }
        };
      }
    };
    // The query is set on the exporter before it is published into the wizard context for the next
    // step.
    sde.setDTSQuery(DTSAppManager.getDtsQuery());
    getWizardContext().setAttribute(SubsetExportModel.ATTRIB_SUBSET_DATA_EXPORTER, sde);

    // HTML summary naming the subset and target namespace, warning that the namespace's existing
    // concepts are deleted first. A later step reads it from the context.
    String exportSummary = "<html><font size=4 face=arial>You are ready to export " +
        "concepts of the subset [" + model.getSubset().getName() + "] to existing " +
        "namespace [" + nsToExport.getName() + "]<p>" +
        "<b>Warning. All concepts in this namespace will be deleted before the subset " +
        "is exported.</b></font></html>";
    getWizardContext().setAttribute(SubsetExportModel.ATTRIB_EXPORT_SUMMARY, exportSummary);
    return true;
  }

  private long generateRequestId() {
    long requestId = 0;

    try {
      requestId = DTSAppManager.getDtsQuery().getDTSCommonQuery().generateRequestId();
    } catch (DTSException e) {
      Categories.ui().error("Error generating request ID", e);
    }

    return requestId;
  }

  public WizardPanel next() {
    return new PerformExportWizardPanel();
  }

  /**
   * Keeps only namespaces that are local, writable and of thesaurus type. A DTSException is
   * logged, and whatever matched before it is returned, possibly an empty array.
   */
  private MyNamespace[] getWritableLocalThesaurusNamespaces() {
    ArrayList list = new ArrayList(10);
    try {
      Namespace[] namespaces = NamespaceManager.getInstance().getNamespaces();
      for (int i = 0; i < namespaces.length; i++) {
          Namespace ns = namespaces[i];
          if (ns.isLocal() && ns.isWritable()&&ns.getNamespaceType().equals(NamespaceType.THESAURUS)) {
              list.add(new MyNamespace(ns));
          }
      }
    } catch (DTSException e) {
      Categories.ui().error("Unable to fetch namespaces", e);
    }
    return (MyNamespace[]) list.toArray(new MyNamespace[0]);
  }

  /**
   * Wrapper whose toString yields the namespace name, which the JList shows for each row.
   */
  private class MyNamespace {
    private Namespace namespace;

    public MyNamespace(Namespace namespace) {
      this.namespace = namespace;
    }

    public Namespace getNamespace() {
      return namespace;
    }

    public String toString() {
      return namespace.getName();
    }
  }

    /**
     * Indicates whether this wizard panel has online help or not.
     * @return true if this panel has help
     */
    public boolean hasHelp() {
        return true;
    }

    /**
     * Performs an operation that sets the online help appropriately for this panel.
     */
    public void help() {
        try {
            // Any failure opening the help page is logged, not propagated.
            Utils.setHelpPage("dtssubsets.htm");
        }
        catch (Exception e) {
            Categories.uiView().error("Error opening help page for SelectNamespaceWizardPanel", e);
        }
    }

}
