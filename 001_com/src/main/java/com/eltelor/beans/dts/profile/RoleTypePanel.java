/*
 * Edits a profile's roles in a five-column table (name, domain, range, right identity, parent
 * role); load fills it from a Profile and unload writes each row back only after validatePanel
 * finds no error. selected must run before new rows are made, because only it fills the kinds
 * array used by getNewDataRow and the domain and range editors, taking Kinds from the server when
 * the kind panel has no names and the local kind names otherwise. The right-identity and parent
 * editors offer getTypeQNames, rebuilt whenever rows are inserted or deleted. The single NO_NAME
 * instance marks an empty choice and is recognised by identity.
 */
package com.eltelor.beans.dts.profile;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.dts.client.attribute.DTSRoleType;
import com.eltelor.dts.client.attribute.Kind;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * RoleTypePanel is used to configure the Roles referenced by the Concepts
 * in a profile definition. It handles both Extension profiles, which may
 * use Roles from the server, and Ontylog profiles, which use their own Roles.
 */
public class RoleTypePanel extends ProfileTypePanel {

    private static String ROLE_TYPE;
    private static String NAME;
    private static String DOMAIN;
    private static String RANGE;
    private static String NONE;
    private static String RIGHT_IDENTITY;
    private static String RIGHT_SPACE;
    private static String PARENT_ROLE;
    private static String PARENT_SPACE;
    private static String ROLE_TITLE;
    private static String ONTYLOG_LOAD;
    private static String EXTENSION_LOAD;
    private static String BAD_EXT_ROLES_ERROR;
    private static String BAD_EXT_KIND_ERROR;
    private static String BAD_ONTY_ROLES_ERROR;
    private static String BAD_ROLE_KIND_ERROR;

    static {
        // Static initializers run in textual order, so this block fills the strings before
        // COLUMN_NAMES copies them below; placed after that initializer, the column headers would
        // be null.
        ROLE_TYPE = resourceBundle.getString("Common.RoleType");
        NAME = resourceBundle.getString("Common.Name");
        DOMAIN = resourceBundle.getString("Common.Domain");
        RANGE = resourceBundle.getString("Common.Range");
        NONE = resourceBundle.getString("Profile.None");
        RIGHT_IDENTITY = resourceBundle.getString("RoleType.RightIdentity");
        RIGHT_SPACE = resourceBundle.getString("Profile.RightIdentitySpace");
        PARENT_ROLE = resourceBundle.getString("RoleType.ParentRole");
        PARENT_SPACE = resourceBundle.getString("Profile.ParentRoleSpace");
        ROLE_TITLE = resourceBundle.getString("Profile.Title.Initialization");
        ONTYLOG_LOAD = resourceBundle.getString("Profile.Message.OntylogLoad");
        EXTENSION_LOAD = resourceBundle.getString("Profile.Message.ExtensionLoad");
        BAD_EXT_ROLES_ERROR = resourceBundle.getString("Profile.Error.BadExtRoles");
        BAD_EXT_KIND_ERROR = resourceBundle.getString("Profile.Error.BadExtKind");
        BAD_ONTY_ROLES_ERROR = resourceBundle.getString("Profile.Error.BadOntyRoles");
        BAD_ROLE_KIND_ERROR= resourceBundle.getString("Profile.Error.BadRoleKind");
    }

    /**
     * Pixel widths indexed by column like COLUMN_NAMES; initializeTable reads all three arrays
     * with one index, so they must keep the same length.
     */
    private static final int MIN_SIZES[] = { 100, 125, 125, 125, 125 };
    private static final int MAX_SIZES[] = { 2000, 300, 300, 300, 300 };
    private static final String COLUMN_NAMES[] =
        { NAME, DOMAIN, RANGE, RIGHT_IDENTITY, PARENT_ROLE };


    /**
     * Sentinel for "none" in the right-identity and parent columns; buildRoleAttribute and
     * validatePanel test it with != rather than equals, so only this instance counts as empty.
     */
    private QualifiedName NO_NAME;
    /**
     * Choices for the domain and range columns, assigned only in selected; getNewDataRow reads its
     * length, so it fails with a NullPointerException if called before selected.
     */
    private QualifiedName kinds[];
    /**
     * Server role types cached on first use by getTypeQNames; nothing shown resets it, so later
     * calls reuse the first result.
     */
    private List<QualifiedName> roleQNames;


    /**
     * Construct a RoleTypePanel.
     * @param comp  an instance of ProfileEditPanel to which this is inserted.
     */
    public RoleTypePanel(ProfileEditPanel comp) {
        super(comp, Profile.Type.NAMESPACE);

        // Only row inserts and deletes rebuild the right-identity and parent editors; UPDATE
        // events, such as editing a cell, leave them as they are.
        this.typeTable.getModel().addTableModelListener(
            new TableModelListener() {
                public void tableChanged(TableModelEvent te) {
                    if (te.getType() == TableModelEvent.DELETE ||
                        te.getType() == TableModelEvent.INSERT) {
                        updateTypeCombos();
                    }
                }
            }
        );

        NO_NAME = new QualifiedName(NONE);
    }

    /**
     * Load the data from the given Profile.
     * @param profile a Profile to load.
     * @param editable  true if and only if the RoleTypePanel can edit Profiles.
     */
    protected void load(Profile profile, boolean editable) {
        this.selectedProfile = profile;
        this.isEditable = editable;

        ((TypeTableModel)this.typeTable.getModel()).setRowCount(0);
        // A null profile leaves the table empty after the clearing above.
        if (profile != null) {
            for (RoleAttribute attr: profile.getRoles()) {
                this.addTableRow(this.buildDataRow(attr));
            }
        }

        // Marks the panel unmodified after filling it, so the rows just loaded do not count as
        // user edits.
        setModified(false);
        updateButtons();
    }

    /**
     * Unload the data into the given Profile.
     * @param profile a Profile in which to load.
     * @return an error message or null if the operation succeeded.
     */
    protected String unload(Profile profile) {
        // Validation runs first, so on error the message is returned and no role is added to the
        // profile.
        String errString = this.validatePanel();
        if (errString != null) {
            return errString;
        }

        ProfileTypePanel.TypeTableModel model =
            (ProfileTypePanel.TypeTableModel)this.typeTable.getModel();
        for (int row = 0; row < model.getRowCount(); ++row) {
            profile.addRole(this.buildRoleAttribute(row));
        }

        setModified(false);
        updateButtons();

        return null;
    }

    /**
     * Get the localized name of the type.
     * @return the type name.
     */
    protected String getTypeName() {
        return ROLE_TYPE;
    }

    /**
     * Initialize the JTable. This is where the column models are set up.
     */
    protected void initializeTable() {
        TypeTableModel model = new TypeTableModel(0, COLUMN_NAMES.length);
        this.typeTable.setModel(model);

        DefaultTableColumnModel columns = new DefaultTableColumnModel();
        TableColumn col;

        // For example column 0 (Name) gets widths 100 to 2000 and columns 1 to 4 get 125 to 300.
        for (int i = 0; i < COLUMN_NAMES.length; ++i) {
            col = new TableColumn(i);
            col.setHeaderValue(COLUMN_NAMES[i]);
            col.setMaxWidth(MAX_SIZES[i]);
            col.setMinWidth(MIN_SIZES[i]);
            columns.addColumn(col);
        }

        this.typeTable.setColumnModel(columns);
    }

    /**
     * Get a row of data values matching the columns.
     * @param name  a name to be used in the first column.
     * @return an array of objects to insert into the new table row.
     */
    protected Object[] getNewDataRow(String name) {
        QualifiedName defKind = null;
        // An empty name, or no kinds at all, leaves domain and range null; otherwise both default
        // to the first kind, e.g. kinds [A, B] and name "r1" give {"r1", A, A, NO_NAME, NO_NAME}.
        if (!name.equals("") && this.kinds.length > 0) {
            defKind = this.kinds[0];
        }

        // buildDataRow supplies column 0 from the attribute; the other four values are replaced
        // below.
        Object data[] = this.buildDataRow(new RoleAttribute(name));
        data[1] = defKind;
        data[2] = defKind;
        data[3] = NO_NAME;
        data[4] = NO_NAME;

        return data;
    }

    /**
     * Initialize this TypePanel when it is selected. This is where the
     * combo-boxes are initialized based on whether the Profile contains
     * Extension or Ontylog Concepts.
     */
    protected void selected() {
        String[] kindNames = this.parent.getKindPanel().getTypeNames();

        // No kind names in the kind panel means an Extension profile, whose Kinds come from the
        // server; otherwise the profile is Ontylog and uses its own Kind names.
        if (kindNames.length == 0) {
            if (this.typeTable.getRowCount() == 0) {
                JOptionPane.showMessageDialog(this, EXTENSION_LOAD, ROLE_TITLE,
                    JOptionPane.INFORMATION_MESSAGE);
            }
            try {
                Kind allKinds[] = DTSAppManager.getDtsQuery().getOntylogConceptQuery().getAllKinds();

                // Sorts by namespace name and then by Kind name, both ignoring case, so Kinds of
                // one namespace appear together in the combo.
                Arrays.sort(allKinds, new Comparator<Kind>() {
                    public int compare(Kind kind1, Kind kind2) {
                        String ns1 = ProfileAttribute.getNamespaceName(kind1.getNamespaceId());
                        String ns2 = ProfileAttribute.getNamespaceName(kind2.getNamespaceId());
                        int comp = ns1.compareToIgnoreCase(ns2);
                        if (comp == 0) {
                            comp = kind1.getName().compareToIgnoreCase(kind2.getName());
                        }
                        return comp;
                    }
                });

                this.kinds = new QualifiedName[allKinds.length];
                for (int n = 0; n < allKinds.length; ++n) {
                    this.kinds[n] = new QualifiedName(allKinds[n].getName(),
                        ProfileAttribute.getNamespaceName(allKinds[n].getNamespaceId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any query failure the list is left empty, so the domain and range combos
                // offer nothing.
                this.kinds = new QualifiedName[0];
            }
        } else {
            if (this.typeTable.getRowCount() == 0) {
                JOptionPane.showMessageDialog(this, ONTYLOG_LOAD, ROLE_TITLE,
                    JOptionPane.INFORMATION_MESSAGE);
            }

            // Ontylog kinds are built from the names alone, with no server namespace.
            this.kinds = new QualifiedName[kindNames.length];
            for (int n = 0; n < kindNames.length; ++n) {
                this.kinds[n] = new QualifiedName(kindNames[n]);
            }
        }

        // One JComboBox backs both kind editors and another backs both role editors; a JTable
        // edits one cell at a time, so sharing them is possible.
        JComboBox kindCombo = new JComboBox(this.kinds);
        JComboBox typeCombo = new JComboBox(this.getTypeQNames());

        for (int n = 1; n < COLUMN_NAMES.length; ++n) {
            TableColumn col = this.typeTable.getColumnModel().getColumn(n);
            switch(n) {
                case 1:
                case 2: col.setCellEditor(new DefaultCellEditor(kindCombo));
                    break;
                case 3: col.setCellEditor(new DefaultCellEditor(typeCombo));
                    break;
                case 4: col.setCellEditor(new DefaultCellEditor(typeCombo));
                    break;
                default: break;
            }
        }

        // Existing rows are checked against the kind list just chosen and any problems are shown
        // at once.
        String errString = this.validatePanel();
        if (errString != null) {
            JOptionPane.showMessageDialog(this, errString, ERROR_TITLE,
                JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Rebuilds only the right-identity and parent editors; the kind editors keep the list selected
     * built.
     */
    private void updateTypeCombos() {
        JComboBox typeCombo = new JComboBox(this.getTypeQNames());
        this.typeTable.getColumnModel().getColumn(3).setCellEditor(
            new DefaultCellEditor(typeCombo));
        this.typeTable.getColumnModel().getColumn(4).setCellEditor(
            new DefaultCellEditor(typeCombo));
    }

    /**
     * Builds the choices for right identity and parent: NO_NAME first, then the panel's own type
     * names unqualified, then, for Extension profiles only, the server roles. E.g. local ["a","b"]
     * and server role x in ns1 give [NO_NAME, a, b, x(ns1)].
     */
    private QualifiedName[] getTypeQNames() {
        ArrayList<QualifiedName> qnames = new ArrayList<QualifiedName>();

        String[] localNames = this.getTypeNames();
        for (String name: localNames) {
            qnames.add(new QualifiedName(name));
        }

        String[] kindNames = this.parent.getKindPanel().getTypeNames();
        if (kindNames.length == 0) {
            if (this.roleQNames == null) {
                DTSRoleType roles[] = new DTSRoleType[0];
                // If the query throws, roles stays empty and an empty list is cached like a real
                // result, so the server is not asked again.
                try {
                    roles = DTSAppManager.getDtsQuery().getOntylogConceptQuery().getAllRoleTypes();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Same ordering as the Kinds in selected: namespace name first, then role name,
                // ignoring case.
                Arrays.sort(roles, new Comparator<DTSRoleType>() {
                    public int compare(DTSRoleType role1, DTSRoleType role2) {
                        String ns1 = ProfileAttribute.getNamespaceName(role1.getNamespaceId());
                        String ns2 = ProfileAttribute.getNamespaceName(role2.getNamespaceId());
                        int comp = ns1.compareToIgnoreCase(ns2);
                        if (comp == 0) {
                            comp = role1.getName().compareToIgnoreCase(role2.getName());
                        }
                        return comp;
                    }
                });

                this.roleQNames = new ArrayList<QualifiedName>();
                for (DTSRoleType role: roles) {
                    this.roleQNames.add(new QualifiedName(role.getName(),
                        ProfileAttribute.getNamespaceName(role.getNamespaceId())));
                }
            }
            qnames.addAll(this.roleQNames);
        }

        // Inserted at index 0 so "none" is the first entry in every role combo.
        qnames.add(0, NO_NAME);

        return qnames.toArray(new QualifiedName[0]);
    }

    /**
     * Converts a RoleAttribute into table values; domain and range are always wrapped, while an
     * empty right identity or parent becomes the shared NO_NAME so the combo shows its first entry
     * and buildRoleAttribute skips it.
     */
    private Object[] buildDataRow(RoleAttribute attr) {
        Object[] data = new Object[COLUMN_NAMES.length];

        data[0] = attr.getName();
        data[1] = new QualifiedName(attr.getDomain(), attr.getDomainNamespace());
        data[2] = new QualifiedName(attr.getRange(), attr.getRangeNamespace());
        data[3] = attr.getRightIdentity().equals("") ? NO_NAME :
            new QualifiedName(attr.getRightIdentity(), attr.getRightIdentityNamespace());
        data[4] = attr.getParent().equals("") ? NO_NAME :
            new QualifiedName(attr.getParent(), attr.getParentNamespace());

        return data;
    }

    private RoleAttribute buildRoleAttribute(int row) {
        // Inverse of buildDataRow; right identity and parent are set only when the cell does not
        // hold NO_NAME itself.
        RoleAttribute attr = new RoleAttribute((String)this.typeTable.getValueAt(row, 0));
        QualifiedName qname = (QualifiedName)this.typeTable.getValueAt(row, 1);
        attr.setDomain(qname.getName());
        attr.setDomainNamespace(qname.getNamespace());
        qname = (QualifiedName)this.typeTable.getValueAt(row, 2);
        attr.setRange(qname.getName());
        attr.setRangeNamespace(qname.getNamespace());
        qname = (QualifiedName)this.typeTable.getValueAt(row, 3);
        if (qname != NO_NAME) {
            attr.setRightIdentity(qname.getName());
            attr.setRightIdentityNamespace(qname.getNamespace());
        }
        qname = (QualifiedName)this.typeTable.getValueAt(row, 4);
        if (qname != NO_NAME) {
            attr.setParent(qname.getName());
            attr.setParentNamespace(qname.getNamespace());
        }
        return attr;
    }

    /*
     * Ontylog profiles may only use local names, and domain/range must be
     * local Kinds; Extension profiles must use namespaced names, all from
     * a single namespace.
     */
    private String validatePanel() {
        StringBuffer sb = new StringBuffer();

        // The Ontylog or Extension decision is made again from the kind panel, so it follows its
        // current state rather than the kinds field.
        String[] kindNames = this.parent.getKindPanel().getTypeNames();

        QualifiedName[] kinds = new QualifiedName[kindNames.length];
        for (int n = 0; n < kindNames.length; ++n) {
            kinds[n] = new QualifiedName(kindNames[n]);
        }

        // Columns 1 to 4 of every row are checked, each problem adding one line, so a row can
        // report several errors; the row number in each message is the zero-based table index.
        boolean isOntylog = kindNames.length != 0;
        String nsname = "";

        TypeTableModel model = (TypeTableModel)this.typeTable.getModel();
        for (int row = 0; row < model.getRowCount(); ++row) {
            for (int col = 1; col < COLUMN_NAMES.length; ++col) {
                QualifiedName qname = (QualifiedName)model.getValueAt(row, col);
                // An unset cell is checked as a name with no namespace, so it is flagged like a
                // local name.
                if (qname == null) {
                    // An unset value is reported like an unknown, unqualified Kind.
                    qname = new QualifiedName("");
                }
                if (qname != NO_NAME) {
                    String name = qname.getNamespace();
                    // Ontylog: any namespaced value is rejected, and domain and range (columns 1
                    // and 2) must match one of the local kind names.
                    if (isOntylog) {
                        if (!name.equals("")) {
                            sb.append(MessageFormat.format(
                                BAD_ONTY_ROLES_ERROR, row));
                            sb.append("\n");
                        } else if (isOntylog && col < 3 &&
                                   !arrayContains(kinds, qname)) {
                            sb.append(MessageFormat.format(
                                BAD_ROLE_KIND_ERROR, qname.getName(), row));
                            sb.append("\n");
                        }
                    } else if (name.equals("")) {
                        if (col < 3) {
                            sb.append(MessageFormat.format(
                                BAD_EXT_KIND_ERROR, row));
                            sb.append("\n");
                        }
                    } else if (nsname.equals("")) {
                        nsname = name;
                    } else if (!nsname.equals(name)) {
                        sb.append(MessageFormat.format(
                            BAD_EXT_ROLES_ERROR, row));
                        sb.append("\n");
                    }
                }
            }
        }

        // Null means every cell passed; callers treat any non-null string as the error text.
        return (sb.length() == 0 ? null : sb.toString());
    }
}
