/*
 * Collects the name, ID, code and authority for a new thesaurus namespace, checks them, and
 * prepares an exporter that creates that namespace and copies the current subset's concepts into
 * it. getContentPanel builds the input fields, and the authority list is fetched from the server
 * when the panel is built. When the user moves on, validateNext turns the fields into a Namespace
 * through buildNewNamespace, which rejects blank fields, out-of-range IDs and any name, ID or code
 * already in use. On success it stores an anonymous exporter and an HTML summary in the wizard
 * context under "subsetDataExporter" and "exportSummary", and next then returns
 * PerformExportWizardPanel.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.subset.export.ExportStatus;
import com.eltelor.beans.dts.plugin.subset.export.SubsetDataExporter;
import com.eltelor.beans.dts.querymanager.SubsetTaskHandler;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceQuery;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.common.DTSValidationException;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NewNamespaceWizardPanel extends SubsetExportStandardWizardPanel {
    /**
     * Set only by a successful validateNext and read by the exporter's export method when it runs.
     * A failed validation throws before the assignment, so export uses the namespace from the
     * latest successful validation.
     */
    private Namespace nsToExport;
    private JTextField nameTextField, idTextField, codeTextField;
    private JComboBox authorityCbo;

    public NewNamespaceWizardPanel() {
        super();
        try {
            displayPanels();
        } catch (Exception e) {
            Categories.uiView().error("Error initializing NewNamespaceWizardPanel", e);
        }
    }

    public String getContextImageResource() {
        return "/com/eltelor/beans/apelres/dts/subsetexport/identify.gif";
    }

    public JPanel getContentPanel() {
        String html1 = "<html><font size=4 face=arial>";
        String name = html1 + "Name</font></html>";
        String id = html1 + "ID</font></html>";
        String code = html1 + "Code</font></html>";
        String authority = html1 + "Authority</font></html>";
        String title = html1 + "Enter namespace details:</font></html>";

        nameTextField = new JTextField();
        idTextField = new JTextField();
        codeTextField = new JTextField();
        // The combo box holds MyAuthority wrappers so each entry shows the authority's
        // description. If fetching fails the box is empty, getSelectedItem returns null, and
        // validation stops with the select-an-Authority message.
        authorityCbo = new JComboBox(getAuthorities());

        // Set up main fields panel: one label/field pair per row
        JPanel fieldsPanel = new JPanel(new GridBagLayout());

        // Name row
        fieldsPanel.add(new JLabel(name), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(nameTextField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

        // ID row
        fieldsPanel.add(new JLabel(id), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(idTextField, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

        // CODE row
        fieldsPanel.add(new JLabel(code), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(codeTextField, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

        // Authority row
        fieldsPanel.add(new JLabel(authority), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        fieldsPanel.add(authorityCbo, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

        // Add fields panel to main content panel
        JPanel cPanel = new JPanel(new GridBagLayout());
        cPanel.add(new JLabel(title), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        cPanel.add(fieldsPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

        JPanel summaryPanel = new JPanel();
        summaryPanel.setLayout(new BorderLayout());
        summaryPanel.add(cPanel, BorderLayout.NORTH);

        return summaryPanel;
    }

    /**
     * Always true, because this panel is never the last step.
     */
    public boolean hasNext() {
        return true;
    }

    /**
     * Returns false with exactly one message added to the list when the fields fail. Otherwise it
     * overwrites the exporter and summary stored in the context and returns true, and each call
     * builds a new exporter.
     */
    public boolean validateNext(List list) {
        try {
            nsToExport = buildNewNamespace();
        } catch (DTSValidationException e) {
            list.add(e.getMessage());
            return false;
        }

        // The subset model must already be in the wizard context under "model". It is final so
        // that the anonymous exporter can read the subset ID later, when the export runs.
        final SubsetExportModel model = (SubsetExportModel) getWizardContext().getAttribute("model");

        // The exporter first adds the namespace and then runs the subset export, and cancelExport
        // can interrupt it. The volatile fields make the request ID and cancel flag written by one
        // thread visible to the other.
        SubsetDataExporter dataExporter = new SubsetDataExporter() {
            private volatile long requestId;
            private volatile boolean cancelled = false;

            public String getDisplayText() {
                return "Subset to New Namespace Export";
            }

            // Creates the namespace before exporting into it. A cancel that arrives before the
            // flag check removes the namespace and skips the export. Example: the user cancels
            // while SubsetTaskHandler.export is blocked, so cancelExport cancels the request ID
            // and export throws. Because cancelled is true, the namespace is deleted and the
            // exception is not rethrown.
            public void export(Iterator conceptItr) throws Exception {
                // The request ID is obtained before anything else so that cancelExport and
                // getStatus can refer to this export request.
                requestId = query.getDTSCommonQuery().generateRequestId();

                // Add the new namespace
                query.getNamespaceQuery().addNamespace(nsToExport);

                if (cancelled) {
                    query.getNamespaceQuery().deleteNamespaceById(nsToExport.getId());
                } else {
                    try {
                        // Export the subset
                        SubsetTaskHandler.export(
                                model.getSubset().getId(),
                                nsToExport.getId(),
                                requestId);
                    } catch (DTSException e) {
                        if (cancelled) {
                            // Must've been cancelled while blocked on
                            // export... need to remove the new namespace
                            query.getNamespaceQuery().deleteNamespaceById(nsToExport.getId());
                        } else {
                            throw e;
                        }
                    }
                }
            }

            // Sets the flag first so that export sees it even when no request ID exists yet. The
            // server-side cancel is sent only after export has assigned a positive ID, and a
            // failure there is logged rather than thrown.
            public void cancelExport() {
                cancelled = true;
                if (requestId > 0) {
                    try {
                        query.getDTSCommonQuery().cancelRequest(requestId);
                    } catch (DTSException e) {
                        Categories.ui().error("Error canceling export", e);
                    }
                }
            }

            // Builds a fresh status object on each call. The percentage is fixed at 0, so progress
            // is reported only through the message text.
            public ExportStatus getStatus() {
                return new ExportStatus() {
                    public int getPercentComplete() {
                        return 0;
                    }

                    public String getMessage() {
                        try {
                            // Asks the server for the status text of the current request. On a
                            // DTSException it logs a warning and returns a generic in-progress
                            // message instead of failing.
                            return query.getDTSCommonQuery().fetchStatus(requestId);
                        } catch (DTSException e) {
                            Categories.ui().warn("Error getting export status", e);
                            return "<font size=4 face=arial>Performing subset export..</font>";
                        }
                    }
                };
            }
        };
        // The exporter is given the application's query before it is stored in the context.
        dataExporter.setDTSQuery(DTSAppManager.getQuery());
        getWizardContext().setAttribute("subsetDataExporter", dataExporter);

        // Summarises the subset name and the four namespace details as HTML, showing the authority
        // by its description.
        String summary = "<html><font size=4 face=arial>" +
                "You are ready to export concepts of the subset [" +
                model.getSubset().getName() +
                "] to a new local thesaurus namespace." +
                "<p>The new namespace details are:" +
                "<ul>" +
                "<li>Name: " + nsToExport.getName() +
                "<li>ID: " + nsToExport.getId() +
                "<li>Code: " + nsToExport.getCode() +
                "<li>Authority: " + nsToExport.getAuthority().getDescription() +
                "</ul>" +
                "</font></html>";
        getWizardContext().setAttribute("exportSummary", summary);

        return true;
    }

    private long generateRequestId() {
        long result = 0;
        try {
            result = DTSAppManager.getQuery().getDTSCommonQuery().generateRequestId();
        } catch (DTSException e) {
            Categories.ui().error("Error generating request ID", e);
        }
        return result;
    }

    /**
     * Checks the fields in a fixed order: name, ID, code, authority, and then uniqueness on the
     * server. It throws a DTSValidationException with a user-facing message at the first failure,
     * so only a fully checked Namespace is returned.
     */
    private Namespace buildNewNamespace() throws DTSValidationException {
        String name = nameTextField.getText().trim();
        if (name.length() == 0) {
            throw new DTSValidationException("Please enter a name for the namespace");
        }

        int id = -1;
        try {
            // The ID text is parsed without trimming. "42" passes, while "42 ", "" or "4.2" raise
            // NumberFormatException and become a validation message.
            id = Integer.parseInt(idTextField.getText());
        } catch (NumberFormatException e) {
            throw new DTSValidationException("Please enter a numeric value for the namespace ID");
        }

        // The range is inclusive at both ends: 0 and Namespace.MAXIMUM_NAMESPACE_ID are accepted,
        // and -1 is rejected.
        if (id < 0 || id > Namespace.MAXIMUM_NAMESPACE_ID) {
            throw new DTSValidationException("Please enter a numeric value between 0 and " + Namespace.MAXIMUM_NAMESPACE_ID + " for the namespace ID");
        }

        String code = codeTextField.getText().trim();
        if (code.length() == 0) {
            throw new DTSValidationException("Please enter a code for the namespace");
        }

        MyAuthority auth = (MyAuthority) authorityCbo.getSelectedItem();
        if (auth == null) {
            throw new DTSValidationException("Please select an Authority for the namespace");
        }

        // The namespace type is fixed to THESAURUS whatever the user enters.
        Namespace ns = new Namespace(name, id, code, auth.getAuthority(),
                NamespaceType.THESAURUS,
                true, true);

        // Validate the namespace object
        NamespaceQuery nsQuery = DTSAppManager.getQuery().getNamespaceQuery();
        try {
            Namespace tempns = null;
            // Looks up the name, then the ID, then the code. The first match moves keyboard focus
            // to the clashing field before throwing, so a name clash is reported even when the ID
            // also clashes.
            if ((tempns = nsQuery.findNamespaceByName(ns.getName())) != null) {
                nameTextField.requestFocus();
                throw new DTSValidationException("Namespace exists for the entered name.");
            } else if ((tempns = nsQuery.findNamespaceById(ns.getId())) != null) {
                idTextField.requestFocus();
                throw new DTSValidationException("Namespace exists for the entered ID.");
            }
            nsQuery.findNamespaceByCode(ns.getCode());
            if ((tempns = nsQuery.findNamespaceByCode(ns.getCode())) != null) {
                codeTextField.requestFocus();
                throw new DTSValidationException("Namespace exists for the entered Code.");
            }
        } catch (DTSException e) {
            // Any server error during the lookups is logged with its detail and replaced by a
            // generic message for the caller's message list.
            Categories.ui().error("Error validating namespace fields.", e);
            throw new DTSValidationException("Error validating namespace fields. Check log for details.");
        }

        return ns;
    }

    public WizardPanel next() {
        // Always moves to the export step, because validateNext has already stored the exporter
        // and summary in the context.
        return new PerformExportWizardPanel();
    }

    /**
     * Wraps each authority returned by the server. On a DTSException the error is logged and an
     * empty array is returned, which leaves the combo box with no choices.
     */
    private MyAuthority[] getAuthorities() {
        ArrayList list = new ArrayList(10);
        try {
            Authority[] authorities = DTSAppManager.getQuery().getNamespaceQuery().getAuthorities();
            for (int i = 0; i < authorities.length; i++) {
                Authority authority = authorities[i];
                list.add(new MyAuthority(authority));
            }
        } catch (DTSException e) {
            Categories.ui().error("Unable to fetch authorities", e);
        }
        return (MyAuthority[]) list.toArray(new MyAuthority[0]);
    }

    public boolean hasHelp() {
        return true;
    }

    public void help() {
        try {
            Utils.setHelpPage("dtssubsets.htm");
        } catch (Exception e) {
        }
    }

    /**
     * Wraps an Authority so that the combo box, which displays items through toString, shows its
     * description. validateNext can still get the original Authority back from the wrapper.
     */
    private class MyAuthority {
        private Authority authority;

        public MyAuthority(Authority authority) {
            this.authority = authority;
        }

        public Authority getAuthority() {
            return authority;
        }

        public String toString() {
            return authority.getDescription();
        }
    }
}
