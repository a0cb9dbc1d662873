/*
 * Builds and drives a Swing search panel that queries a terminology knowledge base for concepts or
 * terms, pages through the hits and hands them to a result list. The criteria live in lazily
 * created controls (concept or term, namespace or subset, version, search-by kind, type namespace,
 * attribute and qualifier types, status, page size, count-only) whose listeners cascade. A change
 * of the search-in selection reloads versions, type namespaces, search-by choices and attribute
 * lists, and then updateSearchUI shows or hides the dependent rows. performSearch validates the
 * input, disables the controls and runs doSearch on a SwingWorker; done() then records the paging
 * indices, loads the results and re-enables the controls. Most selections are written to the
 * application config as they change, and knowledge-base listeners refresh the lists when
 * namespaces, subsets or types change.
 */
package com.eltelor.beans.dts.search;

import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.apps.dts.editor.modules.ModuleTransferButton;
import com.eltelor.apps.dts.editor.modules.ModuleTransferSource;
import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.data.NamespaceEntry;
import com.eltelor.beans.dts.data.SubsetEntry;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.NumberOnlyTextField;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.DTSQuery;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.attribute.DTSPropertyType;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.PropertyValueSize;
import com.eltelor.dts.client.attribute.QualifierType;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.ConceptAttributeSetDescriptor;
import com.eltelor.dts.client.concept.DTSSearchOptions;
import com.eltelor.dts.client.events.KBTypeEvent;
import com.eltelor.dts.client.events.KBTypeListener;
import com.eltelor.dts.client.events.NamespaceEvent;
import com.eltelor.dts.client.events.NamespaceListener;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.TermAttributeSetDescriptor;
import com.eltelor.dts.client.term.TermSearchOptions;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.logger.LoggerForListeners;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel that is both a transfer source for the module manager and a listener for namespace,
 * knowledge-base type and subset events. The listener registrations are made and undone in the
 * addListeners and removeListeners overrides near the end of the class. Most of its state lives in
 * lazily built components plus a handful of paging fields, and nearly every method reads the
 * current selections straight from the combos rather than from cached copies.
 */
public class SearchViewer extends DTSBasePanel implements ModuleTransferSource, NamespaceListener,
    KBTypeListener, SubsetListener {

    /**
     * Localized labels read once from the shared resource bundle when the class loads. ALL has two
     * extra uses: it is the status combo's no-filter item, and it is the default name passed to
     * getSearchNamespace and getSearchSubset when nothing was saved.
     */
    private static String ALL = resourceBundle.getString("Common.Option.All");
    private static String STATUS = resourceBundle.getString("Common.Status");
    private static String SEARCH = resourceBundle.getString("Search.Name");
    private static String SEARCH_BTN = resourceBundle.getString("Common.Button.Search");
    private static String NAMESPACE = resourceBundle.getString("Common.Namespace");
    private static String SUBSET = resourceBundle.getString("Common.Subset");
    private static String VERSION = resourceBundle.getString("Common.Version");

    /**
     * PAGE labels the page-number field; PAGES is a MessageFormat pattern that setPageNumber fills
     * with the last page number.
     */
    private static String PAGE = resourceBundle.getString("Search.Page");
    private static String PAGES = resourceBundle.getString("Search.Pages");
    private static String TYPE_NAMESPACE = resourceBundle.getString("Search.TypeNamespace");
    private static String SEARCH_BY_NAME = resourceBundle.getString("Common.Name");
    private static String SEARCH_BY_NAME_AND_SYNONYMS =
        resourceBundle.getString("Search.NameAndSynonyms");
    private static String SEARCH_BY_CODE = resourceBundle.getString("Search.Code");
    private static String SEARCH_BY_ID = resourceBundle.getString("Search.Id");
    private static String SEARCH_BY_KIND = resourceBundle.getString("Search.Kind");
    private static String SEARCH_BY_SYNONYM = resourceBundle.getString("Common.Synonym");
    private static String SEARCH_BY_CONCEPT_PROP =
        resourceBundle.getString("Common.ConceptProperty");
    private static String SEARCH_BY_TERM_PROP = resourceBundle.getString("Common.TermProperty");
    private static String SEARCH_BY_ROLE = resourceBundle.getString("Common.Role");
    private static String SEARCH_BY_INVERSE_ROLE = resourceBundle.getString("Common.InverseRole");
    private static String SEARCH_BY_CONCEPT_ASSOCIATION =
        resourceBundle.getString("Common.ConceptAssociation");
    private static String SEARCH_BY_INVERSE_CONCEPT_ASSOCIATION =
        resourceBundle.getString("Common.InverseConceptAssociation");
    private static String SEARCH_BY_TERM_ASSOCIATION =
        resourceBundle.getString("Common.TermAssociation");
    private static String SEARCH_BY_INVERSE_TERM_ASSOCIATION =
        resourceBundle.getString("Common.InverseTermAssociation");
    private static String SEARCH_BY_CONCEPT_PROPERTY_QUALIFIER =
        resourceBundle.getString("Common.ConceptPropertyQualifier");
    private static String SEARCH_BY_CONCEPT_ASSOCIATION_QUALIFIER =
        resourceBundle.getString("Common.ConceptAssociationQualifier");
    private static String SEARCH_BY_TERM_PROPERTY_QUALIFIER =
        resourceBundle.getString("Common.TermPropertyQualifier");
    private static String SEARCH_BY_TERM_ASSOCIATION_QUALIFIER =
        resourceBundle.getString("Common.TermAssociationQualifier");

    /**
     * MessageFormat pattern filled by setResultCount with the number of rows shown and the total
     * count the server reported.
     */
    private static String MATCHES_FOUND = resourceBundle.getString("Search.MatchesFound");
    private static String MAX_RESULTS = resourceBundle.getString("Search.PageSize");
    private static String SEARCH_IN = resourceBundle.getString("Search.SearchIn");
    private static String SEARCH_BY = resourceBundle.getString("Search.SearchBy");
    private static String SEARCH_FOR = resourceBundle.getString("Search.SearchFor");
    private static String ATTR_SEARCH = resourceBundle.getString("Search.AttrType");
    private static String QUAL_SEARCH = resourceBundle.getString("Search.QualType");
    private static String SEARCH_RESULTS = resourceBundle.getString("Search.SearchResults");
    /**
     * Label of the count-only check box; in that mode doSearch asks for no rows, only a count.
     */
    private static String COUNT_ONLY = resourceBundle.getString("Search.CountOnly");

    private static String CONCEPTS_BTN = resourceBundle.getString("Common.Concepts");
    private static String TERMS_BTN = resourceBundle.getString("Common.Terms");

    private static String ACTIVE_ONLY = resourceBundle.getString("Search.ActiveOnly");

    private static String CANCEL = resourceBundle.getString("Common.Button.Cancel");

    private static String PREV_PAGE_TIP = resourceBundle.getString("Search.PrevPage.Tip");
    private static String NEXT_PAGE_TIP = resourceBundle.getString("Search.NextPage.Tip");

    /**
     * Shown in red in the matches label when done() finds the worker cancelled.
     */
    private static String INTERRUPTED = resourceBundle.getString("Search.Interrupted");

    private static String ERROR_TITLE = resourceBundle.getString("Search.Title.Error");
    private static String OPEN_ERROR = resourceBundle.getString("Search.Error.Open");
    private static String NAMESPACE_ERROR = resourceBundle.getString("Search.Error.Namespace");
    private static String KIND_ERROR = resourceBundle.getString("Search.Error.Kind");
    private static String VERSION_ERROR = resourceBundle.getString("Search.Error.Version");
    private static String SYNONYM_ERROR = resourceBundle.getString("Search.Error.Synonym");
    private static String PROPERTY_ERROR = resourceBundle.getString("Search.Error.Property");
    private static String QUALIFIER_ERROR = resourceBundle.getString("Search.Error.Qualifier");
    private static String ROLE_ERROR = resourceBundle.getString("Search.Error.Role");
    private static String ASSOCIATION_ERROR = resourceBundle.getString("Search.Error.Association");
    private static String SUBSET_ERROR = resourceBundle.getString("Search.Error.Subset");
    private static String LOAD_ERROR = resourceBundle.getString("Search.Error.Load");
    private static String PATTERN_ERROR = resourceBundle.getString("Search.Error.Pattern");
    /**
     * Pattern whose single argument is the NAMESPACE or SUBSET label, depending on which search-in
     * radio is selected.
     */
    private static String SEARCH_IN_ERROR = resourceBundle.getString("Search.Error.SearchIn");
    private static String SEARCH_TYPE_ERROR = resourceBundle.getString("Search.Error.SearchType");
    private static String PAGE_SIZE_ERROR = resourceBundle.getString("Search.Error.PageSize");
    private static String ID_ERROR = resourceBundle.getString("Search.Error.Id");
    /**
     * CODE_MESSAGE is a yes/no confirmation shown when a code pattern contains '*'; KIND_MESSAGE
     * is shown when the typed kind name is not found.
     */
    private static String CODE_MESSAGE = resourceBundle.getString("Search.Message.Code");
    private static String KIND_MESSAGE = resourceBundle.getString("Search.Message.Kind");
    private static String SEARCH_ERROR = resourceBundle.getString("Search.Error");

    // paging codes...
    private static final int NEW_SEARCH = 0;
    /**
     * getStartingIndex turns PREVIOUS_PAGE, NEXT_PAGE and PAGE_SEARCH into a starting row;
     * NEW_SEARCH falls through to row 0 there, and it is also the only code for which doSearch
     * asks the server to recount the total.
     */
    private static final int PREVIOUS_PAGE = 1;
    private static final int NEXT_PAGE = 2;
    private static final int PAGE_SEARCH = 3;

    // UI components
    private JCheckBox countOnlyBox;
    private JLabel lblPageSize;
    private JComboBox selPageSize;
    private JButton btnSearch;
    private JLabel lblSearchFor;
    private JComboBox txtSearchCombo;
    private JLabel lblSearchBy;
    /**
     * Holds SearchBy constants; its selection decides which rows updateSearchUI shows and which
     * lists updateSearchOnList refills.
     */
    private JComboBox selSearchBy; // to search (names, code, synonyms
    // etc)
    private JLabel lblAttrSearch;
    private JScrollPane scrlpnResults;
    private JLabel lblVersion;
    private VersionSelectPanel versionPanel;
    private JPanel searchOnPanel;
    private JSplitPane splitPane;
    private JLabel searchInLabel;
    /**
     * Receives the rows in done() through loadResults and also decides, through isShowSearchTip,
     * whether searches request attribute data.
     */
    private SearchResultList listResults;
    private JLabel lblSearchResults;
    private JLabel lblMatchesFound;
    /**
     * Holds NamespaceEntry items (ALL_ENTRY first) or SubsetEntry items, depending on the
     * namespace/subset radio; several casts below rely on which of the two is present.
     */
    private JComboBox searchInCombo;
    private JLabel lblSearchControl;

    private JLabel lblTypeNamespace; // Type namespace label
    /**
     * Holds NamespaceEntry items only, with no All entry; the selected namespace scopes the
     * attribute and qualifier type lists.
     */
    private JComboBox selTypeNamespace; // Type namespace selection
    private JLabel lblQualSearch;
    private JComboBox qualSearchCombo; // For Qualifier search entries
    private JComboBox attrSearchCombo; // For searching in specific
    // attributes/roles etc.
    private JPanel btngrpPanel; // Panel holding the concept/term
    // radio buttons
    private ButtonGroup btnGroup; // Radio button group
    private JRadioButton rbtnConcept;
    private JRadioButton rbtnTerm;

    private JLabel statusLabel;
    private JComboBox statusCombo;

    private JPanel searchInBtnGrpPanel;
    private ButtonGroup searchInBtnGroup;
    private JRadioButton rbtnNamespace;
    private JRadioButton rbtnSubset;
    /**
     * Created as a source-module button tied to this panel and the module manager.
     */
    private ModuleTransferButton transferButton;
    private JPanel pageBtnPanel;
    private JButton prevPageBtn;
    private JButton nextPageBtn;
    private JPanel pagePanel;
    private JLabel pagesLabel; // page count label
    /**
     * Digits-only field; Enter jumps to the typed page through PAGE_SEARCH, and
     * getSelectedPageNumber reads it.
     */
    private NumberOnlyTextField pageField;

    /**
     * Search criteria offered in the search-by combo. toString returns the localized label, so
     * combo models can hold the constants themselves and the code compares selections by identity.
     * Concept lists use the name, code, id, kind, synonym, concept property, role and concept
     * association values; term lists use name, code, id and the term property and term association
     * values.
     */
    enum SearchBy {

        SBNAME(SEARCH_BY_NAME), SBNAMESYNS(SEARCH_BY_NAME_AND_SYNONYMS), SBCODE(SEARCH_BY_CODE),
        SBID(SEARCH_BY_ID), SBKIND(SEARCH_BY_KIND), SBSYNONYM(SEARCH_BY_SYNONYM),
        SBCONPROP(SEARCH_BY_CONCEPT_PROP), SBTERMPROP(SEARCH_BY_TERM_PROP),
        SBROLE(SEARCH_BY_ROLE), SBINVROLE(SEARCH_BY_INVERSE_ROLE),
        SBCONASSOC(SEARCH_BY_CONCEPT_ASSOCIATION),
        SBINVCONASSOC(SEARCH_BY_INVERSE_CONCEPT_ASSOCIATION),
        SBTERMASSOC(SEARCH_BY_TERM_ASSOCIATION),
        SBINVTERMASSOC(SEARCH_BY_INVERSE_TERM_ASSOCIATION),
        SBCONPROPQUAL(SEARCH_BY_CONCEPT_PROPERTY_QUALIFIER),
        SBCONASSOCQUAL(SEARCH_BY_CONCEPT_ASSOCIATION_QUALIFIER),
        SBTERMPROPQUAL(SEARCH_BY_TERM_PROPERTY_QUALIFIER),
        SBTERMASSOCQUAL(SEARCH_BY_TERM_ASSOCIATION_QUALIFIER);

        /**
         * Localized label given to the constant, returned by toString.
         */
        private String name;

        private SearchBy(String str) {
            name = str;
        }

        /**
         * Lets the DefaultListCellRenderer of the search-by combo show the label instead of the
         * constant name.
         */
        public String toString() {
            return name;
        }

    }

    // array of Vector holding various data
    private Vector<SearchType> searchSynonyms = new Vector<SearchType>();
    /**
     * Each getXxxTypeList method clears and refills one of these vectors from the knowledge base;
     * updateSearchOnList then wraps the vector in a new combo model. Each entry is a SearchType
     * label for a property, qualifier, role, synonym or association type.
     */
    private Vector<SearchType> searchConProps = new Vector<SearchType>();
    private Vector<SearchType> searchTermProps = new Vector<SearchType>();
    private Vector<SearchType> searchRoles = new Vector<SearchType>();
    private Vector<SearchType> searchInverseRoles = new Vector<SearchType>();
    private Vector<SearchType> searchConceptAssociations = new Vector<SearchType>();
    private Vector<SearchType> searchInverseConceptAssociations = new Vector<SearchType>();
    private Vector<SearchType> searchTermAssociations = new Vector<SearchType>();
    private Vector<SearchType> searchInverseTermAssociations = new Vector<SearchType>();
    private Vector<SearchType> searchConceptPropertyQualifiers = new Vector<SearchType>();
    private Vector<SearchType> searchConceptAssociationQualifiers = new Vector<SearchType>();
    private Vector<SearchType> searchTermPropertyQualifiers = new Vector<SearchType>();
    private Vector<SearchType> searchTermAssociationQualifiers = new Vector<SearchType>();
    /**
     * Replaced with a fresh vector on every load rather than cleared, and used to build the
     * search-by combo model.
     */
    private Vector<SearchBy> searchByTypes = new Vector<SearchBy>();

    // Property Names used to store user settings in the Apel Config
    // FIle.
    static final String CLICK_TO_EDIT_PROP = "searchClickToEdit";
    /**
     * Keys under which user choices are kept in the application config; storeProperty saves each
     * one as soon as it changes. They are package visible, so other classes in the package can
     * read the same settings.
     */
    static final String SEARCH_CONCEPTS_PROP = "searchConcepts";
    static final String SEARCH_BY_NAMESPACE_PROP = "searchNamespace";
    static final String NAMESPACE_PROP = "searchNamespaceContent";
    static final String SUBSET_PROP = "searchSubsetContent";
    static final String PAGE_SIZE_PROP = "searchPageSize";
    static final String COUNT_ONLY_PROP = "searchCountOnly";
    static final String SEARCHTIP_PROP = "searchTip";
    static final String SEARCH_STATUS_PROP = "searchStatus";

    /**
     * String forms of the booleans written to the config, read back later through
     * getBooleanProperty.
     */
    private static final String TRUE = Boolean.TRUE.toString();
    private static final String FALSE = Boolean.FALSE.toString();

    public static final String DIV_LOC_PROP = "div.loc";

    private DTSEditorModuleMgr moduleMgr;

    // for keeping the ApelConfig
    private ApelConfig apelConfig;

    // for keeping the namespace information
    private NamespaceManager fNamespaceManager = null;

    /**
     * Gates loading of namespaces and subsets and the enabling of the search button. The
     * constructor, configure and connectionOpen set it; connectionClose clears it before
     * rebuilding the panel.
     */
    private boolean isConnectionOpen = false;

    /**
     * Returns the panel itself; used where the panel must be passed as the component for a cursor
     * change.
     */
    SearchViewer getSearchVwr() {
        return this;
    }

    /**
     * Reads the connection state before building anything, so that the getters checking
     * isConnectionOpen see it. initialize always runs, configure only when the query is already
     * open; otherwise configure waits for connectionOpen. Any exception is logged and reported
     * with the open-error dialog, and the panel stays as far as it got.
     */
    public SearchViewer(DTSEditorModuleMgr mgr) {
        super();

        isConnectionOpen = DTSAppManager.getDtsQuery().isOpen();

        this.moduleMgr = mgr;

        // Must be set before initialize, because the radio buttons, status combo, page-size combo
        // and count-only box read their starting state from the config as they are created.
        this.apelConfig = BeanContext.getInstance().getApelConfig();

        try {
            initialize();

            // Without an open connection the lists stay empty and the search text stays disabled
            // until connectionOpen calls configure.
            if (DTSAppManager.getDtsQuery().isOpen()) {
                configure();
            }

        } catch (Exception ex) {
            Categories.uiController().error("Exception in SearchViewer Constructor", ex);
            ApelApp.showErrorMsg(OPEN_ERROR, ERROR_TITLE, this);
        }
    }

    @Override
    public boolean hasTransferTarget() {
        // True only when the module manager names a non-null, non-empty target for this panel.
        String target = moduleMgr.getTargetIID(this);
        return target != null && !target.equals("");
    }

    /*----------------------------------------------------------------------------------------------
     * building of the UI
     *----------------------------------------------------------------------------------------------*/

    /**
     * Initialize the Panel Add UI void
     */

    private void initialize() throws Exception {
        // Builds three areas. The top strip holds the transfer button, concept/term radios,
        // status, page size, count-only box, search button and search text. searchOnPanel holds
        // the search-in criteria, and searchResPanel holds the results with the paging buttons;
        // the last two share a vertical split pane. Each getter creates its component on first
        // use, so this sequence of add calls also fixes the creation order. clearSearch calls this
        // again after nulling most fields.
        setName("Search");
        setLayout(new GridBagLayout());
        setPreferredSize(new Dimension(400, 600));
        JPanel searchPanel = new JPanel(new GridBagLayout());
        // Kept in a field because updateSearchUI sizes the split-pane divider from this panel's
        // preferred height.
        searchOnPanel = new JPanel(new GridBagLayout());
        
        searchPanel.add(getTransferButton(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
        searchPanel.add(getSearchLabel(), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
        searchPanel.add(getSearchOnButtonGroupPanel(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
        searchPanel.add(getStatusLabel(), new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
        searchPanel.add(getStatusCombo(), new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2), 0, 0));
        searchPanel.add(getPageSizeLabel(), new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0));
        
        searchPanel.add(getPageSizeCombo(), new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
        
        searchPanel.add(getCountOnlyBox(), new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 2, 2), 0, 0));
        
        searchPanel.add(getSearchButton(), new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0,
            0));
        
        searchPanel.add(getSearchForLabel(), new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 4, 2), 0, 0));
        
        searchPanel.add(getSearchCombo(), new GridBagConstraints(2, 2, 3, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 4, 2), 0, 0));

        searchOnPanel.add(getSearchControlLabel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
        searchOnPanel.add(
            getSearchInButtonGroupPanel(),
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2), 0, 0));

        searchOnPanel.add(getSearchInLabel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(0, 2, 0, 2), 0, 0));
        searchOnPanel.add(getSearchInCombo(), new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.BOTH, new Insets(0, 2, 2, 2), 0, 0));

        searchOnPanel.add(getVersionLabel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
        searchOnPanel.add(getVersionPanel(), new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        
        searchOnPanel.add(getSearchByLabel(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 0, 2), 0, 0));
        searchOnPanel.add(getSearchByCombo(), new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        searchOnPanel.add(getTypeNamespaceLabel(), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        searchOnPanel.add(getTypeNamespaceCombo(), new GridBagConstraints(1, 4, 3, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        searchOnPanel.add(getAttrSearchLabel(), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        searchOnPanel.add(getAttrSearchCombo(), new GridBagConstraints(1, 6, 3, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        searchOnPanel.add(getQualSearchLabel(), new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        searchOnPanel.add(getQualSearchCombo(), new GridBagConstraints(1, 7, 3, 1, 1.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        JPanel searchResPanel = new JPanel(new GridBagLayout());

        searchResPanel.add(getSearchResultsLabel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        searchResPanel.add(getMatchesFoundLabel(), new GridBagConstraints(2, 0, 2, 1, 0.0, 0.0,
            GridBagConstraints.LINE_END, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        searchResPanel.add(getScrlpnResults(), new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));

        searchResPanel.add(getPageBtnPanel(), new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // With resize weight 0 the lower, results pane takes all extra height when the panel
        // grows; the one-touch arrows let the user collapse either side.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, searchOnPanel, searchResPanel);
        splitPane.setOneTouchExpandable(true);
        splitPane.setResizeWeight(0);

        add(searchPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(splitPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Registers the search button with the base panel as its default button.
        setDefaultButton(getSearchButton());

        // Registers the search text combo with the base panel as a drop component handled by this
        // panel.
        registerDropComponent(getSearchCombo(), this);

        // Must come after getPageBtnPanel above, because invalidatePage dereferences prevPageBtn
        // and nextPageBtn and only that getter creates them. The search-by combo is still empty
        // here, so no selection matches and every optional row starts hidden.
        updateSearchUI(true);
    }

    /**
     * Loads the knowledge-base driven lists and may run only with an open query; otherwise it
     * throws. The order matters: the search-in list comes first, versions depend on its selection,
     * the search-by list depends on both it and the type namespaces, and updateSearchUI then
     * applies the visibility rules to the result.
     */
    private void configure() throws Exception {

        DTSQuery manager = DTSAppManager.getDtsQuery();

        if (!manager.isOpen()) {
            throw new RuntimeException("Cannot configure the search panel when the KB is not available.");
        }

        // Set before the list refreshes below, because they load namespaces and subsets only while
        // this flag is true.
        isConnectionOpen = true;
        getVersionPanel().enablePanel(true);
        // Stores the namespace manager singleton, which getNamespaceMgr returns; the lookups in
        // this class call NamespaceManager directly.
        setNamespaceMgr(NamespaceManager.getInstance());

        // The search text starts disabled in getSearchCombo and is enabled only here, once a
        // connection exists.
        getSearchCombo().setEnabled(true);

        LoggerForListeners.get().debug("Updating Search In List");
        updateSearchInList();

        LoggerForListeners.get().debug("Updating Version List");
        updateVersionList(false);

        LoggerForListeners.get().debug("Updating Search By List");
        updateSearchByList();

        LoggerForListeners.get().debug("Updating Search UI");
        updateSearchUI(true);

    }

    /**
     * Delegates to the result list. When true, both option builders pass the attribute set
     * descriptor instead of NO_ATTRIBUTES, so the server returns the attribute data the list can
     * show.
     */
    private boolean isShowSearchTip() {
        return getResultsList().isShowSearchTip();
    }

    /**
     * update UI component enable/disability called whenever Search In
     * Namespace changes or Radio button group changes void
     */

    public void updateSearchUI(boolean invalidate) {
        // Derives enabled and visible states from the current selections. The subset and term
        // radios disable each other, and page size is off in count-only mode. The type namespace,
        // attribute and qualifier rows follow the selected SearchBy; with invalidate true the
        // paging state is reset first. Example: SBCONPROPQUAL shows all three rows, SBROLE only
        // the attribute row, and SBNAME, SBCODE or SBKIND none.
        Categories.ui().debug("updateSearchUI called");

        if (invalidate) {
            invalidatePage();
        }

        // subsets can only be searched for concepts
        getSubsetRadioButton().setEnabled(!getTermRadioButton().isSelected());
        // The matching rule: while Subset is chosen, Term cannot be picked, so the term search
        // paths only ever meet NamespaceEntry items in the search-in combo.
        getTermRadioButton().setEnabled(!getSubsetRadioButton().isSelected());

        // In count-only mode no rows are fetched, so the page size is left untouched and greyed
        // out.
        getPageSizeCombo().setEnabled(!getCountOnlyBox().isSelected());

        boolean namespaceTypeEnabled;
        boolean attrSearchListEnabled;
        boolean qualSearchListEnabled;

        // Constant true, so in the visibility expressions below only the per-type flags decide.
        boolean searchByEnabled = true; // always on
        getSearchByLabel().setVisible(searchByEnabled);
        getSearchByCombo().setVisible(searchByEnabled);

        // Defaults for name, name-and-synonyms, code, id and kind, and for a null selection: no
        // extra rows.
        namespaceTypeEnabled = false;
        attrSearchListEnabled = false;
        qualSearchListEnabled = false;

        // Determine which type namespace, attribute and qualifier combo boxes to show.
        SearchBy searchBy = (SearchBy) getSearchByCombo().getSelectedItem();

        if (searchBy == SearchBy.SBSYNONYM || searchBy == SearchBy.SBCONPROP
            || searchBy == SearchBy.SBTERMPROP || searchBy == SearchBy.SBCONASSOC
            || searchBy == SearchBy.SBINVCONASSOC || searchBy == SearchBy.SBTERMASSOC
            || searchBy == SearchBy.SBINVTERMASSOC) {
            // Synonym, property and association searches take their types from a chosen type
            // namespace, so both the type namespace row and the attribute row are shown.
            namespaceTypeEnabled = true;

            // And the attribute combo should appear.
            attrSearchListEnabled = true;
            qualSearchListEnabled = false;
        }

        else if (searchBy == SearchBy.SBROLE || searchBy == SearchBy.SBINVROLE) {
            // The type namespace row is hidden for roles because getRoleTypeList reads the
            // search-in selection, not the type namespace combo.
            namespaceTypeEnabled = false;

            // And the attribute combo should appear.
            attrSearchListEnabled = true;
            qualSearchListEnabled = false;
        }

        else if (searchBy == SearchBy.SBCONPROPQUAL || searchBy == SearchBy.SBCONASSOCQUAL
            || searchBy == SearchBy.SBTERMPROPQUAL || searchBy == SearchBy.SBTERMASSOCQUAL) {
            // Qualifier searches need all three: the namespace that scopes the types, the
            // attribute type and the qualifier type.
            namespaceTypeEnabled = true;
            attrSearchListEnabled = true;
            qualSearchListEnabled = true;
        }

        getTypeNamespaceLabel().setVisible(searchByEnabled && namespaceTypeEnabled);
        getTypeNamespaceCombo().setVisible(searchByEnabled && namespaceTypeEnabled);

        getAttrSearchLabel().setVisible(searchByEnabled && attrSearchListEnabled);
        getAttrSearchCombo().setVisible(searchByEnabled && attrSearchListEnabled);

        getQualSearchLabel().setVisible(searchByEnabled && qualSearchListEnabled);
        getQualSearchCombo().setVisible(searchByEnabled && qualSearchListEnabled);

        // Runs on a later event-dispatch turn and moves the divider to the criteria panel's
        // preferred height. The search-in pane thus fits the rows now visible, and the results get
        // the rest.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                splitPane.setDividerLocation(searchOnPanel.getPreferredSize().height);
            }
        });
    }

    /**
     * updateSearchByList - update the list of search by choices void
     */

    private void updateSearchByList() {
        // Rebuilds the search-by choices from the radios and the search-in selection. Concept with
        // namespace treats ALL_ENTRY and Ontylog or Ontylog-extension namespaces as having Ontylog
        // attributes, and concept with subset always does. For terms only ALL_ENTRY matters.
        // refreshTypeNamespaces runs first so that the attribute lists loaded by loadSearchBy*
        // read a current type namespace.
        Categories.ui().debug("updateSearchByList called");

        refreshTypeNamespaces();

        boolean allNamespaces = false;

        if (getConceptRadioButton().isSelected()) {
            // Concept was selected
            if (getNamespaceRadioButton().isSelected()) {
                // namespace was selected
                boolean ontylogAttributes = false;
                // ontylogAttributes decides whether kind and role searches are offered;
                // allNamespaces removes code, id and kind.
                NamespaceEntry namespaceEntry = (NamespaceEntry) getSearchInCombo().getSelectedItem();

                // An empty search-in combo falls back to the entry named like the saved namespace,
                // or like the ALL label when none was saved.
                if(namespaceEntry == null){
                    namespaceEntry = findNamespaceEntryByName(getSearchNamespace(ALL));
                }
                
                // ALL_ENTRY counts as Ontylog, so roles are offered over all namespaces, but it
                // also counts as all-namespaces, so code, id and kind are not.
                if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {
                    ontylogAttributes = true;
                    allNamespaces = true;
                } else {
                    Namespace namespace = namespaceEntry.getNamespace();
                    if (namespace.getNamespaceType() == NamespaceType.ONTYLOG
                        || namespace.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION) {
                        ontylogAttributes = true;
                    }
                }
                // The middle argument is false because this is the namespace branch; the subset
                // branch below passes true.
                loadSearchByForConcept(ontylogAttributes, false, allNamespaces);

            } else if (getSubsetRadioButton().isSelected()) {
                // subset was selected
                loadSearchByForConcept(true, true, false);
            }
        } else {
            // Terms are searched by namespace only (the subset radio is disabled while Term is
            // selected), so the selection is cast to NamespaceEntry.
            NamespaceEntry namespaceEntry = (NamespaceEntry) getSearchInCombo().getSelectedItem();
            
            if(namespaceEntry == null){
                namespaceEntry = findNamespaceEntryByName(getSearchNamespace(ALL));
            }
            
            // Only the All entry matters for terms: it drops code and id from the list.
            if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {
                allNamespaces = true;
            }

            loadSearchByForTerm(allNamespaces);
        }

    }
    
    /**
     * Linear scan that returns the first combo entry whose namespace name equals name, or null.
     * Every item is cast to NamespaceEntry, so it may only run while the combo holds namespaces.
     */
    private NamespaceEntry findNamespaceEntryByName(String name){
        JComboBox combo = getSearchInCombo();
        
        for(int idx = 0; idx < combo.getItemCount(); idx++){
            if(((NamespaceEntry)combo.getItemAt(idx)).getNamespace().getName().equals(name)){
                return (NamespaceEntry)combo.getItemAt(idx);
            }
        }        
        
        return null;
    }
    
    /**
     * Subset counterpart of findNamespaceEntryByName: first entry with that subset name, or null;
     * every item is cast to SubsetEntry.
     */
    private SubsetEntry findSubsetEntryByName(String name){
        JComboBox combo = getSearchInCombo();
        
        for(int idx = 0; idx < combo.getItemCount(); idx++){
            if(((SubsetEntry)combo.getItemAt(idx)).getSubset().getName().equals(name)){
                return (SubsetEntry)combo.getItemAt(idx);
            }
        }        
        
        return null;
    }

    /**
     * loadSearchByForConcept - load the search by list for concepts void
     */

    private void loadSearchByForConcept(boolean isOntylog, boolean isSubset, boolean isAllNS) {
        // Builds the concept search-by list in a fixed order. It keeps the previous choice when
        // that choice is still offered and otherwise selects SBNAME. Code, id and kind need a
        // single namespace, so subsets and the All entry lose them; kind, role and inverse role
        // need Ontylog attributes. Example: a single non-Ontylog namespace gives ten choices:
        // name, name and synonyms, code, id, synonym, property, property qualifier, association,
        // inverse association, association qualifier.
        Categories.ui().debug("loadSearchByForConcept: isOntylog=" + isOntylog);

        // The previous choice is read before the model is replaced. A role choice cannot survive a
        // move to non-Ontylog content, so it becomes a name search; the contains check below
        // catches any other choice that disappears.
        SearchBy searchBy = (SearchBy) getSearchByCombo().getSelectedItem();
        if (!isOntylog && (searchBy == SearchBy.SBROLE || searchBy == SearchBy.SBINVROLE)) {
            searchBy = SearchBy.SBNAME;
        }

        searchByTypes = new Vector<SearchBy>();
        searchByTypes.add(SearchBy.SBNAME);
        searchByTypes.add(SearchBy.SBNAMESYNS);

        // Example: a subset, or the All entry, skips this block, so the list has neither code nor
        // id.
        if (!isSubset && !isAllNS) {
            searchByTypes.add(SearchBy.SBCODE);
            searchByTypes.add(SearchBy.SBID);
            if (isOntylog) {
                searchByTypes.add(SearchBy.SBKIND);
            }
        }
        searchByTypes.add(SearchBy.SBSYNONYM);
        searchByTypes.add(SearchBy.SBCONPROP);
        searchByTypes.add(SearchBy.SBCONPROPQUAL);
        if (isOntylog) {
            searchByTypes.add(SearchBy.SBROLE);
            searchByTypes.add(SearchBy.SBINVROLE);
        }
        searchByTypes.add(SearchBy.SBCONASSOC);
        searchByTypes.add(SearchBy.SBINVCONASSOC);
        searchByTypes.add(SearchBy.SBCONASSOCQUAL);

        // The selection is set on the new model before it is installed, so the combo shows the
        // kept choice straight away.
        DefaultComboBoxModel cbm = new DefaultComboBoxModel(searchByTypes);
        if (searchBy != null && searchByTypes.contains(searchBy)) {
            cbm.setSelectedItem(searchBy);
        } else {
            cbm.setSelectedItem(SearchBy.SBNAME);
        }
        getSearchByCombo().setModel(cbm);

        // Refills the attribute and qualifier vectors for whatever is now selected.
        updateSearchOnList();
    }

    /**
     * loadSearchByForTerm - load the seearch by list for terms void
     */

    private void loadSearchByForTerm(boolean isAllNS) {
        // Term search-by list. Unlike the concept list, it always resets to SBNAME, and it drops
        // code and id for the All entry. Example: a single namespace gives eight choices: name,
        // code, id, term property, property qualifier, term association, inverse association,
        // association qualifier.
        searchByTypes = new Vector<SearchBy>();
        searchByTypes.add(SearchBy.SBNAME);
        if (!isAllNS) {
            searchByTypes.add(SearchBy.SBCODE);
            searchByTypes.add(SearchBy.SBID);
        }

        searchByTypes.add(SearchBy.SBTERMPROP);
        searchByTypes.add(SearchBy.SBTERMPROPQUAL);
        searchByTypes.add(SearchBy.SBTERMASSOC);
        searchByTypes.add(SearchBy.SBINVTERMASSOC);
        searchByTypes.add(SearchBy.SBTERMASSOCQUAL);

        DefaultComboBoxModel cbm = new DefaultComboBoxModel(searchByTypes);
        cbm.setSelectedItem(SearchBy.SBNAME);
        getSearchByCombo().setModel(cbm);

        updateSearchOnList();
    }

    /**
     * Same lazy pattern as the other component getters: the first call builds the component, later
     * calls return the same instance, and a failure during building is only logged.
     */
    private JLabel getVersionLabel() {
        if (lblVersion == null) {
            try {
                lblVersion = new JLabel();
                lblVersion.setHorizontalAlignment(SwingConstants.RIGHT);
                lblVersion.setText(createPrompt(VERSION));
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting Vesion label", ex);
            }
        }
        return lblVersion;
    }

    private VersionSelectPanel getVersionPanel() {
        if (versionPanel == null) {
            // The version panel is created with false; version loading and selection happen in
            // updateVersionList and getSelectedDate.
            versionPanel = new VersionSelectPanel(false);

            // a version change invalidates the current paging
            getVersionPanel().addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    invalidatePage();
                }
            });
        }
        return versionPanel;
    }

    /**
     * Reloads the versions of the selected namespace or subset; a null selection clears the panel.
     * With doRestore true the date chosen before the reload is applied again, so the user's
     * version survives a refresh; with false no date is reapplied. Failures are reported through
     * BeanContext with VERSION_ERROR.
     */
    private void updateVersionList(boolean doRestore) {
        try {
            Object obj = getSearchInCombo().getSelectedItem();
            if (obj == null) {
                getVersionPanel().clear();
            } else {
                // Captured before loading, because the load replaces the choices the date was
                // taken from.
                Date date = getVersionPanel().getSelectedDate();
                if (obj instanceof NamespaceEntry) {
                    getVersionPanel().loadNamespaceVersions(((NamespaceEntry) obj).getNamespace().getId());
                } else {
                    getVersionPanel().loadSubsetVersions(((SubsetEntry) obj).getSubset().getId());
                }

                if (doRestore) {
                    getVersionPanel().setVersionForDate(date);
                }
            }
        } catch (Exception ex) {
            BeanContext.handleException(VERSION_ERROR, ex);
        }
    }

    /**
     * The ending date of the chosen version serves as the snapshot date for concept and term
     * searches alike.
     */
    private Date getSelectedDate() {
        return getVersionPanel().getEndingDate();
    }

    /**
     * updateSearchInList - update the search in list void
     */

    public void updateSearchInList() {
        // Runs when the namespace/subset radio changes and from configure. It resets paging,
        // relabels the search-in prompt and refills the combo from the matching source. With
        // neither radio selected only the paging reset happens.
        invalidatePage();

        Categories.ui().debug("updateSearchInList called");

        if (getNamespaceRadioButton().isSelected()) {
            getSearchInLabel().setText(createPrompt(NAMESPACE));
            refreshSearchInNamespaces();
        } else if (getSubsetRadioButton().isSelected()) {
            getSearchInLabel().setText(createPrompt(SUBSET));

            refreshSearchInSubsets();
        }
    }

    /**
     * refreshSearchInNamespaces - update the search in namespace list void
     */

    private void refreshSearchInNamespaces() {
        // Overload with no event; null is passed on to NamespaceManager.getNamespaces.
        refreshSearchInNamespaces(null);
    }

    /**
     * Rebuilds the namespace list with ALL_ENTRY at index 0 and the namespaces after it in sorted
     * order, and keeps the previous selection by name. The old name comes from the current
     * NamespaceEntry, or from the saved config when the combo is empty or still holds subsets, so
     * the saved choice returns on first load and after switching back from subsets.
     */
    private void refreshSearchInNamespaces(NamespaceEvent event) {
        NamespaceEntry selectedItem = null;
        String oldSelectedName = null;

        // Only meaningful in namespace mode; in subset mode the combo holds subsets and is left
        // alone.
        if (!getNamespaceRadioButton().isSelected()) {
            return;
        }

        try {

            // Save the old selected item
            if (getSearchInCombo().getSelectedItem() == null
                || getSearchInCombo().getSelectedItem() instanceof SubsetEntry) {
                oldSelectedName = getSearchNamespace(ALL);
            } else {
                oldSelectedName =
                    ((NamespaceEntry) getSearchInCombo().getSelectedItem()).getNamespace().getName();
            }

            // Stays empty while disconnected, so the list is then just the All entry.
            Namespace items[] = new Namespace[0];
            if (isConnectionOpen) {
                items = NamespaceManager.getInstance().getNamespaces(event);
            }

            // One extra slot for ALL_ENTRY: three namespaces give a four-element array, with
            // namespace i stored at i + 1.
            NamespaceEntry myItems[] = new NamespaceEntry[items.length + 1];
            myItems[0] = NamespaceEntry.ALL_ENTRY;

            String itemName;

            for (int i = 0; i < items.length; i++) {

                myItems[i + 1] = new NamespaceEntry(items[i]);

                // Get the name of the item in order to compare
                // with the old name.
                itemName = myItems[i + 1].getNamespace().getName();

                // If this item is the old selected item and the new selected
                // item hasn't
                // yet been set.
                if ((selectedItem == null) && (itemName.equals(oldSelectedName))) {
                    // then set it
                    selectedItem = myItems[i + 1];
                }
            }

            // Now sort the array in place.
            Arrays.sort(myItems, 1, myItems.length);

            // myItems now holds ALL_ENTRY at 0 and the namespaces from 1 on, sorted by the
            // Arrays.sort call above, which starts at index 1 so that the All entry stays first.
            DefaultComboBoxModel model = new DefaultComboBoxModel(myItems);

            // Reselect the item from before if it exists.
            if (selectedItem != null) {
                // myItems always contains at least ALL_ENTRY, so one of these branches always
                // selects something, and with no surviving name the All entry wins.
                model.setSelectedItem(selectedItem);
            } else if (myItems.length > 0) {
                // Select the 'ALL ENTRY' because no previously selected item
                // still exists.
                model.setSelectedItem(myItems[0]);
            }

            getSearchInCombo().setModel(model);

            // true makes the search-in namespace the preferred type namespace; the event is passed
            // along so the same namespace data is used.
            refreshTypeNamespaces(true, event);

            // If there was a previously selected item then let the restore
            // happen.
            // If not force the current selection.
            updateVersionList((selectedItem != null));

        } catch (DTSException ex) {
            handleDTSException(NAMESPACE_ERROR, ex);
        }
    }

    /**
     * refreshSearchInSubsets - update the search in subset list void
     */

    private void refreshSearchInSubsets() {
        // Subset counterpart of refreshSearchInNamespaces. There is no All entry, so the whole
        // array is sorted and the first subset is the fallback selection. The old name comes from
        // the current SubsetEntry or from the saved subset property. An empty list leaves nothing
        // selected, which hasValidSearchParameters reports with SEARCH_IN_ERROR.
        SubsetEntry selectedItem = null;
        String oldSelectedName = null;

        if (!getSubsetRadioButton().isSelected()) {
            return;
        }

        Subset items[] = new Subset[0];

        try {

            // Save the old selected item
            if (getSearchInCombo().getSelectedItem() == null
                || getSearchInCombo().getSelectedItem() instanceof NamespaceEntry) {
                oldSelectedName = getSearchSubset(ALL);
            } else {
                oldSelectedName =
                    ((SubsetEntry) getSearchInCombo().getSelectedItem()).getSubset().getName();
            }

            // While disconnected the combo ends up empty.
            if (isConnectionOpen) {
                items = SubsetManager.getSubsets();
            }

            SubsetEntry myItems[] = new SubsetEntry[items.length];
            String itemName;

            for (int i = 0; i < items.length; i++) {
                myItems[i] = new SubsetEntry(items[i]);

                // Get the name of the item in order to compare
                // with the old name.
                itemName = myItems[i].getSubset().getName();

                // If this item is the old selected item and the new selected
                // item hasn't
                // yet been set.
                if ((selectedItem == null) && (itemName.equals(oldSelectedName))) {
                    // then set it.
                    selectedItem = myItems[i];
                }
            }

            // Now sort the array in place.
            Arrays.sort(myItems);

            DefaultComboBoxModel model = new DefaultComboBoxModel(myItems);

            // Reselect the item from before if it exists.
            if (selectedItem != null) {
                model.setSelectedItem(selectedItem);
            } else if (myItems.length > 0) {
                // Select the first item because no previously selected item
                // still exists.
                model.setSelectedItem(model.getElementAt(0));
            }

            getSearchInCombo().setModel(model);

            // In subset mode there is no namespace to copy, so the type namespace combo falls back
            // to its first entry.
            refreshTypeNamespaces(true, null);

            // If there was a previously selected item then let the restore
            // happen.
            // If not force the current selection.
            updateVersionList((selectedItem != null));

        } catch (DTSException e) {
            BeanContext.handleException(SUBSET_ERROR, e);
        }
    }

    /**
     * refreshTypeNamespaces - update list of namespaces for selected items void
     */
    private void refreshTypeNamespaces() {
        // Keeps the current type namespace selection by name instead of copying the search-in
        // namespace.
        refreshTypeNamespaces(false, null);
    }

    @SuppressWarnings("unchecked")
    private void refreshTypeNamespaces(boolean copySelected, NamespaceEvent event) {
        NamespaceEntry selectedItem = null;
        String newSelectedName = null;
        try {
            boolean loadAll;
            if (getNamespaceRadioButton().isSelected()) {
                // In namespace mode the selected search-in entry is cast and read, so this expects
                // a non-empty namespace combo. Example: a local search-in namespace shows only
                // local namespaces here.
                Namespace space =
                    ((NamespaceEntry) getSearchInCombo().getSelectedItem()).getNamespace();
                loadAll = !space.isLocal();

                if (copySelected) {
                    newSelectedName = space.getName();
                }
            } else {
                // is subsets
                loadAll = true;
            }

            // Only without copySelected is the current type namespace remembered, so that a plain
            // refresh does not move the user's choice.
            if ( !copySelected && getTypeNamespaceCombo().getSelectedItem() != null) {
                newSelectedName =
                    ((NamespaceEntry) getTypeNamespaceCombo().getSelectedItem()).getNamespace().getName();
            }

            Namespace[] spaces = new Namespace[0];
            if (isConnectionOpen) {
                spaces = NamespaceManager.getInstance().getNamespaces(event);
            }

            // Sorted before filtering, so the combo keeps the sorter's order for the namespaces
            // that pass the filter.
            Sorter.sort(spaces);

            Vector<NamespaceEntry> list = new Vector<NamespaceEntry>();
            for (int i = 0; i < spaces.length; i++) {
                if (loadAll || spaces[i].isLocal()) { // include
                    // all if
                    // loadAll is true.
                    NamespaceEntry entry = new NamespaceEntry(spaces[i]);

                    list.add(entry);

                    // If this item is the old selected item and the new
                    // selected item hasn't
                    // yet been set.
                    if ((selectedItem == null) && (spaces[i].getName().equals(newSelectedName))) {
                        // then set it.
                        selectedItem = entry;
                    }
                }
            }

            DefaultComboBoxModel<NamespaceEntry> model = new DefaultComboBoxModel<NamespaceEntry>(list);

            // Reselect the item from before if it exists.
            if (selectedItem != null) {
                model.setSelectedItem(selectedItem);
            } else if (list.size() > 0) {
                // Select the first item because no previously selected item
                // still exists.
                model.setSelectedItem(list.get(0));
            }

            getTypeNamespaceCombo().setModel(model);

        } catch (DTSException ex) {
            handleDTSException(NAMESPACE_ERROR, ex);
        }
    }

    /**
     * updateSearchOnList - update the search on list void
     */

    public void updateSearchOnList() {
        // Refreshes the data behind the attribute combo, and for qualifier searches also the
        // qualifier combo, for the selected SearchBy. A loader refills the shared vector, then a
        // new model wraps it. Name, name-and-synonyms, code, id and kind have no types and leave
        // both combos as they were. Called after changes to search-by, type namespace, search-in
        // or any knowledge-base type.
        Categories.ui().debug("updateSearchOnList called");

        SearchBy searchBy = (SearchBy) getSearchByCombo().getSelectedItem();

        switch (searchBy) {
        case SBCONPROP:
            // Rebuild concept property type list
            getConceptPropertyTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchConProps));
            break;
        case SBTERMPROP:
            // Rebuild term property type list
            getTermPropertyTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchTermProps));
            break;
        // Qualifier searches pair a property or association type with a qualifier type; each combo
        // gets its own list, both scoped by the same type namespace.
        case SBCONPROPQUAL:
            getConceptPropertyTypeList();
            getConceptPropertyQualifierTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchConProps));
            getQualSearchCombo().setModel(new DefaultComboBoxModel(searchConceptPropertyQualifiers));
            break;
        case SBCONASSOCQUAL:
            getConceptAssociationTypeList();
            getConceptAssociationQualifierTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchConceptAssociations));
            getQualSearchCombo().setModel(new DefaultComboBoxModel(
                searchConceptAssociationQualifiers));
            break;
        case SBROLE:
            // getRoleTypeList fills only the vector matching the selected direction, so SBROLE
            // refreshes searchRoles and SBINVROLE refreshes searchInverseRoles.
            getRoleTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchRoles));
            break;
        case SBINVROLE:
            getRoleTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchInverseRoles));
            break;
        case SBSYNONYM:
            getSynonymTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchSynonyms));
            break;
        case SBCONASSOC:
            getConceptAssociationTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchConceptAssociations));
            break;
        case SBINVCONASSOC:
            getConceptAssociationTypeList();
            getAttrSearchCombo().setModel(
                new DefaultComboBoxModel(searchInverseConceptAssociations));
            break;
        case SBTERMASSOC:
            getTermAssociationTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchTermAssociations));
            break;
        case SBINVTERMASSOC:
            getTermAssociationTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchInverseTermAssociations));
            break;
        case SBTERMPROPQUAL:
            getTermPropertyTypeList();
            getTermPropertyQualifierTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchTermProps));
            getQualSearchCombo().setModel(new DefaultComboBoxModel(searchTermPropertyQualifiers));
            break;
        case SBTERMASSOCQUAL:
            getTermAssociationTypeList();
            getTermAssociationQualifierTypeList();
            getAttrSearchCombo().setModel(new DefaultComboBoxModel(searchTermAssociations));
            getQualSearchCombo().setModel(new DefaultComboBoxModel(
                searchTermAssociationQualifiers));
            break;
        default:
            break;
        }
    }

    /**
     * Clears and refills searchSynonyms from the selected type namespace; with no selection the
     * list stays empty. A namespace linked to a base namespace merges that base's types first and
     * its own after them, then the sorter orders the result. Example: 2 base types and 3 own give
     * a 5-element array, with slots 0-1 from the base and 2-4 from the namespace itself.
     */
    private void getSynonymTypeList() {
        try {
            searchSynonyms.clear();

            NamespaceEntry namespaceEntry = (NamespaceEntry) getTypeNamespaceCombo().getSelectedItem();

            if(namespaceEntry == null){
                return;
            }
            
            AssociationType synonymTypes[] = null;

            // The All entry asks for every synonym type at once, with no per-namespace merge.
            if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {
                synonymTypes =
                    DTSAppManager.getDtsQuery().getAssociationQuery().getAllSynonymTypes();
            } else {
                Namespace namespace = namespaceEntry.getNamespace();
                int typeNsId = namespace.getId();

                synonymTypes =
                    DTSAppManager.getDtsQuery().getAssociationQuery().getSynonymTypes(typeNsId);

                // A linked id of -1 marks a namespace with no base namespace; then only its own
                // types are listed.
                if (namespace.getLinkedNamespaceId() != -1) {
                    AssociationType[] extSynonymTypes = synonymTypes;
                    AssociationType[] baseSynonymTypes =
                        DTSAppManager.getDtsQuery().getAssociationQuery().getSynonymTypes(
                            namespace.getLinkedNamespaceId());
                    synonymTypes = new AssociationType[extSynonymTypes.length
                        + baseSynonymTypes.length];
                    System.arraycopy(baseSynonymTypes, 0, synonymTypes, 0, baseSynonymTypes.length);
                    System.arraycopy(extSynonymTypes, 0, synonymTypes, baseSynonymTypes.length,
                        extSynonymTypes.length);
                }
            }

            // Each sorted type is wrapped in a SearchType, whose label adds the owning namespace's
            // name.
            Sorter.sort(synonymTypes);

            for (int i = 0; i < synonymTypes.length; i++) {
                SearchType st = new SearchType(synonymTypes[i]);
                searchSynonyms.addElement(st);
            }
        } catch (DTSException dtsex) {
            handleDTSException(SYNONYM_ERROR, dtsex);
        }
    }

    /**
     * Concept property types, scoped and merged as in getSynonymTypeList but taken from the search
     * query. It expects a selected type namespace. Properties whose values are BIG are left out of
     * the combo.
     */
    private void getConceptPropertyTypeList() {
        try {
            searchConProps.clear();

            NamespaceEntry namespaceEntry = (NamespaceEntry) getTypeNamespaceCombo().getSelectedItem();

            DTSPropertyType[] propTypes = null;

            if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {
                propTypes =
                    DTSAppManager.getDtsQuery().getSearchQuery().getAllConceptPropertyTypes();
            } else {
                Namespace namespace = namespaceEntry.getNamespace();
                int typeNsId = namespace.getId();

                propTypes =
                    DTSAppManager.getDtsQuery().getSearchQuery().getConceptPropertyTypes(typeNsId);

                if (namespace.getLinkedNamespaceId() != -1) {
                    DTSPropertyType[] extPropTypes = propTypes;
                    DTSPropertyType[] basePropTypes =
                        DTSAppManager.getDtsQuery().getSearchQuery().getConceptPropertyTypes(
                            namespace.getLinkedNamespaceId());
                    propTypes = new DTSPropertyType[extPropTypes.length + basePropTypes.length];
                    System.arraycopy(basePropTypes, 0, propTypes, 0, basePropTypes.length);
                    System.arraycopy(extPropTypes, 0, propTypes, basePropTypes.length,
                        extPropTypes.length);
                }
            }

            Sorter.sort(propTypes);

            for (int i = 0; i < propTypes.length; i++) {
                // Big properties are filtered out of the search combo box
                if (!propTypes[i].getValueSize().equals(PropertyValueSize.BIG)) {
                    SearchType st = new SearchType(propTypes[i]);
                    searchConProps.addElement(st);
                }
            }
        } catch (DTSException dtsex) {
            handleDTSException(PROPERTY_ERROR, dtsex);
        }
    }

    /**
     * Concept property qualifier types, with the same All entry, own-namespace and linked-base
     * merge; all qualifier types are kept.
     */
    private void getConceptPropertyQualifierTypeList() {
        try {
            searchConceptPropertyQualifiers.clear();

            NamespaceEntry namespaceEntry = (NamespaceEntry) getTypeNamespaceCombo().getSelectedItem();
            QualifierType[] qualTypes = null;

            if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {
                qualTypes =
                    DTSAppManager.getDtsQuery().getSearchQuery().getAllConceptPropertyQualifierTypes();
            } else {
                Namespace namespace = namespaceEntry.getNamespace();
                int typeNsId = namespace.getId();

                qualTypes =
                    DTSAppManager.getDtsQuery().getSearchQuery().getConceptPropertyQualifierTypes(
                        typeNsId);

                if (namespace.getLinkedNamespaceId() != -1) {
                    QualifierType[] extQualTypes = qualTypes;
                    QualifierType[] baseQualTypes =
                        DTSAppManager.getDtsQuery().getSearchQuery().getConceptPropertyQualifierTypes(
                            namespace.getLinkedNamespaceId());
                    qualTypes = new QualifierType[extQualTypes.length + baseQualTypes.length];
                    System.arraycopy(baseQualTypes, 0, qualTypes, 0, baseQualTypes.length);
                    System.arraycopy(extQualTypes, 0, qualTypes, baseQualTypes.length,
                        extQualTypes.length);
                }
            }

            Sorter.sort(qualTypes);

            for (int i = 0; i < qualTypes.length; i++) {
                SearchType st = new SearchType(qualTypes[i]);
                searchConceptPropertyQualifiers.addElement(st);
            }
        } catch (DTSException dtsex) {
            handleDTSException(QUALIFIER_ERROR, dtsex);
        }
    }

    /**
     * Term property types from the term search query, merged the same way; BIG-valued properties
     * are left out, as for concepts.
     */
    private void getTermPropertyTypeList() {
        try {
            searchTermProps.clear();

            NamespaceEntry namespaceEntry = (NamespaceEntry) getTypeNamespaceCombo().getSelectedItem();
            DTSPropertyType[] propTypes = null;

            if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {

                propTypes =
                    DTSAppManager.getDtsQuery().getTermSearchQuery().getAllTermPropertyTypes();
            } else {
                Namespace namespace = namespaceEntry.getNamespace();
                int typeNsId = namespace.getId();

                propTypes =
                    DTSAppManager.getDtsQuery().getTermSearchQuery().getTermPropertyTypes(typeNsId);

                if (namespace.getLinkedNamespaceId() != -1) {
                    DTSPropertyType[] extPropTypes = propTypes;
                    DTSPropertyType[] basePropTypes =
                        DTSAppManager.getDtsQuery().getTermSearchQuery().getTermPropertyTypes(
                            namespace.getLinkedNamespaceId());
                    propTypes = new DTSPropertyType[extPropTypes.length + basePropTypes.length];
                    System.arraycopy(basePropTypes, 0, propTypes, 0, basePropTypes.length);
                    System.arraycopy(extPropTypes, 0, propTypes, basePropTypes.length,
                        extPropTypes.length);
                }
            }

            Sorter.sort(propTypes);

            for (int i = 0; i < propTypes.length; i++) {
                // Big properties are filtered out of the search combo box
                if (!propTypes[i].getValueSize().equals(PropertyValueSize.BIG)) {
                    SearchType st = new SearchType(propTypes[i]);
                    searchTermProps.addElement(st);
                }
            }
        } catch (DTSException dtsex) {
            handleDTSException(PROPERTY_ERROR, dtsex);
        }
    }

    /**
     * Term property qualifier types. They come from the general search query, not the term search
     * query, with the same scoping and merge.
     */
    private void getTermPropertyQualifierTypeList() {
        try {
            searchTermPropertyQualifiers.clear();

            NamespaceEntry namespaceEntry = (NamespaceEntry) getTypeNamespaceCombo().getSelectedItem();
            QualifierType[] qualTypes = null;

            if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {

                qualTypes =
                    DTSAppManager.getDtsQuery().getSearchQuery().getAllTermPropertyQualifierTypes();
            } else {
                Namespace namespace = namespaceEntry.getNamespace();
                int typeNsId = namespace.getId();

                qualTypes =
                    DTSAppManager.getDtsQuery().getSearchQuery().getTermPropertyQualifierTypes(
                        typeNsId);

                if (namespace.getLinkedNamespaceId() != -1) {
                    QualifierType[] extQualTypes = qualTypes;
                    QualifierType[] baseQualTypes =
                        DTSAppManager.getDtsQuery().getSearchQuery().getTermPropertyQualifierTypes(
                            namespace.getLinkedNamespaceId());
                    qualTypes = new QualifierType[extQualTypes.length + baseQualTypes.length];
                    System.arraycopy(baseQualTypes, 0, qualTypes, 0, baseQualTypes.length);
                    System.arraycopy(extQualTypes, 0, qualTypes, baseQualTypes.length,
                        extQualTypes.length);
                }
            }

            Sorter.sort(qualTypes);

            for (int i = 0; i < qualTypes.length; i++) {
                SearchType st = new SearchType(qualTypes[i]);
                searchTermPropertyQualifiers.addElement(st);
            }
        } catch (DTSException dtsex) {
            handleDTSException(QUALIFIER_ERROR, dtsex);
        }
    }

    /**
     * Role types are scoped by the search-in selection, not by the type namespace combo, which
     * updateSearchUI hides for role searches. The All entry gives every role type, a namespace its
     * own types plus those of its linked base, and subset mode every role type. Only the vector
     * for the selected direction is cleared and filled; the other keeps its last contents.
     */
    private void getRoleTypeList() {
        try {
            SearchBy searchBy = (SearchBy) getSearchByCombo().getSelectedItem();
            if (searchBy == SearchBy.SBROLE) {
                searchRoles.clear();
            }
            if (searchBy == SearchBy.SBINVROLE) {
                searchInverseRoles.clear();
            }

            // Starts empty, so if neither search-in radio is selected the role list stays empty.
            DTSRoleType[] roleTypes = new DTSRoleType[0];

            if (getNamespaceRadioButton().isSelected()) {
                NamespaceEntry namespaceEntry = (NamespaceEntry) getSearchInCombo().getSelectedItem();

                if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {
                    roleTypes = DTSAppManager.getDtsQuery().getNavQuery().getAllRoleTypes();
                } else {
                    Namespace namespace = namespaceEntry.getNamespace();
                    int roleTypeNsId = namespace.getId();

                    roleTypes = DTSAppManager.getDtsQuery().getNavQuery().getRoleTypes(roleTypeNsId);

                    if (namespace.getLinkedNamespaceId() != -1) {
                        DTSRoleType[] extRoleTypes = roleTypes;
                        DTSRoleType[] baseRoleTypes =
                            DTSAppManager.getDtsQuery().getNavQuery().getRoleTypes(
                                namespace.getLinkedNamespaceId());
                        roleTypes = new DTSRoleType[extRoleTypes.length + baseRoleTypes.length];
                        System.arraycopy(baseRoleTypes, 0, roleTypes, 0, baseRoleTypes.length);
                        System.arraycopy(extRoleTypes, 0, roleTypes, baseRoleTypes.length,
                            extRoleTypes.length);
                    }
                }
            } else if (getSubsetRadioButton().isSelected()) {
                // subsets load the role types of all namespaces
                roleTypes = DTSAppManager.getDtsQuery().getNavQuery().getAllRoleTypes();
            }

            Sorter.sort(roleTypes);

            for (int i = 0; i < roleTypes.length; i++) {
                SearchType st = new SearchType(roleTypes[i]);
                if (searchBy == SearchBy.SBROLE) {
                    searchRoles.addElement(st);
                }
                if (searchBy == SearchBy.SBINVROLE) {
                    searchInverseRoles.addElement(st);
                }
            }
        } catch (DTSException dtsex) {
            handleDTSException(ROLE_ERROR, dtsex);
        }
    }

    /**
     * Fills searchConceptAssociations for association and association-qualifier searches, and
     * searchInverseConceptAssociations for inverse searches. Both directions list the same
     * association types; only the target vector differs. A missing type namespace is treated as
     * the All entry.
     */
    private void getConceptAssociationTypeList() {
        try {
            SearchBy searchBy = (SearchBy) getSearchByCombo().getSelectedItem();

            if (searchBy == SearchBy.SBCONASSOC || searchBy == SearchBy.SBCONASSOCQUAL) {
                searchConceptAssociations.clear();
            }
            if (searchBy == SearchBy.SBINVCONASSOC) {
                searchInverseConceptAssociations.clear();
            }

            NamespaceEntry namespaceEntry = (NamespaceEntry) getTypeNamespaceCombo().getSelectedItem();

            if (namespaceEntry == null) {
                namespaceEntry = NamespaceEntry.ALL_ENTRY;
            }

            AssociationType assocTypes[] = null;

            if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {
                assocTypes =
                    DTSAppManager.getDtsQuery().getAssociationQuery().getAllConceptAssociationTypes();
            } else {
                Namespace namespace = namespaceEntry.getNamespace();
                int typeNsId = namespace.getId();

                assocTypes =
                    DTSAppManager.getDtsQuery().getAssociationQuery().getConceptAssociationTypes(
                        typeNsId);

                if (namespace.getLinkedNamespaceId() != -1) {
                    AssociationType[] extAssocTypes = assocTypes;
                    AssociationType[] baseAssocTypes =
                        DTSAppManager.getDtsQuery().getAssociationQuery().getConceptAssociationTypes(
                            namespace.getLinkedNamespaceId());
                    assocTypes = new AssociationType[extAssocTypes.length + baseAssocTypes.length];
                    System.arraycopy(baseAssocTypes, 0, assocTypes, 0, baseAssocTypes.length);
                    System.arraycopy(extAssocTypes, 0, assocTypes, baseAssocTypes.length,
                        extAssocTypes.length);
                }
            }

            Sorter.sort(assocTypes);

            for (int i = 0; i < assocTypes.length; i++) {
                SearchType st = new SearchType(assocTypes[i]);

                if (searchBy == SearchBy.SBCONASSOC || searchBy == SearchBy.SBCONASSOCQUAL) {
                    searchConceptAssociations.addElement(st);
                }
                if (searchBy == SearchBy.SBINVCONASSOC) {
                    searchInverseConceptAssociations.addElement(st);
                }
            }
        } catch (DTSException dtsex) {
            handleDTSException(ASSOCIATION_ERROR, dtsex);
        }
    }

    /**
     * Concept association qualifier types from the search query, scoped by the type namespace and
     * merged with the linked base's types.
     */
    private void getConceptAssociationQualifierTypeList() {
        try {
            searchConceptAssociationQualifiers.clear();

            NamespaceEntry namespaceEntry = (NamespaceEntry) getTypeNamespaceCombo().getSelectedItem();
            QualifierType[] qualTypes = null;

            if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {
                qualTypes =
                    DTSAppManager.getDtsQuery().getSearchQuery().getAllConceptAssociationQualifierTypes();
            } else {
                Namespace namespace = namespaceEntry.getNamespace();
                int typeNsId = namespace.getId();

                qualTypes =
                    DTSAppManager.getDtsQuery().getSearchQuery().getConceptAssociationQualifierTypes(
                        typeNsId);

                if (namespace.getLinkedNamespaceId() != -1) {
                    QualifierType[] extQualTypes = qualTypes;
                    QualifierType[] baseQualTypes =
                        DTSAppManager.getDtsQuery().getSearchQuery().getConceptAssociationQualifierTypes(
                            namespace.getLinkedNamespaceId());
                    qualTypes = new QualifierType[extQualTypes.length + baseQualTypes.length];
                    System.arraycopy(baseQualTypes, 0, qualTypes, 0, baseQualTypes.length);
                    System.arraycopy(extQualTypes, 0, qualTypes, baseQualTypes.length,
                        extQualTypes.length);
                }
            }

            Sorter.sort(qualTypes);

            for (int i = 0; i < qualTypes.length; i++) {
                SearchType st = new SearchType(qualTypes[i]);
                searchConceptAssociationQualifiers.addElement(st);
            }
        } catch (DTSException dtsex) {
            handleDTSException(QUALIFIER_ERROR, dtsex);
        }
    }

    /**
     * Term counterpart of getConceptAssociationTypeList: the association and qualifier cases fill
     * searchTermAssociations, the inverse case searchInverseTermAssociations, and a missing type
     * namespace means all.
     */
    private void getTermAssociationTypeList() {
        try {
            SearchBy searchBy = (SearchBy) getSearchByCombo().getSelectedItem();

            if (searchBy == SearchBy.SBTERMASSOC || searchBy == SearchBy.SBTERMASSOCQUAL) {
                searchTermAssociations.clear();
            }
            if (searchBy == SearchBy.SBINVTERMASSOC) {
                searchInverseTermAssociations.clear();
            }

            NamespaceEntry namespaceEntry = (NamespaceEntry) getTypeNamespaceCombo().getSelectedItem();

            if (namespaceEntry == null) {
                // type namespace has not been populated yet,
                // so get all
                namespaceEntry = NamespaceEntry.ALL_ENTRY;
            }

            AssociationType assocTypes[] = null;

            if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {
                assocTypes =
                    DTSAppManager.getDtsQuery().getAssociationQuery().getAllTermAssociationTypes();
            } else {
                Namespace namespace = namespaceEntry.getNamespace();
                int typeNsId = namespace.getId();

                assocTypes =
                    DTSAppManager.getDtsQuery().getAssociationQuery().getTermAssociationTypes(
                        typeNsId);

                if (namespace.getLinkedNamespaceId() != -1) {
                    AssociationType[] extAssocTypes = assocTypes;
                    AssociationType[] baseAssocTypes =
                        DTSAppManager.getDtsQuery().getAssociationQuery().getTermAssociationTypes(
                            namespace.getLinkedNamespaceId());
                    assocTypes = new AssociationType[extAssocTypes.length + baseAssocTypes.length];
                    System.arraycopy(baseAssocTypes, 0, assocTypes, 0, baseAssocTypes.length);
                    System.arraycopy(extAssocTypes, 0, assocTypes, baseAssocTypes.length,
                        extAssocTypes.length);
                }
            }

            Sorter.sort(assocTypes);

            for (int i = 0; i < assocTypes.length; i++) {
                SearchType st = new SearchType(assocTypes[i]);
                if (searchBy == SearchBy.SBTERMASSOC || searchBy == SearchBy.SBTERMASSOCQUAL) {
                    searchTermAssociations.addElement(st);
                }
                if (searchBy == SearchBy.SBINVTERMASSOC) {
                    searchInverseTermAssociations.addElement(st);
                }
            }
        } catch (DTSException dtsex) {
            handleDTSException(ASSOCIATION_ERROR, dtsex);
        }
    }

    /**
     * Term association qualifier types from the search query, with the same All entry,
     * own-namespace and linked-base rules.
     */
    private void getTermAssociationQualifierTypeList() {
        try {
            searchTermAssociationQualifiers.clear();

            NamespaceEntry namespaceEntry = (NamespaceEntry) getTypeNamespaceCombo().getSelectedItem();
            QualifierType[] qualTypes = null;

            if (namespaceEntry.equals(NamespaceEntry.ALL_ENTRY)) {
                qualTypes =
                    DTSAppManager.getDtsQuery().getSearchQuery().getAllTermAssociationQualifierTypes();
            } else {
                Namespace namespace = namespaceEntry.getNamespace();
                int typeNsId = namespace.getId();

                qualTypes =
                    DTSAppManager.getDtsQuery().getSearchQuery().getTermAssociationQualifierTypes(
                        typeNsId);

                if (namespace.getLinkedNamespaceId() != -1) {
                    QualifierType[] extQualTypes = qualTypes;
                    QualifierType[] baseQualTypes =
                        DTSAppManager.getDtsQuery().getSearchQuery().getTermAssociationQualifierTypes(
                            namespace.getLinkedNamespaceId());
                    qualTypes = new QualifierType[extQualTypes.length + baseQualTypes.length];
                    System.arraycopy(baseQualTypes, 0, qualTypes, 0, baseQualTypes.length);
                    System.arraycopy(extQualTypes, 0, qualTypes, baseQualTypes.length,
                        extQualTypes.length);
                }
            }

            Sorter.sort(qualTypes);

            for (int i = 0; i < qualTypes.length; i++) {
                SearchType st = new SearchType(qualTypes[i]);
                searchTermAssociationQualifiers.addElement(st);
            }
        } catch (DTSException dtsex) {
            handleDTSException(QUALIFIER_ERROR, dtsex);
        }
    }

    private JButton getTransferButton() {
        if (transferButton == null) {
            // Created as the source-side transfer button for this panel.
            transferButton = new ModuleTransferButton(moduleMgr, this, ModuleTransferButton.SOURCE_MODULE);
        }
        return transferButton;
    }

    /**
     * getSearchButton - returns the search button interface reference return the "Search" button
     */

    private JButton getSearchButton() {
        // Starts disabled; testValidSearchData enables it once the search text and page size are
        // present and a connection is open. Its text switches between SEARCH_BTN and CANCEL, and
        // btnSearch_actionPerformed dispatches on that text.
        if (btnSearch == null) {
            try {
                btnSearch = new JButton();
                btnSearch.setEnabled(false);
                btnSearch.setText(SEARCH_BTN);

                // The field is already assigned at this point, so this call returns the new button
                // instead of creating another.
                getSearchButton().addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        btnSearch_actionPerformed(e);
                    }
                });
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting search button", ex);
            }
        }
        return btnSearch;
    }

    /**
     * getSearchForLabel - returns the "Search For" label, created on the first call
     */

    private JLabel getSearchForLabel() {
        if (lblSearchFor == null) {
            try {
                lblSearchFor = new JLabel();
                lblSearchFor.setHorizontalAlignment(SwingConstants.RIGHT);
                lblSearchFor.setText(createPrompt(SEARCH_FOR));
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting SearchFor label", ex);
            }
        }
        return lblSearchFor;
    }

    /**
     * getSearchCombo - get the search combo - creates it on the first call.
     */

    private JComboBox getSearchCombo() {
        // Editable combo whose list is the search history kept by performSearch. Typed edits and
        // picks from the history both re-check whether a search may run. It starts disabled until
        // configure.
        if (txtSearchCombo == null) {
            try {
                txtSearchCombo = new JComboBox();
                txtSearchCombo.setRenderer(new DefaultListCellRenderer());
                txtSearchCombo.setEditable(true);
                txtSearchCombo.setEnabled(false);

                ((JTextField) txtSearchCombo.getEditor().getEditorComponent()).getDocument().addDocumentListener(
                    new DocumentListener() {

                        // Attribute changes of a plain text document do not alter its text, so no
                        // check is needed.
                        public void changedUpdate(DocumentEvent e) {
                        }

                        public void insertUpdate(DocumentEvent e) {
                            testValidSearchData();
                        }

                        public void removeUpdate(DocumentEvent e) {
                            testValidSearchData();
                        }
                    });

                txtSearchCombo.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        testValidSearchData();
                    }
                });
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting search text", ex);
            }
        }
        return txtSearchCombo;
    }

    /**
     * getSearchControlLabel - get the "Search In" label, created on the first call
     */

    private JLabel getSearchControlLabel() {
        if (lblSearchControl == null) {
            try {
                lblSearchControl = new JLabel();
                lblSearchControl.setHorizontalAlignment(SwingConstants.RIGHT);
                lblSearchControl.setText(createPrompt(SEARCH_IN));
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting SearchControl label", ex);
            }
        }
        return lblSearchControl;
    }

    /**
     * getSearchByLabel - get the label for the search by combo - created on the first call
     */

    private JLabel getSearchByLabel() {
        if (lblSearchBy == null) {
            try {
                lblSearchBy = new JLabel();
                lblSearchBy.setHorizontalAlignment(SwingConstants.RIGHT);
                lblSearchBy.setText(createPrompt(SEARCH_BY));
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting SearchBy label", ex);
            }
        }
        return lblSearchBy;
    }

    /**
     * getSearchByCombo - get the search by combo box - creates a new combo if it has not been created already return the search by combo interface reference
     */

    private JComboBox getSearchByCombo() {
        if (selSearchBy == null) {
            try {
                selSearchBy = new JComboBox();
                selSearchBy.setRenderer(new DefaultListCellRenderer());

                // The attribute lists are refilled before updateSearchUI shows or hides their rows
                // and resets paging.
                selSearchBy.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        updateSearchOnList();
                        updateSearchUI(true);
                    }
                });
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting SearchBy combo box", ex);
            }
        }
        return selSearchBy;
    }

    /**
     * getAttrSearchLabel - get the label for the attribute type field, created on the first call
     */

    private JLabel getAttrSearchLabel() {
        if (lblAttrSearch == null) {
            try {
                lblAttrSearch = new JLabel();
                lblAttrSearch.setHorizontalAlignment(SwingConstants.RIGHT);
                lblAttrSearch.setText(createPrompt(ATTR_SEARCH));
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting Attribute Search label", ex);
            }
        }
        return lblAttrSearch;
    }

    /**
     * getAttrSearchCombo - gets the attribute type combo box - created on the first call.
     */

    private JComboBox getAttrSearchCombo() {
        if (attrSearchCombo == null) {
            try {
                attrSearchCombo = new JComboBox();
                attrSearchCombo.setRenderer(new DefaultListCellRenderer());
                // Picking another attribute type resets paging, because stored indices belong to
                // the previous query.
                attrSearchCombo.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        invalidatePage();
                    }
                });
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting Attribute Search combo box", ex);
            }
        }
        return attrSearchCombo;
    }

    /**
     * getQualSearchLabel - get the label for the qualifier type field, created on the first call
     */

    private JLabel getQualSearchLabel() {
        if (lblQualSearch == null) {
            try {
                lblQualSearch = new JLabel();
                lblQualSearch.setHorizontalAlignment(SwingConstants.RIGHT);
                lblQualSearch.setText(createPrompt(QUAL_SEARCH));
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting Qualifier Search label", ex);
            }
        }
        return lblQualSearch;
    }

    /**
     * getQualSearchCombo - gets the qualifier Search Combo Box - if it hasn't been created a new combobox is created. returns the qualifier combo box for the user to interface with
     */

    private JComboBox getQualSearchCombo() {
        if (qualSearchCombo == null) {
            try {
                qualSearchCombo = new JComboBox();
                qualSearchCombo.setRenderer(new DefaultListCellRenderer());
                // Picking another qualifier type resets paging for the same reason as the
                // attribute combo.
                qualSearchCombo.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        invalidatePage();
                    }
                });
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting Qualifier Search combo box", ex);
            }
        }
        return qualSearchCombo;
    }

    /**
     * getScrlpnResults - get scrollpane for results - create a new scroller if it has not been used yet return the scroller interface reference
     */

    private JScrollPane getScrlpnResults() {
        if (scrlpnResults == null) {
            try {
                scrlpnResults = new JScrollPane();
                scrlpnResults.setBorder(BorderFactory.createLoweredBevelBorder());
                // The result list becomes the scroll pane's view.
                scrlpnResults.getViewport().add(getResultsList(), null);
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting ScrollPane", ex);
            }
        }
        return scrlpnResults;
    }

    /**
     * getResultsList - return the Search Results List - create a new list if not already created
     */

    private SearchResultList getResultsList() {
        if (listResults == null) {
            // The list gets this panel and the module manager.
            listResults = new SearchResultList(this, moduleMgr);
        }
        return listResults;
    }

    /**
     * getSearchResultsLabel - get the search results label, created on the first call
     */

    private JLabel getSearchResultsLabel() {
        if (lblSearchResults == null) {
            try {
                lblSearchResults = new JLabel();
                lblSearchResults.setHorizontalAlignment(SwingConstants.LEFT);
                lblSearchResults.setText(createPrompt(SEARCH_RESULTS));
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting SearchResults label", ex);
            }
        }
        return lblSearchResults;
    }

    /**
     * getMatchesFoundLabel - get the label for the "# of matches found" string - if never created a new label is created return the matches found label interface reference
     */

    private JLabel getMatchesFoundLabel() {
        if (lblMatchesFound == null) {
            try {
                lblMatchesFound = new JLabel();
                lblMatchesFound.setHorizontalAlignment(SwingConstants.RIGHT);
                // A single space rather than empty text, as setResultMessage also does, so the
                // label keeps its text height while empty.
                lblMatchesFound.setText(" ");
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting MatchesFound label", ex);
            }
        }
        return lblMatchesFound;
    }

    /**
     * getSearchInCombo - get the search In combo box - created on the first call
     */

    private JComboBox getSearchInCombo() {
        if (searchInCombo == null) {
            try {
                searchInCombo = new JComboBox();
                searchInCombo.setRenderer(new DefaultListCellRenderer());

                // On each selection change it saves the chosen name to the namespace or subset
                // property. Versions are then reloaded, and the old date is restored only when the
                // chosen name equals the name saved before this change: with "A" saved, picking
                // "A" again restores the date and picking "B" does not. After that come type
                // namespaces, search-by list, attribute lists and visibility.
                searchInCombo.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        boolean doRestore = false;
                        if (searchInCombo.getSelectedItem() != null) {
                            if (searchInCombo.getSelectedItem() instanceof NamespaceEntry) {
                                String value =
                                    ((NamespaceEntry) searchInCombo.getSelectedItem()).getNamespace().getName();
                                doRestore = getSearchNamespace("").equals(value);
                                storeProperty(NAMESPACE_PROP, value);
                            } else {
                                String value =
                                    ((SubsetEntry) searchInCombo.getSelectedItem()).getSubset().getName();
                                doRestore = getSearchSubset("").equals(value);
                                storeProperty(SUBSET_PROP, value);
                            }
                        }
                        updateVersionList(doRestore);
                        refreshTypeNamespaces(true, null);
                        updateSearchByList();
                        updateSearchOnList();
                        updateSearchUI(true);
                    }
                });
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting SearchIn combo box", ex);
            }
        }
        return searchInCombo;
    }

    /**
     * getTypeNamespaceLabel - get the label for the type namespace, created on the first call
     */

    private JLabel getTypeNamespaceLabel() {
        if (lblTypeNamespace == null) {
            try {
                lblTypeNamespace = new JLabel();
                lblTypeNamespace.setText(createPrompt(TYPE_NAMESPACE));
                lblTypeNamespace.setHorizontalAlignment(SwingConstants.RIGHT);
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting AssociationType Namespace label",
                    ex);
            }
        }
        return lblTypeNamespace;
    }

    /**
     * getTypeNamespaceCombo - returns the combobox for the type namespace - created on the first call
     */

    private JComboBox getTypeNamespaceCombo() {
        if (selTypeNamespace == null) {
            try {

                selTypeNamespace = new JComboBox();
                selTypeNamespace.setRenderer(new DefaultListCellRenderer());

                // A new type namespace changes which types exist, so the attribute and qualifier
                // lists are reloaded.
                selTypeNamespace.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        updateSearchOnList();
                    }
                });
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting Type Namespace combo box", ex);
            }
        }
        return selTypeNamespace;
    }

    /** the "Search" label */
    private JLabel searchLabel;

    private JLabel getSearchLabel() {
        if (searchLabel == null) {
            try {
                // Label in front of the concept/term radios in the top strip.
                searchLabel = new JLabel(createPrompt(SEARCH));
            } catch (Exception e) {
                Categories.uiController().error("Exception getting SearchLabel", e);
            }
        }
        return searchLabel;
    }

    /**
     * getSearchOnButtonGroupPanel - return the panel for the concept/term radio buttons
     */
    private JPanel getSearchOnButtonGroupPanel() {
        // Holds the concept/term radios in a leading-aligned flow. getSearchOnButtonGroup creates
        // the group and puts both radios in it.
        if (btngrpPanel == null) {
            try {
                btngrpPanel = new JPanel();
                btngrpPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 2));

                btnGroup = getSearchOnButtonGroup();
                btngrpPanel.add(getConceptRadioButton());
                btngrpPanel.add(getTermRadioButton());
                btngrpPanel.add(Box.createHorizontalGlue());
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting button group panel", ex);
            }
        }
        return btngrpPanel;
    }

    /**
     * getSearchOnButtonGroup - get the button group for the UI components - Concept - Term return the button group for the UI components
     * 
     */
    private ButtonGroup getSearchOnButtonGroup() {
        // Makes the concept and term radios mutually exclusive.
        if (btnGroup == null) {
            try {
                btnGroup = new ButtonGroup();
                btnGroup.add(getConceptRadioButton());
                btnGroup.add(getTermRadioButton());
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting button group", ex);
            }
        }
        return btnGroup;
    }

    /**
     * getConceptRadioButton -
     * 
     * return the button for selection - if the button hasn't been created it is created - if the property is true the button is pre-selected
     */
    private JRadioButton getConceptRadioButton() {
        // Initially selected from the saved setting, defaulting to true. The listener acts only
        // when this radio becomes selected, so each switch is handled once, by the radio that
        // gained the selection, not also by the one that lost it.
        if (rbtnConcept == null) {
            try {
                rbtnConcept =
                    new JRadioButton(CONCEPTS_BTN, apelConfig.getBooleanProperty(
                        SEARCH_CONCEPTS_PROP, true));
                rbtnConcept.setHorizontalAlignment(SwingConstants.RIGHT);

                rbtnConcept.addItemListener(new ItemListener() {

                    public void itemStateChanged(ItemEvent e) {
                        if (rbtnConcept.isSelected()) {
                            storeProperty(SEARCH_CONCEPTS_PROP, TRUE);
                            updateSearchByList();
                            updateSearchUI(true);
                        }
                    }
                });
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting concept radio button", ex);
            }
        }
        return rbtnConcept;
    }

    /**
     * getTermRadioButton - return the class level variable rbtnTerm if the class variable rbtnTerm hasn't been created - create new instance and assign the field - select the radio button if property is set to attrib false class level variable: rbtnTerm - radio button interface
     * 
     */
    private JRadioButton getTermRadioButton() {
        if (rbtnTerm == null) {
            try {
                // Starts as the negation of the same setting, so exactly one of the two radios
                // begins selected.
                rbtnTerm =
                    new JRadioButton(TERMS_BTN, ! apelConfig.getBooleanProperty(
                        SEARCH_CONCEPTS_PROP, true));
                rbtnTerm.setHorizontalAlignment(SwingConstants.RIGHT);

                rbtnTerm.addItemListener(new ItemListener() {

                    public void itemStateChanged(ItemEvent e) {
                        if (rbtnTerm.isSelected()) {
                            storeProperty(SEARCH_CONCEPTS_PROP, FALSE);
                            updateSearchByList();
                            updateSearchUI(true);
                        }
                    }
                });
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting term radio button", ex);
            }
        }

        return rbtnTerm;
    }

    private JLabel getStatusLabel() {
        if (statusLabel == null) {
            statusLabel = new JLabel();
            statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            // Prompt label for the status filter combo.
            statusLabel.setText(createPrompt(STATUS));
        }
        return statusLabel;
    }

    /**
     * Offers the ALL label followed by the three item statuses. The saved status is restored
     * through getStatusObject, defaulting to ACTIVE. A change saves the item's toString; for ALL
     * that is the label itself, which getStatusObject maps back to ALL because no status has that
     * name.
     */
    private JComboBox getStatusCombo() {
        if (statusCombo == null) {
            statusCombo = new JComboBox(new DefaultComboBoxModel(new Object[] {
                ALL, ItemStatus.ACTIVE, ItemStatus.INACTIVE, ItemStatus.DELETED }));

            String statusStr = apelConfig.getProperty(SEARCH_STATUS_PROP, ItemStatus.ACTIVE.toString());
            statusCombo.setSelectedItem(getStatusObject(statusStr));

            statusCombo.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    storeProperty(SEARCH_STATUS_PROP, statusCombo.getSelectedItem().toString());

                    updateSearchUI(true);
                }
            });
        }
        return statusCombo;
    }

    /**
     * Returns the ItemStatus whose toString equals str, else the ALL label. Example: a saved
     * ACTIVE name returns ItemStatus.ACTIVE, and any unknown string returns ALL.
     */
    private Object getStatusObject(String str) {
        for (ItemStatus status : ItemStatus.values()) {
            if (status.toString().equals(str)) {
                return status;
            }
        }

        return ALL;
    }

    /**
     * The ALL item is a String and means no filter, so null is returned; the searches then pass
     * null as the status, and done() has the list show a status column.
     */
    private ItemStatus getStatusFilter() {
        Object obj = getStatusCombo().getSelectedItem();
        if (obj instanceof String) {
            return null;
        }
        return (ItemStatus) obj;
    }

    private JLabel getSearchInLabel() {
        if (searchInLabel == null) {
            try {
                searchInLabel = new JLabel();
                searchInLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                // Starts with the namespace prompt; updateSearchInList relabels it when the mode
                // changes.
                searchInLabel.setText(createPrompt(NAMESPACE));
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting SearchIn label", ex);
            }
        }
        return searchInLabel;
    }

    /**
     * Holds the namespace/subset radios side by side; getSearchInButtonGroup makes them mutually
     * exclusive.
     */
    private JPanel getSearchInButtonGroupPanel() {
        if (searchInBtnGrpPanel == null) {
            try {
                searchInBtnGrpPanel = new JPanel();
                searchInBtnGrpPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 0, 2));

                searchInBtnGroup = getSearchInButtonGroup();
                searchInBtnGrpPanel.add(getNamespaceRadioButton());
                searchInBtnGrpPanel.add(getSubsetRadioButton());
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting button group panel", ex);
            }
        }
        return searchInBtnGrpPanel;
    }

    private ButtonGroup getSearchInButtonGroup() {
        if (searchInBtnGroup == null) {
            try {
                searchInBtnGroup = new ButtonGroup();
                searchInBtnGroup.add(getNamespaceRadioButton());
                searchInBtnGroup.add(getSubsetRadioButton());
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting button group", ex);
            }
        }
        return searchInBtnGroup;
    }

    private JCheckBox getCountOnlyBox() {
        if (countOnlyBox == null) {
            // Restored from the config, defaulting to false. Toggling saves the state and greys
            // out the page size, as updateSearchUI also does.
            countOnlyBox =
                new JCheckBox(COUNT_ONLY, apelConfig.getBooleanProperty(COUNT_ONLY_PROP, false));
            countOnlyBox.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    storeProperty(COUNT_ONLY_PROP, countOnlyBox.isSelected() ? TRUE : FALSE);
                    getPageSizeCombo().setEnabled(! countOnlyBox.isSelected());
                }
            });
        }
        return countOnlyBox;
    }

    /**
     * getNamespaceRadioButton - get the namespace radio button interface reference return the namespace radio button interface
     */
    private JRadioButton getNamespaceRadioButton() {
        if (rbtnNamespace == null) {
            try {
                // Selected at start unless the config records subset mode. On selection it saves
                // the mode, refills the search-in combo, reloads versions without restoring a
                // date, rebuilds the search-by list and recomputes the layout.
                rbtnNamespace =
                    new JRadioButton(NAMESPACE, apelConfig.getBooleanProperty(SEARCH_BY_NAMESPACE_PROP, true));
                rbtnNamespace.setHorizontalAlignment(SwingConstants.RIGHT);
                rbtnNamespace.addItemListener(new ItemListener() {

                    public void itemStateChanged(ItemEvent e) {
                        if ( ((JRadioButton) e.getSource()).isSelected()) {
                            storeProperty(SEARCH_BY_NAMESPACE_PROP, TRUE);
                            updateSearchInList();
                            updateVersionList(false);
                            updateSearchByList();
                            updateSearchUI(true);
                        }
                    }
                });
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting Namespace radio button", ex);
            }
        }
        return rbtnNamespace;
    }

    /**
     * getSubsetRadioButton - get the subset radio button return the subset radio button reference
     */
    private JRadioButton getSubsetRadioButton() {
        if (rbtnSubset == null) {
            try {
                rbtnSubset =
                    new JRadioButton(SUBSET, !apelConfig.getBooleanProperty(SEARCH_BY_NAMESPACE_PROP, true));
                rbtnSubset.setHorizontalAlignment(SwingConstants.RIGHT);
                rbtnSubset.addItemListener(new ItemListener() {

                    public void itemStateChanged(ItemEvent e) {
                        if ( ((JRadioButton) e.getSource()).isSelected()) {
                            storeProperty(SEARCH_BY_NAMESPACE_PROP, FALSE);
                            updateSearchInList();
                            updateVersionList(false);
                            updateSearchByList();
                            updateSearchUI(true);
                        }
                    }
                });
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting Subset radio button", ex);
            }
        }
        return rbtnSubset;
    }

    /**
     * Writes the value and saves the config file at once, so a choice survives a crash. A failed
     * save is only printed; the value remains in memory.
     */
    private void storeProperty(String propName, String value) {
        apelConfig.storeProperty(propName, value);
        //save Change immediately
        try{
            apelConfig.saveProperties();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns def when no namespace has been saved.
     */
    private String getSearchNamespace(String def) {
        return apelConfig.getProperty(NAMESPACE_PROP, def);
    }

    private String getSearchSubset(String def) {
        return apelConfig.getProperty(SUBSET_PROP, def);
    }

    /**
     * Paging state. firstResultIdx is the row of the first item shown, lastResultIdx one past the
     * last, totalResults the server's count, moreResults whether the server returned a surplus
     * row, and lastPage the page count. -1 and false mean no valid page, as set by invalidatePage.
     */
    private int firstResultIdx = -1;
    private int lastResultIdx = -1;
    private long totalResults = -1;
    private boolean moreResults = false;
    private int lastPage = -1;

    /**
     * A new SearchMgr is created for each search on the worker thread and closed when it ends.
     */
    private SearchMgr searchMgr;

    /**
     * The current worker; its done() checks isCancelled on this reference.
     */
    private SwingWorker<SearchResult, Void> fSwingWorker;

    private JLabel getPageSizeLabel() {
        if (lblPageSize == null) {
            try {
                lblPageSize = new JLabel();
                lblPageSize.setHorizontalAlignment(SwingConstants.RIGHT);
                lblPageSize.setText(createPrompt(MAX_RESULTS));
            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting MaxResults label", ex);
            }
        }
        return lblPageSize;
    }

    private JComboBox getPageSizeCombo() {
        if (selPageSize == null) {
            try {
                // Editable combo that offers 10, 50 and 100, restores the saved size (default
                // "10") and limits typing to three digits. Both selection and key release save a
                // non-empty value and re-check whether searching is allowed.
                selPageSize = new JComboBox();

                // set the width and height of the combox ....
                selPageSize.setMinimumSize(new Dimension(120, 21));
                selPageSize.setPreferredSize(new Dimension(120, 21));

                // Capacity 5 for the three preset sizes.
                final Vector<String> searchLimits = new Vector<String>(5);

                searchLimits.add("10");
                searchLimits.add("50");
                searchLimits.add("100");

                selPageSize.setModel(new DefaultComboBoxModel(searchLimits));
                selPageSize.setEditable(true);
                // A saved size that is not a preset still shows, because the combo is editable.
                selPageSize.setSelectedItem(apelConfig.getProperty(PAGE_SIZE_PROP, "10"));

                selPageSize.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // An empty field is not saved, so the last good size stays in the config.
                        if (isPageSizeOK()) {
                            storeProperty(PAGE_SIZE_PROP, (String) selPageSize.getSelectedItem());
                        }
                        testValidSearchData();
                    }
                });

                // add the key listener for the search limit
                // combo box ... this restricts the editor to allow
                // only up to three digits in the field.
                selPageSize.getEditor().getEditorComponent().addKeyListener(new KeyListener() {

                    public void keyPressed(KeyEvent e) {
                        // not used ...
                    }

                    public void keyReleased(KeyEvent e) {
                        if (isPageSizeOK()) {
                            // Saves the editor text on every key release, so the typed size
                            // persists without pressing Enter.
                            storeProperty(PAGE_SIZE_PROP, (String) selPageSize.getEditor().getItem());
                        }
                        testValidSearchData();
                    }

                    public void keyTyped(KeyEvent e) {
                        // A digit passes only while the editor holds fewer than 3 characters;
                        // anything else is consumed, with a beep for printable characters.
                        // Example: with "100" shown, typing 5 beeps and the text stays "100".
                        char c = e.getKeyChar();

                        if (((String) getPageSizeCombo().getEditor().getItem()).length() < 3
                            && Character.isDigit(c)) {
                            // keyTyped fires before the character reaches the editor, so the check
                            // is deferred until the text includes it.
                            SwingUtilities.invokeLater(new Runnable() {

                                public void run() {
                                    testValidSearchData();
                                }
                            });
                        } else {
                            if (! Character.isISOControl(c)) {
                                Toolkit.getDefaultToolkit().beep();
                            }

                            e.consume();
                        }
                    }
                });

            } catch (Throwable ex) {
                Categories.uiController().error("Exception getting MaxResults combo box", ex);
            }
        }
        return selPageSize;
    }

    /**
     * Count-only needs no page size; otherwise any non-empty text passes here, and
     * hasValidSearchParameters later requires it to parse to a positive number.
     */
    private boolean isPageSizeOK() {
        if (getCountOnlyBox().isSelected()) {
            return true;
        }

        String maxLength = (String) getPageSizeCombo().getEditor().getItem();

        return (maxLength.length() > 0);
    }

    /**
     * Parses the editor text and returns -1 for empty or unparsable input. Example: "" gives -1
     * and "050" gives 50.
     */
    private int getPageSize() {
        try {
            String maxLength = (String) getPageSizeCombo().getEditor().getItem();
            return Integer.parseInt(maxLength);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private JPanel getPageBtnPanel() {
        if (pageBtnPanel == null) {
            // In right-to-left locales the back and forward icons swap, so the previous-page arrow
            // points against the reading direction.
            boolean ltr =
                ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();

            pageBtnPanel = new JPanel(new GridBagLayout());

            prevPageBtn = new JButton();
            // Uses the top margin on all four sides to make the button square around its icon.
            int margin = prevPageBtn.getMargin().top;
            prevPageBtn.setMargin(new Insets(margin, margin, margin, margin));
            // Falls back to text arrows when the image resource is missing.
            Icon icon = ApelResourceMgr.getImageIcon( (ltr ? "back.gif" : "forward.gif"));
            if (icon != null) {
                prevPageBtn.setIcon(icon);
            } else {
                prevPageBtn.setText(ltr ? "<<" : ">>");
            }
            prevPageBtn.setToolTipText(PREV_PAGE_TIP);
            prevPageBtn.setEnabled(false);
            prevPageBtn.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    performSearch(PREVIOUS_PAGE);
                }
            });
            pageBtnPanel.add(prevPageBtn, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(3, 2, 3, 2), 0, 0));

            pagePanel = new JPanel(new GridBagLayout());
            // Hidden until setPageNumber runs after the first finished search.
            pagePanel.setVisible(false);

            JLabel label = new JLabel(PAGE);
            pagePanel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 2, 3, 2), 0, 0));

            // Six columns wide; Enter runs performSearch with PAGE_SEARCH.
            pageField = new NumberOnlyTextField(6);
            pageField.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    performSearch(PAGE_SEARCH);
                }
            });
            pagePanel.add(pageField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 2, 3, 2), 0, 0));

            pagesLabel = new JLabel(PAGES);
            pagePanel.add(pagesLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.LINE_END, GridBagConstraints.NONE, new Insets(3, 2, 3, 2), 0, 0));

            pageBtnPanel.add(pagePanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 2, 3, 2), 0, 0));

            nextPageBtn = new JButton();
            nextPageBtn.setMargin(new Insets(margin, margin, margin, margin));
            icon = ApelResourceMgr.getImageIcon( (ltr ? "forward.gif" : "back.gif"));
            if (icon != null) {
                nextPageBtn.setIcon(icon);
            } else {
                nextPageBtn.setText(ltr ? ">>" : "<<");
            }
            nextPageBtn.setToolTipText(NEXT_PAGE_TIP);
            nextPageBtn.setEnabled(false);
            nextPageBtn.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent ae) {
                    performSearch(NEXT_PAGE);
                }
            });
            pageBtnPanel.add(nextPageBtn, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(3, 2, 3, 2), 0, 0));
        }
        return pageBtnPanel;
    }

    /**
     * Resets all paging state so that the previous, next and page jumps cannot reuse indices from
     * an earlier query; both buttons disable as a result. It dereferences the page buttons, so it
     * must not run before getPageBtnPanel.
     */
    private void invalidatePage() {
        firstResultIdx = -1;
        lastResultIdx = -1;
        totalResults = -1;
        moreResults = false;
        lastPage = -1;

        enablePageButtons();
    }

    private void enablePageButtons() {
        // Previous is enabled when the page starts after row 0, next when the last query returned
        // a surplus row. Example: with size 10 the second page has firstResultIdx 10, so previous
        // is enabled.
        prevPageBtn.setEnabled(firstResultIdx > 0);
        nextPageBtn.setEnabled(moreResults);
    }

    /**
     * Turns a paging code into the first row to fetch. Example with size 10: NEXT_PAGE after rows
     * 10-19 gives 20, PREVIOUS_PAGE from 10 gives 0 and from 5 is clamped to 0. PAGE_SEARCH for
     * page 3 gives 20, page 0 or an empty field gives 0, and page 9 with lastPage 4 is capped to
     * 30. NEW_SEARCH gives 0. done() calls it again to record firstResultIdx, while the inputs are
     * still disabled.
     */
    private int getStartingIndex(int pagingCode) {
        int pageSize = getPageSize();
        int idx;

        switch (pagingCode) {
        case NEXT_PAGE:
            return lastResultIdx;
        case PREVIOUS_PAGE:
            idx = firstResultIdx - pageSize;
            return (idx < 0 ? 0 : idx);

        case PAGE_SEARCH:
            idx = getSelectedPageNumber();
            if (idx == 0) {
                return 0;
            }
            if (lastPage > 0 && idx > lastPage) {
                idx = lastPage;
            }
            return (idx - 1) * pageSize;
        }

        return 0;
    }

    /**
     * An empty field means page 0, which getStartingIndex treats as the first row.
     */
    private int getSelectedPageNumber() {
        String s = pageField.getText();
        if (s.equals("")) {
            return 0;
        }

        return Integer.parseInt(s);
    }

    private void setPageNumber(int count) {
        int pageSize = getPageSize();
        // Ceiling division of the total by the page size. Example: 25 results at size 10 give (25
        // + 9) / 10 = 3 pages. An unknown total of -1 gives (-1 + 9) / 10 = 0, which
        // getStartingIndex does not use as a cap.
        lastPage = (int) ((totalResults + pageSize - 1) / pageSize);

        // Nothing shown or no valid page shows page 0. Otherwise the page is firstResultIdx /
        // pageSize + 1; for example, first row 20 at size 10 is page 3.
        if ( (count == 0) || (firstResultIdx < 0)) {
            pageField.setText("0");
            pagesLabel.setText(MessageFormat.format(PAGES, 0, 0));
        } else {
            pageField.setText( (firstResultIdx / pageSize) + 1 + "");
            pagesLabel.setText(MessageFormat.format(PAGES, lastPage));
        }
        // Jumping makes sense only with more than one page.
        pageField.setEnabled(lastPage > 1);

        pagePanel.setVisible(true);
    }

    // clear out the result count
    private void clearResultCount() {
        setResultMessage(" ", false);
    }

    /**
     * A negative count blanks the label. Otherwise it shows the rows shown and the total, in red
     * when alert says more pages exist.
     */
    private void setResultCount(int count, boolean alert) {
        if (count < 0) {
            setResultMessage(" ", alert);
        } else {
            setResultMessage(MessageFormat.format(MATCHES_FOUND, count, totalResults), alert);
        }
    }

    private void setResultMessage(String mess, boolean alert) {

        JLabel label = getMatchesFoundLabel();

        if (alert) {
            label.setForeground(Color.red); // alert user that limit hit
        } else {
            label.setForeground(Color.black); // set to default
        }

        // Empty text becomes a space, as in getMatchesFoundLabel.
        label.setText(mess.equals("") ? " " : mess);
    }

    /**
     * Rebuilds the panel from scratch; called on connection close. The nulled fields are recreated
     * by the getters during initialize, while fields not nulled here (the count-only box, status
     * and search labels, version and search-in labels, page button panel and transfer button) are
     * reused as they are. configure is not called, so the lists stay empty until connectionOpen.
     */
    public void clearSearch() {
        // null out the items that have been initalized.
        lblPageSize = null;
        selPageSize = null;
        btnSearch = null;
        lblSearchFor = null;
        txtSearchCombo = null;
        lblSearchBy = null;
        selSearchBy = null;

        lblAttrSearch = null;
        lblQualSearch = null;
        listResults = null;
        scrlpnResults = null;
        lblSearchResults = null;
        lblMatchesFound = null;
        lblTypeNamespace = null;
        selTypeNamespace = null;
        attrSearchCombo = null;
        qualSearchCombo = null;
        searchInCombo = null;
        btngrpPanel = null;
        btnGroup = null;
        rbtnConcept = null;
        rbtnTerm = null;
        statusCombo = null;
        searchInBtnGrpPanel = null;
        searchInBtnGroup = null;
        rbtnNamespace = null;
        rbtnSubset = null;
        versionPanel = null;

        removeAll();
        try {
            initialize();
            this.repaint();
        } catch (Exception ex) {
            Categories.uiController().error("Exception in SearchViewer.clearSearch()", ex);
            ApelApp.showErrorMsg(LOAD_ERROR, ERROR_TITLE, this);
        }
    }

    /*----------------------------------------------------------------------------------------------
     * Control functions
     *----------------------------------------------------------------------------------------------*/

    public void enableSearch(boolean enable) {

        // While disconnected the button is left as it is, so neither enabling nor disabling
        // happens.
        if (isConnectionOpen) {
            getSearchButton().setEnabled(enable);
        }
    }

    /**
     * Both the search text and the page size must pass; passing also restores the search button as
     * the default button.
     */
    private void testValidSearchData() {
        if (isSearchTextOK() && isPageSizeOK()) {
            enableSearch(true);
            // set default button on search button
            setDefaultButton(getSearchButton());
        } else {
            enableSearch(false);
        }
    }

    private boolean isSearchTextOK() {
        // Reads the editor text, not the selected item, so typed but uncommitted text counts.
        // Whitespace-only text passes here and is rejected later by the trimmed check in
        // hasValidSearchParameters.
        int searchTextLength = ((JTextField) getSearchCombo().getEditor().getEditorComponent()).getText().length();
        return (searchTextLength > 0);
    }

    void btnSearch_actionPerformed(ActionEvent e) {
        // A JButton's action command defaults to its text, so the current label decides between
        // starting a search and cancelling one.
        if (e.getActionCommand().equals(SEARCH_BTN)) {
            performSearch(NEW_SEARCH);
        } else if (e.getActionCommand().equals(CANCEL)) {
            cancelSearch();
        }
    }

    void performSearch() {
        // Entry point that starts a fresh search from page one.
        performSearch(NEW_SEARCH);
    }

    /**
     * Ignores the request while the search button is disabled, validates the input, and disables
     * the inputs. It then moves the pattern to the top of the history, turns the button into
     * Cancel, clears the results and runs doSearch on a SwingWorker. doSearch reads the Swing
     * controls from the worker thread, which is one reason the inputs stay disabled until done()
     * runs.
     */
    private void performSearch(int pagingCode) {

        // ignore requests while the search button is disabled
        if (!getSearchButton().isEnabled()) {
            return;
        }

        if (!hasValidSearchParameters()) {
            return;
        }

        getSearchButton().setEnabled(false);

        // The wait cursor goes on the panel; the Cancel button gets the default cursor back below
        // so it still looks clickable.
        ApelApp.setCursor(getSearchVwr(), Cursor.WAIT_CURSOR);

        // disable the controls during the search
        enableNewSearch(false);

        Categories.ui().debug("Search Started");

        // move the search value to the top of the history
        String val = (String) getSearchCombo().getSelectedItem();
        // Removing and then inserting at 0 keeps a single copy of the pattern at the head of the
        // history; an existing entry just moves to the top, and selecting index 0 keeps it in the
        // editor.
        getSearchCombo().removeItem(val);
        getSearchCombo().insertItemAt(val, 0);
        getSearchCombo().setSelectedIndex(0);

        // set the search button text to cancel
        getSearchButton().setText(CANCEL);
        // Re-enabled as Cancel, and enableNewSearch skips this button, so the user can still
        // cancel.
        getSearchButton().setEnabled(true);

        ApelApp.setCursor(getSearchButton(), Cursor.DEFAULT_CURSOR);

        // Old rows and the count are cleared before the worker starts, so nothing stale shows
        // during the search.
        getResultsList().clearList();
        clearResultCount();

        // Should do all access to DB from this thread
        this.fSwingWorker = new SwingWorker<SearchResult, Void>() {
            // Holds a failure from doSearch so that done() can report it itself instead of get()
            // throwing.
            Exception exception = null;

            @Override
            protected SearchResult doInBackground() throws Exception {

                // Creates a new search manager for this run, on the worker thread.
                searchMgr = new SearchMgr();

                Categories.ui().debug("SearchMgr created");

                try {
                    return doSearch(pagingCode);
                } catch (Exception e) {
                    exception = e;
                }
                finally{
                    Categories.ui().debug("Search done");

                    try {
                        // Closed whether the search succeeded or failed; a failure to close is
                        // only logged as a warning.
                        searchMgr.close();
                    } catch (Exception e) {
                        Categories.ui().warn(
                            "Search Manager failed to close query - " + e.getMessage());
                    }
                }

                // Reached only after doSearch threw; done() sees the stored exception first and
                // reports it.
                return new SearchResult();
            }

            // Runs on the event-dispatch thread once doInBackground finishes or the worker is
            // cancelled. It restores the Search button and picks the result, which is empty on
            // cancel or error. It then derives paging: the query asked for pageSize + 1 rows, so a
            // surplus row means another page exists, and only pageSize rows are shown.
            @Override
            protected void done() {
                // update the button
                Categories.ui().debug("Resetting search controls ..");

                getSearchButton().setText(SEARCH_BTN);
                getSearchButton().setEnabled(true);

                DTSObject[] results;

                // Recomputed from the same state doSearch used, so the recorded first row matches
                // the fetched one.
                int startIdx = getStartingIndex(pagingCode);
                int pageSize = getPageSize();
                int limit = pageSize + 1;

                String pattern = ((String) getSearchCombo().getSelectedItem()).trim();
                SearchBy searchBy = (SearchBy) getSearchByCombo().getSelectedItem();

                SearchResult result;
                if (fSwingWorker.isCancelled()) {
                    setResultMessage(INTERRUPTED, true);
                    result = new SearchResult();
                } else {
                    if (exception != null) {
                        Categories.ui().debug("Exception in search : " + exception.getMessage());
                        exception.printStackTrace();

                        ApelApp.showErrorMsg(SEARCH_ERROR, ERROR_TITLE, SearchViewer.this);
                        result = new SearchResult();

                    } else {
                        try {
                            result = get();
                        } catch (Exception ee) {
                            Categories.ui().debug("Exception in search : " + ee.getMessage());
                            ee.printStackTrace();

                            ApelApp.showErrorMsg(SEARCH_ERROR, ERROR_TITLE, SearchViewer.this);
                            result = new SearchResult();
                        }
                    }
                }

                results = result.getResults();
                // Example at size 10: 11 rows give moreResults true, 10 rows shown and a red
                // count; 7 rows give false and all 7 shown. In count-only mode moreResults is
                // always false.
                moreResults = !getCountOnlyBox().isSelected() && results.length > pageSize;
                limit = moreResults ? pageSize : results.length;
                totalResults = result.getTotalCount();

                setResultCount(limit, moreResults);

                firstResultIdx = startIdx;
                // Example: a page starting at 20 with 10 rows shown gives 30, where the next
                // NEXT_PAGE begins.
                lastResultIdx = firstResultIdx + limit; // don't count 'extra'
                // result

                getResultsList().setShowStatus(getStatusFilter() == null);

                // Copy results to results panel
                getResultsList().loadResults(results, limit, pattern, searchBy);

                // The inputs are re-enabled before setPageNumber and enablePageButtons, so their
                // own rules for the page field and the arrows override this blanket enable.
                enableNewSearch(true);
                setPageNumber(limit);
                enablePageButtons();

                // false keeps the paging state just recorded while the subset/term, page-size and
                // visibility rules are applied again.
                updateSearchUI(false);

                ApelApp.setCursor(getSearchButton(), Cursor.DEFAULT_CURSOR);
                ApelApp.setCursor(getSearchVwr(), Cursor.DEFAULT_CURSOR);
            }
        };

        // Starts the background search; the rest of this method has already run on the
        // event-dispatch thread.
        fSwingWorker.execute();
    }

    /**
     * Called from the Cancel button and on connection close. It disables the search button; done()
     * of a running worker turns it back on.
     */
    public void cancelSearch() {

        getSearchButton().setEnabled(false);

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (fSwingWorker != null) {
                }
            }
        });
    }

    private void enableNewSearch(boolean b) {
        enableNewSearch(this, b);
    }

    /**
     * Walks the component tree, recursing into each container that has children, and sets every
     * component, panels and labels included, to b. The search button is the one exception, so it
     * can act as Cancel during a search.
     */
    private void enableNewSearch(Container c, boolean b) {
        Component[] comps = c.getComponents();
        for (int i = 0; i < comps.length; i++) {
            Component comp = comps[i];
            if (comp instanceof Container) {
                if ( ((Container) comp).getComponentCount() > 0) {
                    enableNewSearch((Container) comp, b);
                }

            }
            if (comp.equals(getSearchButton())) {
                continue;
            }

            comp.setEnabled(b);
        }
    }

    /**
     * Checks the search in order and shows the first failure: a non-blank pattern and a search-in
     * selection, then per-kind rules. A code with '*' needs confirmation; an id must be a
     * non-negative int ("0" passes, "-3" and "abc" fail); a kind must name a known kind. Attribute
     * searches need an attribute type, and qualifier searches a qualifier too. Finally the page
     * size must parse to a positive number; this check applies in count-only mode as well.
     */
    private boolean hasValidSearchParameters() {
        String pattern = ((String) getSearchCombo().getSelectedItem()).trim();

        if (pattern.length() == 0) {
            ApelApp.showErrorMsg(PATTERN_ERROR, ERROR_TITLE, this);
            return false;
        }

        if (getSearchInCombo().getSelectedItem() == null) {
            String name = getNamespaceRadioButton().isSelected() ? NAMESPACE : SUBSET;
            ApelApp.showErrorMsg(MessageFormat.format(SEARCH_IN_ERROR, name), ERROR_TITLE, this);
            return false;
        }

        SearchBy searchBy = (SearchBy) getSearchByCombo().getSelectedItem();

        // Name and name-and-synonym searches need no further checks.
        if (searchBy != SearchBy.SBNAME && searchBy != SearchBy.SBNAMESYNS) {

            if (searchBy == SearchBy.SBCODE) {
                if (pattern.contains("*")) {
                    if (!ApelApp.showConfirmMsg(CODE_MESSAGE, ERROR_TITLE, this)) {
                        return false;
                    }
                }
            } else if (searchBy == SearchBy.SBID) {
                try {
                    int n = Integer.parseInt(pattern);
                    if (n < 0) {
                        throw new NumberFormatException();
                    }
                } catch (NumberFormatException nfe) {
                    ApelApp.showErrorMsg(ID_ERROR, ERROR_TITLE, this);
                    return false;
                }
            } else if (searchBy == SearchBy.SBKIND) {
                try {
                    // Kind is offered only for a single Ontylog namespace, so the search-in
                    // selection is a NamespaceEntry here.
                    Namespace space = ((NamespaceEntry) getSearchInCombo().getSelectedItem()).getNamespace();
                    if (getKindForName(pattern, space) == null) {
                        ApelApp.showErrorMsg(KIND_MESSAGE, ERROR_TITLE, this);
                        return false;
                    }
                } catch (DTSException e) {
                    handleDTSException(KIND_ERROR, e);
                    return false;
                }
            } else {
                // A selected index below 0 means the type list was empty or nothing was picked.
                if (getAttrSearchCombo().getSelectedIndex() < 0) {
                    ApelApp.showErrorMsg(SEARCH_TYPE_ERROR, ERROR_TITLE, this);
                    return false;
                }

                if (searchBy == SearchBy.SBCONASSOCQUAL || searchBy == SearchBy.SBCONPROPQUAL
                    || searchBy == SearchBy.SBTERMASSOCQUAL || searchBy == SearchBy.SBTERMPROPQUAL) {
                    if (getQualSearchCombo().getSelectedIndex() < 0) {
                        ApelApp.showErrorMsg(SEARCH_TYPE_ERROR, ERROR_TITLE, this);
                        return false;
                    }
                }
            }
        }

        if (getPageSize() <= 0) {
            ApelApp.showWarningMsg(PAGE_SIZE_ERROR, this);
            return false;
        }

        return true;
    }

    /**
     * Variant used by doConceptSearch, which has only the content id.
     */
    private Kind getKindForName(String name, int nsid) throws DTSException {
        return getKindForName(name, NamespaceManager.findNamespaceById(nsid));
    }

    private Kind getKindForName(String name, Namespace space) throws DTSException {
        // NO_KIND's name matches case-insensitively without a server call. Otherwise the kinds of
        // the namespace are searched, or those of its linked namespace when the linked id is
        // positive, and the first case-insensitive match is returned, or null if none matches.
        if (name.equalsIgnoreCase(Kind.NO_KIND.toString())) {
            return Kind.NO_KIND;
        } else {
            // kinds of an extension namespace belong to its linked namespace
            int nsid =
                (space.getLinkedNamespaceId() > 0) ? space.getLinkedNamespaceId() : space.getId();
            Kind[] kinds = DTSAppManager.getDtsQuery().getOntylogConceptQuery().getKinds(nsid);
            for (Kind kind : kinds) {
                if (kind.getName().equalsIgnoreCase(name)) {
                    return kind;
                }
            }

        }

        return null;
    }

    /**
     * doSearch - perform the database search
     */

    private SearchResult doSearch(int pagingCode) throws Exception {
        // Runs on the worker thread. In count-only mode page size and limit stay 0 and the count
        // stays -1. Otherwise limit is pageSize + 1 so that a surplus row signals another page; a
        // new search sends -1 so the server counts again, and paging reuses totalResults. Example:
        // size 50 gives limit 51.
        int startIdx = getStartingIndex(pagingCode);
        int pageSize = 0;
        int limit = 0;
        long count = -1L;

        if (!getCountOnlyBox().isSelected()) {
            pageSize = getPageSize();
            limit = pageSize + 1;
            count = (pagingCode == NEW_SEARCH) ? -1 : totalResults;
        }

        Categories.ui().debug("Start doSearch.");

        SearchResult result;
        if (getConceptRadioButton().isSelected()) {
            // The concept/term radio picks the search family.
            result = doConceptSearch(startIdx, limit, count);
        } else {
            result = doTermSearch(startIdx, limit, count);
        }

        Categories.ui().debug("Finish doSearch.");
        return result;
    }

    /**
     * doConceptSearch - perform search for 'Concept' data objects
     */

    private SearchResult doConceptSearch(int startIdx, int limit, long count) throws Exception {
        // Gathers the inputs from the controls, builds the attribute descriptor and the options,
        // and dispatches on SearchBy to the matching SearchMgr call. Each attribute case also adds
        // its type to casd, the descriptor the options receive when the search tip is shown. The
        // attribute and qualifier selections are read for every search, but only the cases that
        // use them read them.
        SearchResult result = null;
        boolean isSubsetSearch = getSubsetRadioButton().isSelected();

        String pattern = ((String) getSearchCombo().getSelectedItem()).trim();
        SearchBy searchBy = (SearchBy) getSearchByCombo().getSelectedItem();

        Date snapShotDate = getSelectedDate();
        ItemStatus statusFilter = getStatusFilter();

        SearchType searchType = (SearchType) getAttrSearchCombo().getSelectedItem();
        DTSObject searchAttr = null;
        if (searchType != null) {
            searchAttr = searchType.getTypeObject();
        }

        SearchType searchQualType = (SearchType) getQualSearchCombo().getSelectedItem();
        QualifierType searchQual = null;
        if (searchQualType != null) {
            searchQual = (QualifierType) searchQualType.getTypeObject();
        }

        int contentId;

        // The content id is the subset id in subset mode and the namespace id otherwise.
        if (isSubsetSearch) {
            contentId = ((SubsetEntry) getSearchInCombo().getSelectedItem()).getSubset().getId();
        } else {
            contentId =
                ((NamespaceEntry) getSearchInCombo().getSelectedItem()).getNamespace().getId();
        }

        // attribute set descriptor
        ConceptAttributeSetDescriptor casd = buildCASD(snapShotDate);

        DTSSearchOptions options =
            buildConceptSearchOptions(contentId, isSubsetSearch, snapShotDate, statusFilter, limit,
                startIdx, casd);

        try {
            switch (searchBy) {
            case SBCONPROP:
                casd.addPropertyType((DTSPropertyType) searchAttr);
                result =
                    searchMgr.findConceptsWithPropertyMatching(
                        (DTSPropertyType) searchAttr, pattern, options, count);
                break;

            case SBCONPROPQUAL:
                casd.addPropertyType((DTSPropertyType) searchAttr);
                result =
                    searchMgr.findConceptsWithPropertyQualifierMatching(
                        (DTSPropertyType) searchAttr, searchQual, pattern, options, count);
                break;

            case SBCONASSOCQUAL:
                casd.addConceptAssociationType((AssociationType) searchAttr);
                result =
                    searchMgr.findConceptsWithConceptAssociationQualifierMatching(
                        (AssociationType) searchAttr, searchQual, pattern, options, count);
                break;

            case SBROLE:
                casd.addRoleType((DTSRoleType) searchAttr);
                result =
                    searchMgr.findConceptsWithRoleMatching((DTSRoleType) searchAttr, pattern,
                        options, count);
                break;

            case SBINVROLE:
                casd.addInverseRoleType((DTSRoleType) searchAttr);
                result =
                    searchMgr.findConceptsWithInverseRoleMatching((DTSRoleType) searchAttr, pattern,
                        options, count);
                break;

            case SBSYNONYM:
                casd.addSynonymType((AssociationType) searchAttr);
                result =
                    searchMgr.findConceptsWithSynonymMatching((AssociationType) searchAttr, pattern,
                        options, count);
                break;

            case SBCONASSOC:
                casd.addConceptAssociationType((AssociationType) searchAttr);
                result =
                    searchMgr.findConceptsWithConceptAssociationMatching(
                        (AssociationType) searchAttr, pattern, options, count);
                break;

            case SBINVCONASSOC:
                casd.addInverseConceptAssociationType((AssociationType) searchAttr);
                result =
                    searchMgr.findConceptsWithInverseConceptAssociationMatching(
                        (AssociationType) searchAttr, pattern, options, count);
                break;

            // Adds all synonym types to the descriptor and then continues into the name search,
            // whose boolean argument is true only for this case.
            case SBNAMESYNS:
                casd.setAllSynonymTypes(true);
                // falls through to the name search
            case SBNAME:
                result =
                    searchMgr.findConceptsWithNameMatching(pattern, options,
                        (searchBy == SearchBy.SBNAMESYNS), count);
                break;

            case SBCODE:
                // Code and id lookups take neither a count nor a stored total.
                result = searchMgr.findConceptByCode(pattern, options);
                break;

            case SBID:
                result = searchMgr.findConceptById(pattern, options);
                break;

            case SBKIND:
                // The kind is resolved again from the content id; hasValidSearchParameters has
                // already checked that it exists.
                Kind kind = getKindForName(pattern, contentId);
                result = searchMgr.findConceptsWithKindMatching(kind, options, count);
                break;
            default:
                break;
            }

            // The panel cursor is reset on both the return and the rethrow path.
            setCursor(Cursor.getDefaultCursor());
            return result;
        } catch (Exception e) {
            setCursor(Cursor.getDefaultCursor());
            throw e;
        }
    }

    private ConceptAttributeSetDescriptor buildCASD(Date snapShotDate) {
        // Descriptor named "search", tied to the snapshot date of the chosen version.
        ConceptAttributeSetDescriptor casd = new ConceptAttributeSetDescriptor("search");

        casd.setSnapshotDate(snapShotDate);

        return casd;
    }

    private DTSSearchOptions buildConceptSearchOptions(int contentId, boolean subsetSearch,
        Date snapshotDate, ItemStatus statusFilter, int limit, int startingIdx,
        ConceptAttributeSetDescriptor casd) {
        // Combines row limit, content id and the first row. Example: page 3 at size 10 sends limit
        // 11 and first result 20. A null status means no filter.
        DTSSearchOptions options =
            new DTSSearchOptions(limit, contentId,
                isShowSearchTip() ? casd : ConceptAttributeSetDescriptor.NO_ATTRIBUTES);

        options.setSubsetSearch(subsetSearch);
        options.setSnapshotDate(snapshotDate);
        options.setStatus(statusFilter);
        options.setFirstResult(startingIdx);

        return options;
    }

    /**
     * Term counterpart of doConceptSearch. Terms are searched only within a namespace, so the
     * search-in selection is cast to NamespaceEntry. Each attribute case adds its type to tasd
     * before calling SearchMgr; name, code and id searches use only the pattern and options.
     */
    private SearchResult doTermSearch(int startIdx, int limit, long count) throws Exception {
        SearchResult result = null;
        String pattern = ((String) getSearchCombo().getSelectedItem()).trim();

        SearchType searchType = (SearchType) getAttrSearchCombo().getSelectedItem();
        DTSObject searchAttr = null;
        if (searchType != null) {
            searchAttr = searchType.getTypeObject();
        }

        SearchType searchQualType = (SearchType) getQualSearchCombo().getSelectedItem();
        QualifierType searchQual = null;
        if (searchQualType != null) {
            searchQual = (QualifierType) searchQualType.getTypeObject();
        }
        SearchBy searchBy = (SearchBy) getSearchByCombo().getSelectedItem();

        Date snapShotDate = getSelectedDate();
        ItemStatus statusFilter = getStatusFilter();
        int namespaceId =
            ((NamespaceEntry) getSearchInCombo().getSelectedItem()).getNamespace().getId();

        try {
            TermAttributeSetDescriptor tasd = buildTASD(snapShotDate);

            TermSearchOptions options =
                buildTermSearchOptions(namespaceId, snapShotDate, statusFilter, limit, startIdx,
                    tasd);

            switch (searchBy) {
            case SBTERMPROP:
                tasd.addPropertyType((DTSPropertyType) searchAttr);
                result =
                    searchMgr.findTermsWithPropertyMatching((DTSPropertyType) searchAttr, pattern,
                        options, count);
                break;

            case SBTERMASSOC:
                tasd.addTermAssociationType((AssociationType) searchAttr);
                result =
                    searchMgr.findTermsWithTermAssociationMatching((AssociationType) searchAttr,
                        pattern, options, count);
                break;

            case SBINVTERMASSOC:
                tasd.addInverseTermAssociationType((AssociationType) searchAttr);
                result =
                    searchMgr.findTermsWithInverseTermAssociationMatching(
                        (AssociationType) searchAttr, pattern, options, count);
                break;

            case SBTERMPROPQUAL:
                tasd.addPropertyType((DTSPropertyType) searchAttr);
                result =
                    searchMgr.findTermsWithPropertyQualifierMatching((DTSPropertyType) searchAttr,
                        searchQual, pattern, options, count);
                break;

            case SBTERMASSOCQUAL:
                tasd.addTermAssociationType((AssociationType) searchAttr);
                result =
                    searchMgr.findTermsWithTermAssociationQualifierMatching(
                        (AssociationType) searchAttr, searchQual, pattern, options, count);
                break;

            case SBNAME:
                result = searchMgr.findTermsWithNameMatching(pattern, options, count);
                break;

            case SBCODE:
                result = searchMgr.findTermByCode(pattern, options);
                break;

            case SBID:
                result = searchMgr.findTermById(pattern, options);
                break;

            default:
                break;
            }

            setCursor(Cursor.getDefaultCursor());

            return result;
        } catch (Exception e) {
            setCursor(Cursor.getDefaultCursor());
            throw e;
        }
    }

    private TermAttributeSetDescriptor buildTASD(Date snapShotDate) {
        // Term descriptor named "search", tied to the same snapshot date as the options.
        TermAttributeSetDescriptor tasd = new TermAttributeSetDescriptor("search");

        tasd.setSnapshotDate(snapShotDate);

        return tasd;
    }

    private TermSearchOptions buildTermSearchOptions(int namespaceId, Date snapshotDate,
        ItemStatus statusFilter, int limit, int startingIdx, TermAttributeSetDescriptor tasd) {
        // Same layout as the concept options but scoped to a namespace id and without a subset
        // flag.
        TermSearchOptions options =
            new TermSearchOptions(limit, namespaceId,
                isShowSearchTip() ? tasd : TermAttributeSetDescriptor.NO_ATTRIBUTES);
        options.setSnapshotDate(snapshotDate);
        options.setStatus(statusFilter);
        options.setFirstResult(startingIdx);

        return options;
    }

    /*-------------------------------------------------------
     * Setting information / getting information about namespaces
     *------------------------------------------------------*/

    public void setNamespaceMgr(NamespaceManager namespaceManager) {
        // Stores the manager given by configure; getNamespaceMgr hands it back.
        fNamespaceManager = namespaceManager;
    }

    public NamespaceManager getNamespaceMgr() {
        return fNamespaceManager;
    }

    /**
     * SearchType - holds a search type item and its display name
     */
    private class SearchType {

        /**
         * Combo item pairing a knowledge-base type with a label of the form name [ namespace ],
         * fixed when the item is built.
         */
        DTSObject obj;
        String name;

        SearchType(DTSObject typeObj) {
            obj = typeObj;
            // The namespace is looked up by the type's namespace id; the label needs it to be
            // found. Example: a type named "Part" in namespace "Core" shows as "Part [ Core ]".
            Namespace namespace = NamespaceManager.findNamespaceById(obj.getNamespaceId());
            name = obj.getName() + " [ " + namespace.getName() + " ]";
        }

        DTSObject getTypeObject() {
            return obj;
        }

        public String toString() {
            return name;
        }
    }

    /*----------------------------------------------------------------------------------------------
     * Event listeners, listeners, topic handlers.
     *----------------------------------------------------------------------------------------------*/

    @Override
    public void connectionOpen(DtsConnectionEvent event) {
        // Configures only on a closed-to-open transition; errors are logged as warnings.
        if (!isConnectionOpen) {
            isConnectionOpen = true;

            try {
                configure();
            } catch (Exception e) {
                Categories.ui().warn("Error while processing connection action", e);
            }
        }
    }

    @Override
    public void connectionClose(DtsConnectionEvent event) {
        // Marked closed before clearSearch, so the rebuilt lists load nothing and the search
        // button cannot be enabled.
        cancelSearch();
        isConnectionOpen = false;
        clearSearch();
    }

    /**
     * Ignored in subset mode; otherwise the work is queued on the event-dispatch thread. There,
     * results are cleared when the selected namespace can no longer be found by name (the All
     * entry excepted), and the namespace list is refreshed with the event.
     */
    public void namespaceActionOccurred(NamespaceEvent e) {

        if (!getNamespaceRadioButton().isSelected()) {
            LoggerForListeners.get().debug("Creating thread for namespace event: NO");
            return;
        }

        LoggerForListeners.get().debug("Creating thread for namespace event");

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                NamespaceEntry entry = (NamespaceEntry) getSearchInCombo().getSelectedItem();
                // A selected namespace that can no longer be found by name is taken as deleted,
                // and its results are cleared. The All entry names no namespace and keeps them.
                Namespace entrySpace =
                    NamespaceManager.findNamespaceByName(entry.getNamespace().getName());

                if (entrySpace == null && !entry.equals(NamespaceEntry.ALL_ENTRY)) {
                    // assume deleted
                    getResultsList().clearList();
                }

                refreshSearchInNamespaces(e);

                Categories.ui().debug("Completed NamespaceListener.namespaceActionOccurred()");
            }
        });
    }

    /**
     * Subset counterpart: ignored in namespace mode, run on the event-dispatch thread. A selection
     * that is missing or can no longer be found by name clears the results, then the subset list
     * is refreshed.
     */
    public void subsetActionOccurred(SubsetEvent e) {
        if (!getSubsetRadioButton().isSelected()) {
            return;
        }

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                LoggerForListeners.get().debug("Processing subset action");
                SubsetEntry entry = (SubsetEntry) getSearchInCombo().getSelectedItem();
                Subset entrySubset = (entry == null) ? null
                    : SubsetManager.findSubsetByName(entry.getSubset().getName());
                if (entrySubset == null) {
                    // assume deleted
                    getResultsList().clearList();
                }

                refreshSearchInSubsets();

                Categories.ui().debug("Completed SubsetListener.subsetActionOccurred()");
            }
        });
    }

    /**
     * Handled on the event-dispatch thread; any exception is only logged as a warning.
     */
    public void kbtypeActionOccurred(final KBTypeEvent event) {

        // handle the event on the event dispatch thread
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                try {
                    handleKBTypeAction(event);
                    Categories.ui().debug("Completed KBTypeListener.kbtypeActionOccurred()");
                } catch (Exception e) {
                    Categories.ui().warn("Error while processing kbtype action", e);
                }
            }
        });
    }

    private void handleKBTypeAction(KBTypeEvent evt) {
        // New, modified or deleted types refresh the attribute and qualifier lists for the current
        // search-by; other event types are ignored.
        if (evt.getEventType() == KBTypeEvent.NEW
            || evt.getEventType() == KBTypeEvent.MODIFY
            || evt.getEventType() == KBTypeEvent.DELETE) {
            updateSearchOnList();
        }
    }

    private void handleDTSException(String s, final DTSException ex) {
        // Passes the message key and exception to BeanContext's shared handler.
        BeanContext.handleException(s, ex);
    }

    @Override
    protected void addListeners() {
        // Registers for namespace, concept, term, association and subset events; removeListeners
        // undoes exactly these calls, so the two lists must stay in step.
        DTSAppManager.getDtsQuery().getNamespaceQuery().addNamespaceListener(this);
        DTSAppManager.getDtsQuery().getDTSConceptQuery().addKBTypeListener(this);
        DTSAppManager.getDtsQuery().getTermQuery().addKBTypeListener(this);
        DTSAppManager.getDtsQuery().getAssociationQuery().addKBTypeListener(this);
        DTSAppManager.getDtsQuery().getSubsetQuery().addSubsetListener(this);
    }

    @Override
    protected void removeListeners() {
        DTSAppManager.getDtsQuery().getNamespaceQuery().removeNamespaceListener(this);
        DTSAppManager.getDtsQuery().getDTSConceptQuery().removeKBTypeListener(this);
        DTSAppManager.getDtsQuery().getTermQuery().removeKBTypeListener(this);
        DTSAppManager.getDtsQuery().getAssociationQuery().removeKBTypeListener(this);
        DTSAppManager.getDtsQuery().getSubsetQuery().removeSubsetListener(this);
    }

}
