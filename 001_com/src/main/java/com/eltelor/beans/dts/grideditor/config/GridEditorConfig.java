/*
 * Stores and restores the grid editor's column layout for one concept-or-term namespace as a
 * single user context property string on the DTS server. getConfiguration reads the property under
 * a key built from the grid state and falls back to a default column set when none is stored.
 * Otherwise it parses the string with decode, which resolves each column's type against the
 * server. encode and saveConfiguration do the reverse, writing the state header, an optional sort
 * field and one column entry per attribute, property-qualifier and association-qualifier object,
 * in that order. For example, a concept grid in namespace 10 sorted ascending on column 2 with one
 * concept-name column encodes as "C10{A2|" followed by that column's string form, "{CN{".
 */
package com.eltelor.beans.dts.grideditor.config;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.beans.dts.detailspanel.DTSAttributeType;
import com.eltelor.beans.dts.grideditor.beans.ColumnObject;
import com.eltelor.beans.dts.grideditor.beans.GridState;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.common.log4j.Categories;
import com.eltelor.common.util.ApelUtil;
import com.eltelor.install.util.ejb.ejbclient.DtsServiceClientFactory;
import com.eltelor.dts.dao.client.DtsServiceClientParams;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SortOrder;

public class GridEditorConfig
{
    /**
     * Localized labels and error messages are read once at class load; a missing key fails class
     * initialization rather than a later call.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");

    private static String NAME = resourceBundle.getString("Common.Name");
    private static String CODE = resourceBundle.getString("Common.Code");
    private static String ID = resourceBundle.getString("Common.ID");
    private static String PRIMDEF = resourceBundle.getString("GridEditor.PrimDef");
    private static String KIND = resourceBundle.getString("Common.Kind");
    private static String DEFINING_CONCEPT = resourceBundle.getString("Common.DefiningConcept");
    
    private static String LOAD_ERROR = resourceBundle.getString("GridEditor.Error.ConfigLoadError");
    private static String STATE_ERROR = resourceBundle.getString("GridEditor.Error.ConfigState");
    private static String TYPE_ERROR = resourceBundle.getString("GridEditor.Error.ConfigNoType");
    private static String ONTYLOG_ERROR = resourceBundle.getString("GridEditor.Error.ConfigOntylogError");
    private static String CONFIG_LENGTH_ERROR = resourceBundle.getString("GridEditor.Error.ConfigLength");
    private static String ERROR_TITLE = resourceBundle.getString("GridEditor.Title.Error");
    private static String ATTRIBUTES_IGNORED = resourceBundle.getString("GridEditor.Error.AttributesIgnored");

    /**
     * One-letter prefixes that mark a stored configuration as concept or term; they start both the
     * stored value and the property key.
     */
    private final static String CONCEPT_CONFIG = "C";
    private final static String TERM_CONFIG = "T";
    private final static String CONFIG_PREAMBLE = "editor.grideditor.";
    
    /**
     * Encoded values longer than this many characters are refused by saveConfiguration instead of
     * being stored.
     */
    private final static int MAX_PROPERTY_LENGTH = 1024;

    /**
     * Each delimiter has a regex twin because String.split takes a regular expression, and both
     * "|" and "{" are regex metacharacters.
     */
    final static String COLUMN_DELIM = "|";
    final static String COLUMN_DELIM_REGEX = "\\|";
    final static String FIELD_DELIM = "{";
    final static String FIELD_DELIM_REGEX = "\\{";
        
    private final static boolean DEBUG = true;
    
    /**
     * Type codes for saved configurations
     */
    private enum TypeCode
    {
        /**
         * Each constant ties the short code written to storage to its attribute type and to the
         * list it is decoded into. All sixteen codes are distinct, so decodeType finds at most one
         * match.
         */
        CONCEPT_NAME("CN", DTSAttributeType.CONCEPT_NAME, ListCode.ATTRIBUTE),    
        TERM_NAME("TN", DTSAttributeType.TERM_NAME, ListCode.ATTRIBUTE),
        CODE("C", DTSAttributeType.CONCEPT_CODE, ListCode.ATTRIBUTE),
        ID("I", DTSAttributeType.CONCEPT_ID, ListCode.ATTRIBUTE),
        PRIMDEF("PD", DTSAttributeType.PRIMITIVE_DEFINED, ListCode.ATTRIBUTE), 
        KIND("K", DTSAttributeType.KIND, ListCode.ATTRIBUTE),
        DEFCON("DF", DTSAttributeType.DEFINING_CONCEPTS, ListCode.ATTRIBUTE),
    
        SYNONYM("SN", DTSAttributeType.SYNONYMS, ListCode.ATTRIBUTE),
        INV_SYNONYM("IS", DTSAttributeType.INVERSE_SYNONYMS, ListCode.ATTRIBUTE),
        CONCEPT_PROPERTY("CP", DTSAttributeType.CONCEPT_PROPERTIES, ListCode.ATTRIBUTE),
        TERM_PROPERTY("TP", DTSAttributeType.TERM_PROPERTIES, ListCode.ATTRIBUTE),
        
        CONCEPT_ASSOCIATION("CA", DTSAttributeType.CONCEPT_ASSOCIATIONS, ListCode.ATTRIBUTE),
        TERM_ASSOCIATION("TA", DTSAttributeType.TERM_ASSOCIATIONS, ListCode.ATTRIBUTE),
        ROLE("R", DTSAttributeType.DEFINING_ROLES, ListCode.ATTRIBUTE),
        
        PROPERTY_QUALIFIER("PQ", DTSAttributeType.PROPERTY_QUALIFIERS, ListCode.PROP_QUAL),
        ASSOCIATION_QUALIFIER("AQ", DTSAttributeType.ASSOCIATION_QUALIFIERS, ListCode.ASSN_QUAL);
        
        private String code;
        private DTSAttributeType type;
        private ListCode list;
        
        TypeCode(String code, DTSAttributeType type, ListCode list)
        {
            this.code = code;
            this.type = type;
            this.list = list;
        }
        
        String getCode()
        {
            return code;
        }
        
        DTSAttributeType getType()
        {
            return type;
        }
        
        ListCode getList()
        {
            return list;
        }            
    }
    
    /**
     * Indicates whether a property is an attribute or qualifier
     */
    private enum ListCode
    {
        ATTRIBUTE, PROP_QUAL, ASSN_QUAL
    }

    /**
     * The three lists hold selected columns, split by target list; decode routes each column by
     * its TypeCode list value.
     */
    private GridState state;
    private List<ColumnObject> attrList;
    private List<ColumnObject> propQualList;
    private List<ColumnObject> assnQualList;
    /**
     * A negative sortColumn means no sort; in that case encode writes no sort field and sortOrder
     * is left null.
     */
    private int sortColumn;
    private SortOrder sortOrder;
    
    /**
     * Holds newline-joined messages for columns that decode dropped; getConfiguration clears it
     * once the user has been warned.
     */
    private String error;

    /**
     * Starts empty and unsorted, with no error; the state may be null, in which case
     * getConfiguration returns such an instance unchanged.
     */
    public GridEditorConfig(GridState state)
    {
        this.state = state;
        attrList = new ArrayList<ColumnObject>();
        propQualList = new ArrayList<ColumnObject>();
        assnQualList = new ArrayList<ColumnObject>();
        sortColumn = -1;
        sortOrder = null;
        
        error = null;
    }

    public GridState getState()
    {
        return state;
    }

    public List<ColumnObject> getAttributeObjects()
    {
        return attrList;
    }

    public void addAttributeObject(ColumnObject obj)
    {
        attrList.add(obj);
    }

    public List<ColumnObject> getPropQualObjects()
    {
        return propQualList;
    }

    public void addPropQualObject(ColumnObject obj)
    {
        propQualList.add(obj);
    }

    public List<ColumnObject> getAssnQualObjects()
    {
        return assnQualList;
    }

    public void addAssnQualObject(ColumnObject obj)
    {
        assnQualList.add(obj);
    }

    public int getSortColumn()
    {
        return sortColumn;
    }

    public void setSortColumn(int col)
    {
        sortColumn = col;
    }

    public SortOrder getSortOrder()
    {
        return sortOrder;
    }

    public void setSortOrder(SortOrder order)
    {
        sortOrder = order;
    }

    /**
     * Resets both sort fields together so encode omits the sort field on the next save.
     */
    public void clearSort()
    {
        sortColumn = -1;
        sortOrder = null;
    }
    
    public String getError()
    {
        return error;
    }
    
    public void setError(String str)
    {
        error = str;
    }
    
    /**
     * Get the current saved configuration for this state.  If no configuration
     * is found, set to a default configuration.  If a structural error occurs in
     * loading the configuration, throw an Exception.  If a data error is
     * encountered (specified attribute type not present in this context, for
     * instance), drop the erroneous data from the final setup, show a warning
     * dialog and save the remaining configuration; without a component, throw
     * an Exception instead.
     * 
     * @param comp component to use as a parent to error dialog messages
     * @throws Exception if the stored configuration can't be loaded
     */
    public static GridEditorConfig getConfiguration(GridState state, JComponent comp) throws Exception
    {
        String value = "";
        GridEditorConfig config = new GridEditorConfig(state);
                
        if (state == null)
        {
            return config;
        }

        // The key is "editor.grideditor." plus the state prefix and namespace id, e.g.
        // "editor.grideditor.C10" for concepts in namespace 10.
        String key = getConfigKey(state);
        // The empty string is passed as the fallback value, so an absent property reads as "" and
        // takes the default branch below.
        value = DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextProperty(key, value);
        System.out.println("GridEditorConfig.config for " + state + "='" + value + "'");
        
        // default configuration is simply Name, Code, ID, and (if applicable) ontylog info...
        if (value.equals(""))
        {
            if (state != null)
            {
                // The default always holds a name, code and ID column; the name column is the
                // concept or term variant to match the state.
                config.addAttributeObject(state.isConcept() ? ColumnObject.CONCEPT_NAME_OBJECT : ColumnObject.TERM_NAME_OBJECT);
                config.addAttributeObject(ColumnObject.CODE_OBJECT);
                config.addAttributeObject(ColumnObject.ID_OBJECT);

                if (state.isConcept() && isOntylog(state.getNamespaceId()))
                {
                    config.addAttributeObject(ColumnObject.PRIMDEF_OBJECT);
                    config.addAttributeObject(ColumnObject.KIND_OBJECT);
                    config.addAttributeObject(ColumnObject.DEFCON_OBJECT);
                }
            }
            return config;
        }
        
        // Structural faults in the stored string, such as a bad number, a state mismatch or an
        // unknown type code, throw out of decode. Only columns that fail to resolve end up in the
        // error text.
        config = decode(state, value, comp);
        if (config.getError() != null)
        {
            // handle the situation where the saved configuration has attributes
            // which are invalid in the given namespace (we already know the state
            // is correct if we're here)
            if (comp == null)
            {
                // no GUI, so just throw an exception...
                throw new Exception(config.getError());
            }
            // The dialog shows every dropped column, one per line, followed by the notice that
            // they were ignored.
            String mess = config.getError() + "\n" + ATTRIBUTES_IGNORED;
            JOptionPane.showMessageDialog(comp, mess, ERROR_TITLE, JOptionPane.WARNING_MESSAGE);
            
            // best strategy seems to be to dump the sort info and save the erroneous
            // attributes as if they had never been included...
            config.setError(null);
            // Sort info is cleared because the stored column index may no longer point at the same
            // column once columns have been dropped.
            config.clearSort();
            // Overwrites the stored property with only the surviving columns, so the same warning
            // is not shown on the next load.
            config.saveConfiguration();
        }
        
        return config;
    }
    
    //
    // returns true if the active namespace is ontylog or a descendant
    //
    private static boolean isOntylog(int nsid)
    {
        // Looks the namespace up through NamespaceManager; both the base ontylog type and its
        // extension type count.
        Namespace space = NamespaceManager.findNamespaceById(nsid);
        return ((space.getNamespaceType() == NamespaceType.ONTYLOG) || 
                (space.getNamespaceType() == NamespaceType.ONTYLOG_EXTENSION));
    }
    
    /**
     * Parses a stored value into a fresh config for the given state. Malformed structure throws,
     * and unresolvable columns are collected in the config's error instead.
     */
    private static GridEditorConfig decode(GridState state, String value, JComponent comp) throws Exception
    {
        GridEditorConfig config = new GridEditorConfig(state);

        if ((value == null) || (value.trim().equals("")))
        {
            return null;
        }
        
        // The first segment is the header (state plus optional sort) and each later segment is one
        // column.
        String[] columns = value.trim().split(COLUMN_DELIM_REGEX);

        // For a header like "C10{A2", values[0] is "C10" and values[1] is "A2".
        String[] values = columns[0].split(FIELD_DELIM_REGEX);
        
        int id;
        
        try
        {
            // Skips the one-letter C/T prefix, so "C10" yields namespace id 10; a non-numeric
            // remainder becomes the localized load error.
            id = Integer.parseInt(values[0].substring(1));
        }
        catch (NumberFormatException nfe)
        {
            throw new Exception(LOAD_ERROR);
        }
        boolean isOntylog = isOntylog(id);
        
        // Any prefix other than "C" is read as a term state. A header stored for a different kind
        // or namespace than the caller's state is rejected.
        GridState newState = new GridState(values[0].substring(0, 1).equals(CONCEPT_CONFIG), id);
        if (! state.equals(newState))
        {
            throw new Exception(STATE_ERROR);
        }
    
        // A sort field is optional; "A2" sets column 2 ascending. Any first letter other than "A"
        // is read as descending.
        if (values.length > 1)
        {
            try
            {
                int col = Integer.parseInt(values[1].substring(1));
                config.setSortColumn(col);
            }
            catch (NumberFormatException nfe)
            {
                throw new Exception(LOAD_ERROR);
            }
            config.setSortOrder(values[1].substring(0, 1).equals("A") ? SortOrder.ASCENDING : SortOrder.DESCENDING);
        }

        String errStr = null;
        
        // Starts at 1 to skip the header segment; column order in the string becomes list order in
        // the config.
        for (int idx = 1; idx < columns.length; idx++)
        {
            String err = null;

            // The limit of -1 keeps trailing empty fields, so "Name{CN{" splits into three parts
            // and values[2] exists even when no namespace is stored.
            values = columns[idx].split(FIELD_DELIM_REGEX, -1);
            String name = values[0].trim();
            if (name.equals(""))
            {
                throw new Exception(MessageFormat.format(TYPE_ERROR, ""));
            }
            // Codes are trimmed before lookup; an unknown or empty code throws with the column
            // name and code in the message.
            TypeCode typeCode = decodeType(values[1].trim());
            DTSAttributeType attrType = (typeCode == null) ? null : typeCode.getType();
            
            if (attrType == null)
            {
                throw new Exception(MessageFormat.format(TYPE_ERROR, name + ":" + values[1].trim()));
            }
            
            // An empty third field means the type lives in the state's own namespace. A number
            // selects another namespace and is bracketed for use in error messages, e.g.
            // "Foo:CA[12]".
            String baseStr = values[2].trim();
            id = state.getNamespaceId();
            if (! baseStr.equals(""))
            {
                try
                {
                    id = Integer.parseInt(baseStr);
                    baseStr = "[" + baseStr + "]";
                }
                catch (NumberFormatException nfe)
                {
                    throw new Exception(MessageFormat.format(TYPE_ERROR, name + ":" + values[1].trim() + "[" + baseStr + "]"));
                }
            }
            
            DTSObject type = null;

            // Fixed columns have their stored name replaced by the current localized label. Typed
            // columns look their type up by stored name in the chosen namespace, and a null result
            // marks the column as an error.
            switch (attrType)
            {
                // constants
                case CONCEPT_NAME:      name = NAME;                                                    break;
                case TERM_NAME:         name = NAME;                                                    break;
                case CONCEPT_CODE:      name = CODE;                                                    break;
                case CONCEPT_ID:        name = ID;                                                      break;
                
                // primitive defined - ontylog in current namespace only
                case PRIMITIVE_DEFINED:
                    // Ontylog-only columns are checked against the state's namespace, not the
                    // per-column namespace id.
                    if (isOntylog)
                    {
                        name = PRIMDEF;
                    }
                    else
                    {
                        err = MessageFormat.format(ONTYLOG_ERROR, PRIMDEF);
                    }
                    break;
                    
                // kind - ontylog in current namespace only
                case KIND:         
                    if (isOntylog)
                    {
                        name = KIND;
                    }
                    else
                    {
                        err = MessageFormat.format(ONTYLOG_ERROR, KIND);
                    }
                    break;
                    
                // defining concepts - ontylog in current namespace only
                case DEFINING_CONCEPTS:  
                    if (isOntylog)
                    {
                        name = DEFINING_CONCEPT;
                    }
                    else
                    {
                        err = MessageFormat.format(ONTYLOG_ERROR, DEFINING_CONCEPT);
                    }
                    break;
                
                // synonyms
                case INVERSE_SYNONYMS:
                // Synonym columns resolve through the association type lookup, the same as
                // association columns below.
                case SYNONYMS:      
                    type = DTSAppManager.getDtsQuery().getAssociationQuery().findAssociationTypeByName(name, id);   
                    if (type == null)
                    {
                        err = MessageFormat.format(TYPE_ERROR, name + ":" + values[1].trim() + baseStr);
                    }
                    break;
                
                // properties
                case TERM_PROPERTIES:
                case CONCEPT_PROPERTIES:
                    type = DTSAppManager.getDtsQuery().getDTSConceptQuery().findPropertyTypeByName(name, id);
                    if (type == null)
                    {
                        err = MessageFormat.format(TYPE_ERROR, name + ":" + values[1].trim() + baseStr);
                    }
                    break;

                // roles - ontylog in current namespace only
                case DEFINING_ROLES:
                    if (isOntylog)
                    {
                        type = DTSAppManager.getDtsQuery().getOntylogConceptQuery().findRoleTypeByName(name, id);  
                        if (type == null)
                        {
                            err = MessageFormat.format(TYPE_ERROR, name + ":" + values[1].trim() + baseStr);
                        }
                    }
                    else
                    {
                        err = MessageFormat.format(TYPE_ERROR, name + ":" + values[1].trim() + baseStr);
                    }
                    break;
                    
                // associations - source namespace
                case TERM_ASSOCIATIONS:
                case CONCEPT_ASSOCIATIONS:
                    type = DTSAppManager.getDtsQuery().getAssociationQuery().findAssociationTypeByName(name, id);
                    if (type == null)
                    {
                        err = MessageFormat.format(TYPE_ERROR, name + ":" + values[1].trim() + baseStr);
                    }
                    break;

                // qualifiers - source namespace
                case PROPERTY_QUALIFIERS:
                case ASSOCIATION_QUALIFIERS:
                    type = DTSAppManager.getDtsQuery().getDTSConceptQuery().findQualifierTypeByName(name, id);
                    if (type == null)
                    {
                        err = MessageFormat.format(TYPE_ERROR, name + ":" + values[1].trim() + baseStr);
                    }
                    break;
                       
                default:
                    System.out.println("GridEditorConfig.decode unknown AttributeType '" + attrType + "'");
                    break;            
            }
            
            // A failed column is left out of the config rather than added with a null type; its
            // message is appended to the rest.
            if (err != null)
            {
                errStr = (errStr == null) ? err : errStr + "\n" + err;
            }
            else
            {
                ColumnObject obj = new ColumnObject(name, attrType, type);
                // The TypeCode found earlier decides which of the three lists receives the column,
                // mirroring the order encode writes them in.
                switch (typeCode.getList())
                {
                    case ATTRIBUTE:  config.addAttributeObject(obj); break;
                    case PROP_QUAL:  config.addPropQualObject(obj);  break;
                    case ASSN_QUAL:  config.addAssnQualObject(obj);  break;
                    default:                                         break;
                }
            }
        }
        config.setError(errStr);
        
        return config;
    }

    /**
     * Returns the TypeCode whose code equals the value exactly, or null when the value is empty or
     * matches none. Matching is case-sensitive.
     */
    private static TypeCode decodeType(String value)
    {
        if ((value == null) || (value.equals("")))
        {
            return null;
        }

        for (TypeCode code : TypeCode.values())
        {
            if (value.equals(code.getCode()))
            {
                return code;
            }
        }

        return null;
    }
    
    /**
     * Depends only on the state's kind and namespace id, so every grid with the same state shares
     * one stored configuration.
     */
    private static String getConfigKey(GridState state)
    {
        return CONFIG_PREAMBLE + (state.isConcept() ? CONCEPT_CONFIG : TERM_CONFIG) + state.getNamespaceId();
    }

    /**
     * Returns null when stored, or the localized length error when the encoded value exceeds 1024
     * characters, in which case nothing is written.
     */
    public String saveConfiguration()
    {
        String key = getConfigKey(state);
        String value = encode();
        
        System.out.println("GridEditorConfig.saving configuration '" + value + "'");
        if (value.length() > MAX_PROPERTY_LENGTH)
        {
            return CONFIG_LENGTH_ERROR;
        }
        saveConfig(key, value);
        return null;
    }

    private void saveConfig(String key, String value)
    {
        DTSAppManager.getDtsQuery().getDTSCommonQuery().setUserContextProperty(key, value);
        Categories.ui().info("updating user grideditor entry '" + key + "'='" + value + "'");
    }
    
    /**
     * Builds the string decode reads: prefix and namespace id, an optional "{A" or "{D" plus sort
     * column, then one "|"-led entry per column.
     */
    private String encode()
    {
        StringBuffer sb = new StringBuffer();
        int nsid = state.getNamespaceId();
        
        sb.append(state.isConcept() ? CONCEPT_CONFIG : TERM_CONFIG);
        sb.append(nsid);
        // Any order other than ASCENDING is written as "D", and decode reads every non-"A" letter
        // as descending.
        if (sortColumn >= 0)
        {
            sb.append(FIELD_DELIM);
            sb.append(sortOrder == SortOrder.ASCENDING ? "A" : "D");
            sb.append(sortColumn);
        }

        // Attributes are written first, then property qualifiers, then association qualifiers;
        // each entry carries its own code, so decode can route it back to its list.
        for (ColumnObject obj : attrList)
        {
            addAttribute(obj, nsid, sb);
        }

        for (ColumnObject obj : propQualList)
        {
            addAttribute(obj, nsid, sb);
        }

        for (ColumnObject obj : assnQualList)
        {
            addAttribute(obj, nsid, sb);
        }

        return sb.toString();
    }

    /**
     * Appends "|", the column's string form, "{", its type code and "{". The namespace id is added
     * only when the column's type object comes from another namespace, so an own-namespace column
     * ends with an empty field.
     */
    private void addAttribute(ColumnObject obj, int nsid, StringBuffer sb)
    {
        sb.append(COLUMN_DELIM);
        sb.append(obj.toString());
        sb.append(FIELD_DELIM);
        sb.append(encode(obj.getAttributeType()));
        sb.append(FIELD_DELIM);
        // A null type object, as for the fixed name, code and ID columns, always leaves the
        // namespace field empty.
        if ((obj.getTypeObject() != null) && (obj.getTypeObject().getNamespaceId() != nsid))
        {
            sb.append(obj.getTypeObject().getNamespaceId());
        }
    }

    /**
     * For encoding during save - the inverse of decodeType.
     */
    private String encode(DTSAttributeType type)
    {
        // Maps each attribute type back to its TypeCode code. For example, CONCEPT_CODE gives "C"
        // and SYNONYMS gives "SN"; any other type is logged and yields null.
        switch (type)
        {
            case CONCEPT_NAME:                 return TypeCode.CONCEPT_NAME.getCode();         
            case TERM_NAME:                    return TypeCode.TERM_NAME.getCode();
            case CONCEPT_CODE:                 return TypeCode.CODE.getCode();
            case CONCEPT_ID:                   return TypeCode.ID.getCode();
            case PRIMITIVE_DEFINED:            return TypeCode.PRIMDEF.getCode();
            case KIND:                         return TypeCode.KIND.getCode();
            case DEFINING_CONCEPTS:            return TypeCode.DEFCON.getCode();
                                                
            case INVERSE_SYNONYMS:             return TypeCode.INV_SYNONYM.getCode();
            case SYNONYMS:                     return TypeCode.SYNONYM.getCode();
            case TERM_PROPERTIES:              return TypeCode.TERM_PROPERTY.getCode();
            case CONCEPT_PROPERTIES:           return TypeCode.CONCEPT_PROPERTY.getCode();
            case DEFINING_ROLES:               return TypeCode.ROLE.getCode();
            case TERM_ASSOCIATIONS:            return TypeCode.TERM_ASSOCIATION.getCode();
            case CONCEPT_ASSOCIATIONS:         return TypeCode.CONCEPT_ASSOCIATION.getCode();
            
            case PROPERTY_QUALIFIERS:          return TypeCode.PROPERTY_QUALIFIER.getCode();
            case ASSOCIATION_QUALIFIERS:       return TypeCode.ASSOCIATION_QUALIFIER.getCode();
                                                
            default:  
                System.out.println("GridEditorConfig.unknown AttributeType:" + type);
        }
        return null;
    }

    /**
     * Connects with the default client parameters, prints every stored grid editor property for
     * the user, and deletes the one whose key matches the preamble plus the given config string.
     */
    public static void main(String[] args)
    {
        try
        {
            ApelUtil.applyPlatformLookAndFeel();
            
            // The server, instance and login come from the settings of the local MySQL server.
            DtsServiceClientParams params = DtsServiceClientFactory.getDefaultClientParams(DatabaseType.MYSQL);
            String dtsHost = params.getHost();
                
            String config = "Cnnnnnn";
            
            DtsServiceClientFactory.getServerConnectionEjb(params);
            
            if (! DTSAppManager.getDtsQuery().isOpen())
            {
                System.out.println("unable to connect to " + dtsHost);
                return;
            }
            System.out.println("connected to " + dtsHost);
    
            // Only keys under the grid editor preamble are printed; other user context properties
            // are skipped.
            List<String> keys = DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextPropertyKeys();
            for (String key : keys)
            {            
                if (key.startsWith(CONFIG_PREAMBLE))
                {
                    String value = DTSAppManager.getDtsQuery().getDTSCommonQuery().getUserContextProperty(key, "");
                    
                    System.out.println("GridEditorConfig.configuration for key='" + key + "' value='" + value + "'");
                    // The match is on the full key, so only a property stored under exactly this
                    // state string is deleted.
                    if (key.equals(CONFIG_PREAMBLE + config))
                    {
                        DTSAppManager.getDtsQuery().getDTSCommonQuery().deleteUserContextProperty(key);
                        System.out.println("   deleted");
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
