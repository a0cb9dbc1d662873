/*
 * Lists the subset exporters found as modules, shows the summary of whichever one the user
 * highlights, and passes the chosen exporter on to the rest of the wizard. getContentPanel loads
 * the exporters through ModuleFinder, keys each one by its display text in pluginMap, and fills a
 * single-selection list with those keys. next looks the selection up again, gives the exporter the
 * application's query and stores it in the wizard context under "subsetDataExporter". A
 * FileSubsetDataExporter then goes to a file-entry panel, while any other exporter gets a ready
 * summary and goes straight to the export panel.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.subset.export.FileSubsetDataExporter;
import com.eltelor.beans.dts.plugin.subset.export.SubsetDataExporter;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.modules.ModuleFinder;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SelectExportPluginWizardPanel extends SubsetExportStandardWizardPanel {
    /**
     * Maps the text of each list entry to its exporter, so the text shown in the list is also the
     * lookup key. It is filled by getContentPanel and read by the selection listener and by next.
     */
    private HashMap pluginMap;
    private JList pluginList;
    private JTextPane summaryPane;
    private JSplitPane splitPane;

    public SelectExportPluginWizardPanel() {
        super();

        try {
            displayPanels();
        } catch (Exception e) {
            Categories.uiView().error("Error initializing SelectExportPluginWizardPanel", e);
        }
    }

    public String getContextImageResource() {
        return "/com/eltelor/beans/apelres/dts/subsetexport/export.gif";
    }

    public JPanel getContentPanel() {
        String html1 = "<html><font size=4 face=arial>";

        String selectType = html1 + "Select export format:</font></html>";

        summaryPane = new JTextPane();
        summaryPane.setContentType("text/html");
        summaryPane.setEditable(false);
        summaryPane.setOpaque(false);

        pluginMap = new HashMap();
        SubsetDataExporter[] dataExporters = getExportPlugins();

        // Keeps the names in discovery order. An empty exporter array gives an empty list, and
        // validateNext then blocks the wizard from moving on.
        String[] pluginNames = new String[dataExporters.length];
        for (int i = 0; i < dataExporters.length; i++) {
            SubsetDataExporter sde = dataExporters[i];
            String displayText = sde.getDisplayText();
            // Disambiguate duplicate display names with the exporter class name
            if (pluginMap.containsKey(displayText)) {
                displayText = displayText + " (" + sde.getClass().getName() + ")";
            }
            pluginNames[i] = displayText;
            pluginMap.put(displayText, sde);
        }
        pluginList = new JList(pluginNames);
        pluginList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        pluginList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // A selection change that ends with nothing selected leaves the summary as it was.
                // A key with no exporter clears the summary.
                String key = (String) pluginList.getSelectedValue();
                if (key != null) {
                    SubsetDataExporter sde = (SubsetDataExporter) pluginMap.get(key);
                    if (sde != null) {
                        summaryPane.setText(sde.getSummary());

                    } else {
                        summaryPane.setText("");
                    }
                }
            }
        });

        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(pluginList), new JScrollPane(summaryPane));
        splitPane.setDividerLocation(0.5);

        JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.add(new JLabel(selectType),
                new GridBagConstraints(0, 0, 1, 1, 1, 0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2),
                        0, 0));
        contentPanel.add(splitPane,
                new GridBagConstraints(0, 1, 1, 1, 1, 1,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2),
                        0, 0));

        JPanel summaryPanel = new JPanel();
        summaryPanel.setLayout(new BorderLayout());
        summaryPanel.add(contentPanel, BorderLayout.CENTER);

        return summaryPanel;
    }

    public boolean hasNext() {
        return true;
    }

    public boolean validateNext(List list) {
        // next depends on this check, because it looks up the selected value without testing it
        // for null.
        if (pluginList.getSelectedValue() == null) {
            list.add("You must select an export method to continue.");
            return false;
        }
        return true;
    }

    public WizardPanel next() {
        // Uses the same exporter instance that was created at discovery, and sets its query just
        // before placing it in the context.
        SubsetDataExporter sde = (SubsetDataExporter) pluginMap.get(pluginList.getSelectedValue());
        sde.setDTSQuery(DTSAppManager.getQuery());
        getWizardContext().setAttribute("subsetDataExporter", sde);
        // A FileSubsetDataExporter goes on to EnterFileWizardPanel without a summary being written
        // here. Any other exporter gets its summary now and goes directly to
        // PerformExportWizardPanel.
        if (sde instanceof FileSubsetDataExporter) {
            return new EnterFileWizardPanel();
        } else {
            String summary = "<html><font size=4 face=arial>" +
                    "Ready to export - " + sde.getDisplayText() +
                    "</font></html>";
            getWizardContext().setAttribute("exportSummary", summary);

            return new PerformExportWizardPanel();
        }
    }

    /**
     * Searches the named module package for SubsetDataExporter implementations. An IOException is
     * logged and turned into an empty array, so the panel still builds, just with no choices.
     */
    private SubsetDataExporter[] getExportPlugins() {
        try {
            ModuleFinder mf = new ModuleFinder();
            java.util.List exporterList = mf.find(new String[]{"com.eltelor.modules.dts.subset.export"}, SubsetDataExporter.class);
            return (SubsetDataExporter[]) exporterList.toArray(new SubsetDataExporter[0]);
        } catch (IOException e) {
            Categories.ui().error("IOException in DTSModuleFinder for com.eltelor.modules.dts.subset.export", e);
            return new SubsetDataExporter[0];
        }
    }

    public boolean hasHelp() {
        return true;
    }

    public void help() {
        try {
            Utils.setHelpPage("dtssubsets.htm");
        } catch (Exception e) {
            Categories.uiView().error("Error setting help page dtssubsets.htm", e);
        }
    }
}
