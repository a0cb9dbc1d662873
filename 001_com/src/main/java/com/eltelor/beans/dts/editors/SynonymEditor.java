/*
 * Builds or changes a synonym, which links a concept to a term with a synonym type and a preferred
 * flag. Concept and term get into their combos by setter calls or by drag and drop. The synonym
 * types are loaded for a content id that follows the selected concept. Apply builds a Synonym and
 * sends it either to the updater or to the KB, adding or updating depending on isModify. After a
 * successful change the synonym becomes the old one for the next update.
 */
package com.eltelor.beans.dts.editors;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.AssociationTypeEntry;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.dnd.DtsDnd;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.Converters;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.FilteredLabel;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.ItemsConnected;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.term.Term;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor for a synonym: a concept, a term, the synonym type and whether the term is preferred.
 * Concepts and terms can be dropped on their combos. With an updater (batch edit of the details
 * panel) the synonym is handed to it; otherwise it is written to the KB. The synonym types can be
 * filtered through the association filter panel.
 */
@SuppressWarnings("serial")
public class SynonymEditor extends DTSBasePanel
{
    private static String CONCEPT = resourceBundle.getString("Common.Concept");
    private static String TERM = resourceBundle.getString("Common.Term");
    private static String SYN_TYPE = resourceBundle.getString("Common.SynonymType");
    private static String PREFERRED = resourceBundle.getString("Common.Preferred");
    private static String OK = resourceBundle.getString("Common.Button.OK");
    private static String APPLY = resourceBundle.getString("Common.Button.Apply");
    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");
    private static String CLOSE = resourceBundle.getString("Common.Button.Close");
    private static String FILTER_TIP = resourceBundle.getString("Association.Tip.Filter");
    private static String FILTER_TITLE = resourceBundle.getString("Association.Title.Filter");
    private static String LOAD_ERROR = resourceBundle.getString("Synonym.Error.Load");
    private static String NO_TYPES_ERROR = resourceBundle.getString("Synonym.Error.NoTypes");
    private static String NULL_ERROR = resourceBundle.getString("DefCon.Error.NullObject");
    private static String DROP_ERROR = resourceBundle.getString("Common.Error.Drop");

    private DTSEditorModuleMgr moduleMgr;
    private AttributeUpdater updater;
    private ApelConfig fApelConfig = BeanContext.getInstance().getApelConfig();

    /**
     * Holds the synonym loaded by setSynonym, or the last one written. It is passed as the
     * previous value to updateSynonymToKB.
     */
    private Synonym oldSynonym = null;
    private boolean isModify = false;
    /**
     * In pop-up mode the buttons read OK and Cancel and a success closes the panel. Otherwise they
     * read Apply and Close and the panel stays open.
     */
    private boolean popUpMode;

    private JComboBox<Object> cboConcept = new JComboBox<Object>();
    private JComboBox<Object> cboTerm = new JComboBox<Object>();
    private JComboBox<AssociationTypeEntry> cboSynType = new JComboBox<AssociationTypeEntry>();
    private JCheckBox chkPreferred = new JCheckBox(PREFERRED);
    private FilteredLabel lblFiltered = new FilteredLabel();

    /**
     * Synonym editor module: writes straight to the KB.
     */
    public SynonymEditor(DTSEditorModuleMgr mgr, boolean floating)
    {
        // Module mode: pop-up mode off and no updater, so doApply writes to the KB.
        this(mgr, floating, false, null);
    }

    /**
     * Editor opened from the details panel; with an updater the change goes to it.
     */
    public SynonymEditor(DTSEditorModuleMgr mgr, AttributeUpdater updater)
    {
        // Always floating and in pop-up mode, so the Cancel button is shown and a successful apply
        // closes the panel.
        this(mgr, true, true, updater);
    }

    private SynonymEditor(DTSEditorModuleMgr mgr, boolean floating, boolean popUpMode, AttributeUpdater updater)
    {
        super(new BorderLayout());
        moduleMgr = mgr;
        this.popUpMode = popUpMode;
        this.updater = updater;
        initialize(floating);
    }

    private void initialize(boolean floating)
    {
        JPanel innerPanel = new JPanel(new GridBagLayout());
        innerPanel.setBorder(BorderFactory.createEtchedBorder());
        addRow(innerPanel, 0, CONCEPT, cboConcept, null);
        addRow(innerPanel, 1, TERM, cboTerm, null);
        JButton btnFilter = new JButton("...");
        btnFilter.setToolTipText(FILTER_TIP);
        btnFilter.setMargin(new Insets(1, 4, 1, 4));
        btnFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The filter panel receives this editor and the current content id, so the filter
                // it edits belongs to the namespace the types come from.
                BeanContext.getInstance().showPanel(new AssocEdConfigPanel(SynonymEditor.this, getContentId()),
                                                    FILTER_TITLE, 450, 450);
            }
        });
        JPanel typePanel = new JPanel(new BorderLayout());
        typePanel.add(cboSynType, BorderLayout.CENTER);
        typePanel.add(lblFiltered, BorderLayout.LINE_END);
        addRow(innerPanel, 2, SYN_TYPE, typePanel, btnFilter);
        innerPanel.add(chkPreferred, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(2, 4, 4, 4), 0, 0));
        add(innerPanel, BorderLayout.CENTER);

        // Concepts and terms dropped on their combos become the synonym's ends.
        new DropTarget(cboConcept, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent dtde) {
                handleDrop(dtde, true);
            }
        });
        new DropTarget(cboTerm, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
            public void drop(DropTargetDropEvent dtde) {
                handleDrop(dtde, false);
            }
        });

        JButton bApply = new JButton(popUpMode ? OK : APPLY);
        bApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doApply();
            }
        });
        JButton bCancel = new JButton(popUpMode ? CANCEL : CLOSE);
        bCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancel();
            }
        });
        JPanel btmPanel = new JPanel(new FlowLayout());
        btmPanel.add(bApply);
        // Docked module editors get no Close button.
        if (popUpMode || floating)
            btmPanel.add(bCancel);
        add(btmPanel, BorderLayout.PAGE_END);
        setDefaultButton(bApply);
    }

    private void addRow(JPanel panel, int row, String label, JComponent comp, JComponent extra)
    {
        panel.add(new JLabel(createPrompt(label)), new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(4, 6, 2, 2), 0, 0));
        panel.add(comp, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 2, 4), 0, 0));
        if (extra != null)
            panel.add(extra, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(4, 2, 2, 4), 0, 0));
    }

    public void setConcept(DTSConcept concept)
    {
        setConcept(concept, true);
    }

    public void setConcept(DTSConcept concept, boolean editable)
    {
        setComboItem(cboConcept, concept, editable);
    }

    public void setTerm(Term term)
    {
        setTerm(term, true);
    }

    public void setTerm(Term term, boolean editable)
    {
        setComboItem(cboTerm, term, editable);
    }

    private void setComboItem(JComboBox<Object> cbo, Object item, boolean editable)
    {
        if (item != null)
        {
            // Removing before adding keeps each object in the combo only once and moves it to the
            // end. A null item skips both steps and only clears the selection.
            cbo.removeItem(item);
            cbo.addItem(item);
        }
        cbo.setSelectedItem(item);
        // A disabled combo also refuses drops, because handleDrop checks isEnabled first.
        cbo.setEnabled(editable);
    }

    /**
     * Loads the synonym edited in place: concept and term stay fixed, type and preferred flag can
     * change.
     */
    public void setSynonym(Synonym synonym)
    {
        oldSynonym = synonym;
        // Concept and term are set as not editable, so neither can be changed by a drop. The
        // concept is set before the type reload, so the types come from its namespace.
        setConcept(synonym.getConcept(), false);
        setTerm(synonym.getTerm(), false);
        setSynonymTypes();
        // When several entries match, the last one stays selected. When none matches, the
        // selection stays where the reload left it.
        for (int i = 0; i < cboSynType.getItemCount(); i++)
            if (cboSynType.getItemAt(i).getAssociationType().equals(synonym.getAssociationType()))
                cboSynType.setSelectedIndex(i);
        chkPreferred.setSelected(synonym.isPreferred());
    }

    public void setIsModify(boolean isModify)
    {
        this.isModify = isModify;
    }

    /** Reloads the synonym types, for instance after the filter changed. */
    void configure()
    {
        setSynonymTypes();
    }

    /**
     * The namespace the synonym types are taken from: the concept's, else the current local one.
     */
    private int getContentId()
    {
        // The cast holds because this combo gets items only through setConcept, which takes a
        // DTSConcept.
        DTSConcept concept = (DTSConcept) cboConcept.getSelectedItem();
        if (concept != null)
            return concept.getNamespaceId();
        Namespace local = NamespaceManager.getCurrentLocalNamespace();
        // Returns -1 when there is no concept and no current local namespace, and that -1 is
        // passed on to the config parse and the type query.
        return local == null ? -1 : local.getId();
    }

    /**
     * Loads the synonym types of the content: the ones kept by the filter, or all of them when the
     * filter keeps none.
     */
    public void setSynonymTypes()
    {
        // The combo is cleared first, so if an exception follows it stays empty and doApply
        // reports that no types are available.
        cboSynType.removeAllItems();
        int contentId = getContentId();
        try
        {
            AssociationType[] types = Converters.parseAssociationTypes(
                fApelConfig.getProperty(AssocEdConfigPanel.SYNONYM_ASSN_CONFIG_PROP),
                ItemsConnected.CONCEPT_WITH_SYNONYMOUS_TERM, contentId);
            // An empty filter means no filter. For example, if the stored setting keeps no synonym
            // types for this content, every synonym type from the server is loaded and the label
            // shows the list as unfiltered.
            boolean filtered = types.length > 0;
            if (!filtered)
                types = DTSAppManager.getDtsQuery().getAssociationQuery().getSynonymTypes(contentId);
            Sorter.sort(types);
            for (AssociationType type : types)
                cboSynType.addItem(new AssociationTypeEntry(type));
            lblFiltered.setFiltered(filtered);
            // This can still be empty after the fallback, and then the user sees the no-types
            // error.
            if (types.length == 0)
                ApelApp.showErrorMsg(NO_TYPES_ERROR, this);
        }
        catch (Exception ex)
        {
            BeanContext.handleException(LOAD_ERROR, ex);
        }
    }

    private void handleDrop(DropTargetDropEvent dtde, boolean isConcept)
    {
        // Drops are rejected on a disabled combo, for example after setSynonym has fixed both
        // ends.
        if (!(isConcept ? cboConcept : cboTerm).isEnabled())
        {
            dtde.rejectDrop();
            return;
        }
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        try
        {
            if (isConcept)
            {
                DTSConcept concept = DtsDnd.getConceptFromTransferable(dtde.getTransferable());
                if (concept != null)
                {
                    setConcept(concept, true);
                    // The content id follows the selected concept, so a new concept reloads the
                    // types for its namespace.
                    setSynonymTypes();
                }
            }
            else
            {
                Term term = DtsDnd.getTermFromTransferable(dtde.getTransferable());
                if (term != null)
                    setTerm(term, true);
            }
            // The drop is reported as complete even when the transferable held no concept or term;
            // in that case nothing changes.
            dtde.dropComplete(true);
        }
        catch (Exception ex)
        {
            dtde.dropComplete(false);
            BeanContext.handleException(DROP_ERROR, ex);
        }
    }

    private void doApply()
    {
        DTSConcept concept = (DTSConcept) cboConcept.getSelectedItem();
        Term term = (Term) cboTerm.getSelectedItem();
        AssociationTypeEntry entry = (AssociationTypeEntry) cboSynType.getSelectedItem();
        if (concept == null || term == null || entry == null)
        {
            // The message names the missing item.
            ApelApp.showErrorMsg(concept == null ? MessageFormat.format(NULL_ERROR, CONCEPT)
                : term == null ? MessageFormat.format(NULL_ERROR, TERM) : NO_TYPES_ERROR, this);
            return;
        }
        WriteManager writeMgr = WriteManager.getInstance();
        Synonym synonym = writeMgr.buildSynonym(concept, term, entry.getAssociationType(), chkPreferred.isSelected());
        boolean done;
        if (updater != null)
            done = isModify ? updater.updateAttribute(synonym) : updater.addAttribute(synonym);
        else
            done = isModify ? writeMgr.updateSynonymToKB(synonym, oldSynonym) : writeMgr.addSynonymToKB(synonym);
        if (done)
            oldSynonym = synonym;
        if (done && popUpMode)
            panelComplete(0);
    }
}
