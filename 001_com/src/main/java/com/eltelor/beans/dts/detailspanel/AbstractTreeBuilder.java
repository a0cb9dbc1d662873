/*
 * Builds the nodes of a details tree for a DTS object. Each build method checks a DetailsConfigMgr
 * switch, wraps a value and a DTSAttributeType in a ConceptAttribute, and appends the resulting
 * ApelTreeNode either to a caller-supplied Vector or to a counted container node. Every node goes
 * through createNewNode, which sets icon, colour and history tooltip, and then through updateNode,
 * whose switch on the attribute type writes the label and italics and adds qualifier children. The
 * contentId field marks the content shown plainly: items from other content get a bracketed
 * content name and, in most cases, italics.
 */
package com.eltelor.beans.dts.detailspanel;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apeltree.ApelTreeNode;
import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.AuthorityManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.querymanager.Sorter;
import com.eltelor.beans.dts.querymanager.SubsetManager;
import com.eltelor.beans.dts.uielements.ColorContents;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.beans.dts.uielements.IconProvider;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.association.AssociationType;
import com.eltelor.dts.client.association.QualifiedAssociation;
import com.eltelor.dts.client.association.Synonym;
import com.eltelor.dts.client.attribute.DTSProperty;
import com.eltelor.dts.client.attribute.DTSQualifier;
import com.eltelor.dts.client.attribute.DTSRole;
import com.eltelor.dts.client.attribute.Kind;
import com.eltelor.dts.client.attribute.QualifiedObject;
import com.eltelor.dts.client.attribute.RoleGroup;
import com.eltelor.dts.client.common.ContentType;
import com.eltelor.dts.client.common.DTSAttributeObject;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dts.client.common.ItemStatus;
import com.eltelor.dts.client.concept.DTSConcept;
import com.eltelor.dts.client.namespace.Authority;
import com.eltelor.dts.client.namespace.ContentVersion;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.client.namespace.NamespaceType;
import com.eltelor.dts.client.term.Term;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dtsserver.types.TContentRevision;
import com.eltelor.modules.version.VersionSelectPanel;

import java.awt.Color;
import java.awt.Font;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTree;

/**
 * Common elements for building trees.
 */
public class AbstractTreeBuilder
   {
    /**
     * All labels are read once, when the class is loaded. A missing bundle or key makes class
     * initialization fail with a MissingResourceException, so every key used below must exist in
     * the dtseditor bundle.
     */
    private static ResourceBundle resourceBundle= ResourceBundle.getBundle("dtseditor");
    protected static final String STATUS = resourceBundle.getString("Common.Status"); //$NON-NLS-1$
    protected static final String ACTIVE = resourceBundle.getString("Common.Active"); //$NON-NLS-1$
    protected static final String INACTIVE = resourceBundle.getString("Common.Inactive"); //$NON-NLS-1$
    protected static final String DELETED = resourceBundle.getString("Common.Deleted"); //$NON-NLS-1$

    protected static final String ID = resourceBundle.getString("Common.ID"); //$NON-NLS-1$
    protected static final String CODE = resourceBundle.getString("Common.Code"); //$NON-NLS-1$
    protected static final String NAMESPACE = resourceBundle.getString("Common.Namespace"); //$NON-NLS-1$
    protected static final String AUTHORITY = resourceBundle.getString("Common.Authority"); //$NON-NLS-1$
    protected static final String NSTYPE = resourceBundle.getString("Common.NamespaceType"); //$NON-NLS-1$
    protected static final String LINKED = resourceBundle.getString("Common.LinkedTo"); //$NON-NLS-1$
    protected static final String LICENSE = resourceBundle.getString("Namespace.License"); //$NON-NLS-1$
    protected static final String VERSION = resourceBundle.getString("Common.Version"); //$NON-NLS-1$
    protected static final String VERSIONS = resourceBundle.getString("Common.Versions"); //$NON-NLS-1$
    protected static final String WORKING = resourceBundle.getString("Common.Working"); //$NON-NLS-1$
    protected static final String VERSION_DATE = resourceBundle.getString("Common.VersionDate"); //$NON-NLS-1$


    protected static final String SYNONYMS = resourceBundle.getString("Common.Synonyms"); //$NON-NLS-1$
    protected static final String INVERSE_SYNONYMS = resourceBundle.getString("Common.InverseSynonyms"); //$NON-NLS-1$
    protected static final String SUPERCONCEPTS = resourceBundle.getString("Common.Superconcepts"); //$NON-NLS-1$
    protected static final String SUBCONCEPTS = resourceBundle.getString("Common.Subconcepts"); //$NON-NLS-1$
    protected static final String CONCEPT_PROPERTIES = resourceBundle.getString("Common.ConceptProperties"); //$NON-NLS-1$
    protected static final String TERM_PROPERTIES = resourceBundle.getString("Common.TermProperties"); //$NON-NLS-1$
    protected static final String VERSION_ROOTS = resourceBundle.getString("Common.Roots"); //$NON-NLS-1$

    protected static final String NAMESPACE_PROPERTIES = resourceBundle.getString("Common.NamespaceProperties"); //$NON-NLS-1$
    protected static final String VERSION_EXPRESSION = resourceBundle.getString("Common.VersionExpression"); //$NON-NLS-1$
    protected static final String VERSION_PROPERTIES = resourceBundle.getString("Common.VersionProperties"); //$NON-NLS-1$
    protected static final String AUTHORITY_PROPERTIES=resourceBundle.getString("Common.AuthorityProperties"); //$NON-NLS-1$
    protected static final String SUBSET_PROPERTIES=resourceBundle.getString("Common.SubsetProperties");
    protected static final String SUBSET_VERSION_PROPERTIES=resourceBundle.getString("Common.SubsetVersionProperties");

    protected static final String CONCEPT_ASSOCIATIONS = resourceBundle.getString("Common.ConceptAssociations"); //$NON-NLS-1$
    protected static final String INVERSE_CONCEPT_ASSOCIATIONS = resourceBundle.getString("Common.InverseConceptAssociations"); //$NON-NLS-1$

    protected static final String TERM_ASSOCIATIONS = resourceBundle.getString("Common.TermAssociations"); //$NON-NLS-1$
    protected static final String INVERSE_TERM_ASSOCIATIONS = resourceBundle.getString("Common.InverseTermAssociations"); //$NON-NLS-1$

    protected static final String QUALIFIERS = resourceBundle.getString("Common.Qualifiers"); //$NON-NLS-1$

    protected static final String PRIMITIVE = resourceBundle.getString("Common.Primitive"); //$NON-NLS-1$
    protected static final String DEFINED = resourceBundle.getString("Common.Defined"); //$NON-NLS-1$
    protected static final String KIND = resourceBundle.getString("Common.Kind"); //$NON-NLS-1$

    protected static final String DEF_CONCEPTS = resourceBundle.getString("Common.DefiningConcepts"); //$NON-NLS-1$
    protected static final String DEF_ROLES = resourceBundle.getString("Common.DefiningRoles"); //$NON-NLS-1$
    protected static final String INVERSE_ROLES = resourceBundle.getString("Common.InverseRoles"); //$NON-NLS-1$
    protected static final String ROLES = resourceBundle.getString("Common.Roles"); //$NON-NLS-1$
    protected static final String ROLE_GROUP = resourceBundle.getString("Common.RoleGroup"); //$NON-NLS-1$

    protected static final String SUBSETS = resourceBundle.getString("Common.Subsets"); //$NON-NLS-1$

    protected static final String LOCAL = resourceBundle.getString("Common.Local"); //$NON-NLS-1$
    protected static final String SUBSCRIPTION = resourceBundle.getString("Common.Subscription"); //$NON-NLS-1$
    protected static final String EDITABLE = resourceBundle.getString("Common.Editable"); //$NON-NLS-1$
    protected static final String READ_WRITE = resourceBundle.getString("Common.ReadWrite"); //$NON-NLS-1$
    protected static final String READONLY = resourceBundle.getString("Common.ReadOnly"); //$NON-NLS-1$

    protected static final String NOT_PUBLISHED = resourceBundle.getString("Common.NotPublished"); //$NON-NLS-1$

    protected static final String INVERSE_PREFIX = resourceBundle.getString("Common.InversePrefix"); //$NON-NLS-1$
    protected static final String PREFERRED=resourceBundle.getString("Common.Preferred"); //$NON-NLS-1$

    protected static final String DESCRIPTION = resourceBundle.getString("Common.Description"); //$NON-NLS-1$

    protected static final String LOCAL_ID_STRING = resourceBundle.getString("Namespace.LocalIdString"); //$NON-NLS-1$
    protected static final String ID_STRING = resourceBundle.getString("Namespace.IdString"); //$NON-NLS-1$
    protected static final String BY = resourceBundle.getString("Detail.HistoryBy");

    protected static final String HISTORY_TOOLTIP = resourceBundle.getString("Detail.HistoryToolTip");
    protected static final String CREATED_DATE_LINE = resourceBundle.getString("Detail.CreatedDateTip");
    protected static final String CREATED_DATE_AND_USER_LINE = resourceBundle.getString("Detail.CreatedDateUserTip");

    protected static final String MODIFIED_DATE_LINE = resourceBundle.getString("Detail.ModifiedDateTip");
    protected static final String MODIFIED_DATE_AND_USER_LINE = resourceBundle.getString("Detail.ModifiedDateUserTip");

    protected static final String RETIRED_DATE_LINE = resourceBundle.getString("Detail.RetiredDateTip");
    protected static final String RETIRED_DATE_AND_USER_LINE = resourceBundle.getString("Detail.RetiredDateUserTip");

    protected static final String BUILT_DATE_LINE = resourceBundle.getString("Detail.BuiltDateTip");
    protected static final String BUILT_DATE_AND_USER_LINE = resourceBundle.getString("Detail.BuiltDateUserTip");

    /**
     * Pattern handed to a new SimpleDateFormat on each getDateTimeString call, so no formatter
     * instance is shared between threads.
     */
    private static final String DATE_TIME_FORMAT = resourceBundle.getString("Common.DateTimeFormat"); //$NON-NLS-1$

    final protected Color UNDEFINED_COLOR = Color.red;
    protected DTSAttributeType [] attributeDisplayList ;

    /**
     * Passed to every ApelTreeNode this class creates, both value nodes and container nodes.
     */
    protected ApelTreeMgr treeManager;
    /**
     * Compared with the content or namespace id of each displayed item. A different id adds a
     * bracketed content name to the label and usually switches on italics. Nothing in this class
     * assigns it, so it holds 0 until other code sets it.
     */
    protected int contentId;
    /**
     * When true, status nodes get the non-editable icon whether or not the object's namespace is
     * writable.
     */
    private boolean displayOnly;
    private ApelConfig config;


    /**
     * Fails fast when the BeanContext singleton has no editor configuration. It logs the problem
     * and then throws a RuntimeException, so a builder is never constructed without a
     * configuration.
     */
    AbstractTreeBuilder(ApelTreeMgr manager, boolean displayOnly)
       {
        this.treeManager = manager;
        this.displayOnly=displayOnly;
        config= BeanContext.getInstance().getApelConfig();
        if (config == null)
            {
                Categories.app().error("!!!!!!!! The Editor Configuration is null !!!");
                throw new RuntimeException("Can't get the Editor Configuration!");
            }
       }


    DTSAttributeType [] getAttributeDisplayList(DTSAttributeType type){
        return new DTSAttributeType[0];
    }

    /**
     * The object must be a DTSConcept or a Term, or the cast fails. The status node gets image
     * index UNEDIT_IDX when the panel is display-only or the object's namespace is not writable.
     */
    protected void buildStatusNode(DTSObject obj, Vector<ApelTreeNode> nodes)
        {
            if (DetailsConfigMgr.showStatus())
               {
                ItemStatus status = (obj instanceof DTSConcept ? ((DTSConcept)obj).getStatus() :
                                    ((Term)obj).getStatus());
                // The ItemStatus itself is the node value. updateNode's CONCEPT_STATUS case maps
                // it to the active, inactive or deleted text behind the status prompt.
                ApelTreeNode statusNode = createNewNode(status, DTSAttributeType.CONCEPT_STATUS);
                // The namespace lookup result is dereferenced unless displayOnly short-circuits
                // the test, so a writable check needs the id to resolve.
                Namespace space= NamespaceManager.findNamespaceById(obj.getNamespaceId());
                if(displayOnly || !space.isWritable()){
                    statusNode.setImageIndex(IconProvider.UNEDIT_IDX);
                }
                nodes.add(statusNode);
               }
        }

    protected void buildIdNode(int id, Vector<ApelTreeNode> nodes)
       {
        if (DetailsConfigMgr.showId())
           {
            String idText;
            // A negative id, for example -1, is shown with an empty value, so the label is just
            // the ID prompt and a colon.
            if (id < 0)
                idText = "";
            else
                idText = Integer.toString(id);

            // The id is passed as a String because updateNode's CONCEPT_ID case casts the value to
            // String.
            ApelTreeNode idNode = (createNewNode(idText, DTSAttributeType.CONCEPT_ID));
            // Id and code nodes are drawn one point smaller than the node or tree default font.
            setSmallFont(idNode);
            nodes.add(idNode);
           }
        }

    protected void buildCodeNode(String code, Vector<ApelTreeNode> nodes)
       {
        if (DetailsConfigMgr.showCode())
           {
            // The code goes through the same path as the id node: updateNode's CONCEPT_CODE case
            // casts it to String and prefixes the code prompt.
            ApelTreeNode codeNode = (createNewNode(code, DTSAttributeType.CONCEPT_CODE));
            setSmallFont(codeNode);
            nodes.add(codeNode);
           }
        }

    protected void buildNamespaceNode(DTSObject obj, Vector<ApelTreeNode> nodes)
        {
            if (DetailsConfigMgr.showNamespace())
               {
                // The node value is the Namespace object itself. updateNode's NAMESPACE_ATTR case
                // turns it into the name followed by type, local or subscription, and editable or
                // read-only.
                Namespace focusNamespace = NamespaceManager.findNamespaceById(obj.getNamespaceId());
                addNewNode(nodes, focusNamespace, DTSAttributeType.NAMESPACE_ATTR);
               }
        }

    /**
     * Supplies the type text in the NAMESPACE_ATTR label. The text is whatever the namespace
     * type's toString returns.
     */
    protected static String getNamespaceTypeText(Namespace space) throws IllegalArgumentException
       {

        return space.getNamespaceType().toString();

       }

    protected void buildVersionNode(DTSObject obj, Vector<ApelTreeNode> nodes){
        if (DetailsConfigMgr.showVersion()) {
                Date date;
                // Concepts and terms carry the snapshot date they were fetched at. Any object that
                // is not a DTSConcept is cast to Term, so other DTSObject types throw
                // ClassCastException.
                if ( obj instanceof DTSConcept){
                    date= ((DTSConcept)obj).getSnapshotDate();
                }
                else{
                    date= ((Term)obj).getSnapshotDate();
                }
                // Finds the version in force in the object's namespace at that date. updateNode's
                // VERSION_ATTR case handles a null result by showing the not-published text.
                ContentVersion ver=VersionSelectPanel.getNamespaceVersionForDate(obj.getNamespaceId(),date);
                addNewNode(nodes,ver,DTSAttributeType.VERSION_ATTR);
            }
    }

    protected void buildVersionDateNode(ContentVersion version, Vector<ApelTreeNode> nodes){
        // A working version keeps this empty text. A released version gets its formatted release
        // date, the BY word and the user recorded for the content revision at that exact release
        // timestamp.
        String verText="";
        if (!version.isWorkingVersion())
            {
                verText = getDateTimeString(version.getReleaseDate()) +" "+BY+" "+ (getUsername(version.getReleaseDate()));
            }
        ApelTreeNode dateNode=createNewNode(verText,DTSAttributeType.VERSION_DATE);
        nodes.add(dateNode);
    }

    /**
     * These three public wrappers differ only in which manager resolves a foreign content id:
     * namespaces and subsets supply a name, authorities a description.
     */
    public static String getNSQualifiedName(DTSObject detailObject, int modelContentId)
       {
        return getQualifiedName(detailObject,modelContentId,ContentType.NAMESPACE);
       }

    public static String getSSQualifiedName(DTSObject detailObject, int modelContentId)
       {
        return getQualifiedName(detailObject,modelContentId,ContentType.SUBSET);
       }
    public static String getAuthQualifiedName(DTSObject detailObject, int modelContentId)
       {
        return getQualifiedName(detailObject,modelContentId,ContentType.AUTHORITY);
       }

    /**
     * Returns the plain name when the object's content id equals modelContentId. Otherwise the
     * content's name is appended in brackets: a concept "Fever" from content 7, viewed against
     * content 3 where content 7 is named "Clinical", becomes "Fever" joined with " [ Clinical ] ".
     */
    private static String getQualifiedName(DTSObject detailObject, int modelContentId,ContentType type)
       {
        String contentName;
        String qualifiedName = detailObject.getName();
        int detailObjectContentId = detailObject.getContentId();

        if (detailObjectContentId != modelContentId)
           {
            contentName="";
            switch(type){
                case NAMESPACE:
                        // The lookup result is dereferenced directly, so the id must resolve to a
                        // known namespace; the subset and authority branches need the same.
                        contentName= NamespaceManager.findNamespaceById(detailObjectContentId).getName();
                        break;
                case SUBSET:
                        contentName=SubsetManager.findSubsetById(detailObjectContentId).getName();
                        break;
                case AUTHORITY:
                        contentName=AuthorityManager.findAuthorityById(detailObjectContentId).getDescription();
                        break;
                // Any other content type leaves contentName empty, giving a pair of empty brackets
                // after the name.
                default:
                        break;
            }
            qualifiedName = DTSBasePanel.concatenate(qualifiedName, " [ " + contentName + " ] " );
           }

        return qualifiedName;
       }

    /**
     * A node with no font yet borrows the default from a throwaway JTree, so the derived font
     * matches what the tree would draw. The derived size is one point smaller, for example 12
     * becomes 11.
     */
    void setSmallFont(ApelTreeNode codeNode)
       {
        Font codeFont = codeNode.getFont();
        if (codeFont == null)
           {
            JTree tree = new JTree();
            codeFont = tree.getFont();
           }
        Font newCodeFont = codeFont.deriveFont((float)(codeFont.getSize() - 1.0));
        codeNode.setFont(newCodeFont);
       }

    void setItalicFont(ApelTreeNode node)
       {
        Font font = node.getFont();
        if (font == null)
           {
            JTree tree = new JTree();
            font = tree.getFont();
           }
        // Keeps the font's existing style bits, adds italic, and also shrinks the size by one
        // point, the same as setSmallFont.
        Font newFont = font.deriveFont(font.getStyle() | Font.ITALIC, (float) (font.getSize() - 1.0));
        node.setFont(newFont);
       }


    /**
     * Only CONCEPT and TERM panels get association nodes; any other panel type adds nothing. The
     * matching DetailsConfigMgr switch must also be on.
     */
    protected void buildAssociationNodes(Vector<ApelTreeNode> nodes, QualifiedAssociation [] associations, DetailsPanel.Type type)
       {
        if (type == DetailsPanel.Type.CONCEPT)
           {
            if (DetailsConfigMgr.showConceptAssociations())
                addNewAssociationNodes(nodes, associations, DTSAttributeType.CONCEPT_ASSOCIATIONS);
           }
        else if (type == DetailsPanel.Type.TERM)
           {
            if (DetailsConfigMgr.showTermAssociations())
                addNewAssociationNodes(nodes, associations, DTSAttributeType.TERM_ASSOCIATIONS);
           }
       }

    protected void buildInverseAssociationNodes(Vector<ApelTreeNode> nodes, QualifiedAssociation [] inverseAssociations, DetailsPanel.Type type)
       {
        if (type == DetailsPanel.Type.CONCEPT)
           {
            if (DetailsConfigMgr.showInverseConceptAssociations())
                addNewInverseAssocNodes(nodes, inverseAssociations, DTSAttributeType.INVERSE_CONCEPT_ASSOCIATIONS);
           }
        else if (type == DetailsPanel.Type.TERM)
           {
            if (DetailsConfigMgr.showInverseTermAssociations())
                addNewInverseAssocNodes(nodes, inverseAssociations, DTSAttributeType.INVERSE_TERM_ASSOCIATIONS);
           }
       }

    /**
     * A null or empty array adds no container at all. Otherwise the array is sorted before the
     * loop, so children follow Sorter's order. The container label carries the total, for example
     * the group name followed by " (3) " for three associations.
     */
    private void addNewAssociationNodes(Vector<ApelTreeNode> nodes, QualifiedAssociation[] associations,
                                            DTSAttributeType attributeTypeFlag)
       {
        if (associations != null && associations.length > 0)
           {
            Sorter.sort(associations);

            ApelTreeNode container = createContainerNode(attributeTypeFlag, associations.length);

            for (int i=0; i<associations.length; i++)
               {
                QualifiedAssociation association = associations[i];
                container.add(buildAssociationNode(association, attributeTypeFlag));
               }

            nodes.add(container);
           }
       }

    protected ApelTreeNode buildAssociationNode(QualifiedAssociation assn, DTSAttributeType attributeTypeFlag)
       {
        // createNewNode already adds qualifier children through updateNode's association case. The
        // call below rebuilds them, and because buildQualifierNodes clears the children first,
        // each qualifier still appears once.
        ApelTreeNode node = createNewNode(assn,attributeTypeFlag);
        buildQualifierNodes(node, assn, DTSAttributeType.ASSOCIATION_QUALIFIERS);
        return node;
       }



    private void addNewInverseAssocNodes(Vector<ApelTreeNode> nodes, QualifiedAssociation[] invAssociations, DTSAttributeType attributeTypeFlag)
       {
        if (invAssociations != null && invAssociations.length > 0)
           {
            Sorter.sortInverse(invAssociations);

            // Ends up true exactly when showedInvAssocs is non-empty.
            boolean showInvAssoc=false;
            Vector<QualifiedAssociation> showedInvAssocs=new Vector<QualifiedAssociation>();

                for (int i = 0; i < invAssociations.length; i++) {
                    // A type whose inverse name equals AssociationType.NOT_DISPLAYABLE is dropped;
                    // a null inverse name is still shown.
                    String invName= invAssociations[i].getAssociationType().getInverseName();
                    if ( ((invName) == null )|| !(invName.equals(AssociationType.NOT_DISPLAYABLE)))
                    {
                       showInvAssoc=true;
                       showedInvAssocs.addElement(invAssociations[i]);
                    }
                }
            // The container counts only the shown associations, so five inverse associations with
            // two hidden give a count of 3. When every one is hidden, no container is added.
            if(showInvAssoc)
                {
                    ApelTreeNode container = createContainerNode(attributeTypeFlag, showedInvAssocs.size());

                    Enumeration<QualifiedAssociation> enume= showedInvAssocs.elements();
                    while(enume.hasMoreElements())
                        {
                            QualifiedAssociation invAssoc= enume.nextElement();
                            container.add(buildInverseAssociationNode(invAssoc,attributeTypeFlag));
                        }
                    nodes.add(container);
                }
           }
       }

    protected ApelTreeNode buildInverseAssociationNode(QualifiedAssociation invAssn, DTSAttributeType attributeTypeFlag)
       {
        ApelTreeNode node = createNewNode(invAssn,attributeTypeFlag);
        // As for forward associations, this second qualifier build replaces the children
        // updateNode already made, so they are not duplicated.
        buildQualifierNodes(node, invAssn, DTSAttributeType.ASSOCIATION_QUALIFIERS);
        return node;
       }

    /**
     * Dispatches on the attribute type to choose both the config switch and the cast of
     * modelFocus. The object must match the type, for example a Namespace for
     * NAMESPACE_PROPERTIES, or the cast throws. Any type not listed adds nothing.
     */
    protected void buildPropertyNodes(Object modelFocus, Vector<ApelTreeNode> nodes, DTSAttributeType type)
       {
        if (type == DTSAttributeType.CONCEPT_PROPERTIES)
           {
            if (DetailsConfigMgr.showConceptProperties())
                addNewPropertyNodes(nodes, ((DTSConcept)modelFocus).getFetchedProperties(), DTSAttributeType.CONCEPT_PROPERTIES);
           }
        else if (type == DTSAttributeType.TERM_PROPERTIES)
           {
            if (DetailsConfigMgr.showTermProperties())
                addNewPropertyNodes(nodes, ((Term)modelFocus).getFetchedProperties(), DTSAttributeType.TERM_PROPERTIES);
           }
        else if (type == DTSAttributeType.NAMESPACE_PROPERTIES)
            {
            if (DetailsConfigMgr.showNamespaceProperties())
                addNewPropertyNodes(nodes, ((Namespace) modelFocus).getFetchedProperties(), DTSAttributeType.NAMESPACE_PROPERTIES);
            }

       else if (type == DTSAttributeType.VERSION_PROPERTIES)
            {
            if (DetailsConfigMgr.showVersionProperties())
                addNewPropertyNodes(nodes, ((ContentVersion) modelFocus).getFetchedProperties(), DTSAttributeType.VERSION_PROPERTIES);
            }
        else if (type == DTSAttributeType.AUTHORITY_PROPERTIES)
            {
            if (DetailsConfigMgr.showAuthorityProperties())
                addNewPropertyNodes(nodes, ((Authority) modelFocus).getFetchedProperties(), DTSAttributeType.AUTHORITY_PROPERTIES);
            }
        else if (type == DTSAttributeType.SUBSET_PROPERTIES)
            {
            if (DetailsConfigMgr.showSubsetProperties())
                addNewPropertyNodes(nodes, ((Subset) modelFocus).getFetchedProperties(), DTSAttributeType.SUBSET_PROPERTIES);
            }
        else if (type == DTSAttributeType.SUBSET_VERSION_PROPERTIES)
            {
            // Subset version properties are controlled by the same switch as ordinary version
            // properties.
            if (DetailsConfigMgr.showVersionProperties())
                addNewPropertyNodes(nodes, ((ContentVersion) modelFocus).getFetchedProperties(), DTSAttributeType.SUBSET_VERSION_PROPERTIES);
            }
       }

    private void addNewPropertyNodes(Vector<ApelTreeNode> nodes, DTSProperty[] props, DTSAttributeType attributeTypeFlag)
        {
         // As with associations, an empty or null array adds no container. Each property becomes
         // one child under a container labelled with the group name and the count.
         if (props != null && props.length > 0)
            {
             Sorter.sort(props);

             ApelTreeNode propsContainer = createContainerNode(attributeTypeFlag, props.length);

             for (int i=0; i<props.length; i++)
                {
                 propsContainer.add(buildPropertyNode(props[i], attributeTypeFlag));
                }

             nodes.add(propsContainer);
            }
        }


    protected ApelTreeNode buildPropertyNode(DTSProperty prop, DTSAttributeType attributeTypeFlag)

       {

        // Qualifier children for a property are added inside updateNode's property cases, so this
        // method needs nothing beyond createNewNode.
        ApelTreeNode node = createNewNode(prop,attributeTypeFlag);

        return node;

       }



    /**
     * The node is marked as allowing children only when there are qualifiers. Its existing
     * children are then cleared, so calling this twice on the same node never duplicates them.
     * Qualifiers are sorted, and each becomes a child labelled "qualifier type: value" by
     * createNewNode.
     */
    private void buildQualifierNodes(ApelTreeNode node, QualifiedObject object, DTSAttributeType attributeType)
       {
        node.setAllowsChildren(object.getFetchedQualifiers().length > 0);
        node.setChildren(new ApelTreeNode [0]);
        ApelTreeNode qualNode = null;


        DTSQualifier [] qualifiers = object.getFetchedQualifiers();
        Sorter.sort(qualifiers);
        Iterator<DTSQualifier> qualifiersIter = Arrays.asList(qualifiers).iterator();

        DTSQualifier qualifier;

        while (qualifiersIter.hasNext())
           {
            qualifier = qualifiersIter.next();
            qualNode = createNewNode(qualifier, attributeType);

            // Qualifier types from other content are shown in italics
            qualNode.setItalics(((qualifier.getQualifierType()).getContentId()) != contentId);
            node.add(qualNode);
           }
       }

    protected void buildConceptNodes(Vector<ApelTreeNode> nodes, DTSConcept [] modelConcepts, DTSAttributeType attributeTypeFlag)
       {
        // A null or empty array adds nothing. Each concept child is labelled by updateNode with
        // its namespace-qualified name and is italicised when it comes from a namespace other than
        // contentId.
        if (modelConcepts != null && modelConcepts.length > 0)
           {
            Sorter.sort(modelConcepts);
            ApelTreeNode conceptsNode = createContainerNode(attributeTypeFlag, modelConcepts.length);

            DTSConcept concept;
            for (int i=0; i<modelConcepts.length; i++)
               {
                concept = modelConcepts[i];
                conceptsNode.add(buildConceptNode(concept, attributeTypeFlag));
               }

            nodes.add(conceptsNode);
           }
       }

    protected ApelTreeNode buildConceptNode(DTSConcept con, DTSAttributeType attributeTypeFlag)
       {
        ApelTreeNode node = createNewNode(con,attributeTypeFlag);
        return node;
       }

    /**
     * The container's ConceptAttribute holds a null object and bypasses createNewNode, so it gets
     * no icon, colour or history tooltip. Its label is the group name plus the count, for example
     * " (4) " for four children. It allows children even when the count is zero.
     */
    protected ApelTreeNode createContainerNode(DTSAttributeType attrType, int count)
       {
       ApelTreeNode containerNode =new ApelTreeNode(new ConceptAttribute(null, attrType), treeManager);
       containerNode.setLabel(DTSBasePanel.concatenate(attrType.getGroupName(), " (" + count + ") "));
       containerNode.setAllowsChildren(true);
        return containerNode;
       }

    protected void updateContainerNode(ApelTreeNode containerNode)
       {
        // Recounts from the node's current children, for use after children have been added or
        // removed.
        updateContainerNode(containerNode, containerNode.getChildCount());
       }

    /**
     * Rewrites only the text from the first " (" onward, so a label "Roles (3) " with count 2
     * becomes "Roles (2)". A label without " (", or one that begins with it, is left unchanged.
     */
    protected void updateContainerNode(ApelTreeNode containerNode, int count)
       {
        String label = containerNode.getLabel();

        int idx = label.indexOf(" (");
        if (idx > 0)
            containerNode.setLabel(label.substring(0, idx) + " (" + count + ")");
       }

    protected ApelTreeNode createNewNode(Object nodeValue, DTSAttributeType attrType)
        {
         return createNewNode(nodeValue, attrType, null);
        }
    protected ApelTreeNode createNewNode(Object nodeValue, DTSAttributeType attrType, Object rootObj)
       {
        ApelTreeNode node = new ApelTreeNode(new ConceptAttribute(nodeValue, attrType), treeManager);
        // Icon and text colour come from the attribute type alone, before updateNode sets the
        // label.
        node.setImageIndex(attrType.getImageIndex());
        node.setForegroundColor(attrType.getTextColor());

        // When rootObj is given, its revision history supplies the tooltip instead of the node
        // value's. A null tooltip means the node shows none.
        node.setToolTipText(getHistoryTip(rootObj == null ? nodeValue : rootObj));

        updateNode(node, nodeValue);

        return node;
       }

    void addNewNode(Vector<ApelTreeNode> nodes, Object nodeValue, DTSAttributeType attrType)
       {
        ApelTreeNode tmp = createNewNode(nodeValue, attrType);
        nodes.addElement(tmp);
       }


    void updateNode(ApelTreeNode node, Object nodeObj)
       {
        // The value is stored in the node's ConceptAttribute before labelling, so the attribute
        // always holds the object that was last shown.
        ConceptAttribute attr = (ConceptAttribute)node.getUserObject();
        attr.setNewAttributeObject(nodeObj);

        DTSAttributeType type = attr.getAttributeType();

        // Each case casts nodeObj to the type it expects, so a value that does not match its
        // attribute type throws ClassCastException. Several cases also set italics for items from
        // other content and add qualifier children.
        switch (type)
           {
            case TERM_NAME:
            case CONCEPT_NAME:
                node.setLabel((String)nodeObj);
                break;
            case CONCEPT_ID:
                node.setLabel(createNodeString(ID, (String)nodeObj));
                break;
            case CONCEPT_CODE:
                node.setLabel(createNodeString(CODE, (String)nodeObj));
                break;
            case CONCEPT_STATUS:
               {
                String statusText = null;
                // Any status other than ACTIVE or INACTIVE falls to the default branch and is
                // labelled with the deleted text.
                switch ((ItemStatus)nodeObj)
                    {
                        case ACTIVE :
                            statusText = ACTIVE;
                            break;
                        case INACTIVE :
                            statusText = INACTIVE;
                            break;
                        default:
                            statusText = DELETED;
                            break;
                    }
                node.setLabel(createNodeString(STATUS, statusText));
                break;
               }

            case READ_WRITE  :
            case LOCAL_SUBSCRIPTION  :
            case PRIMITIVE_DEFINED:
                node.setLabel((String)nodeObj);
                break;

            case KIND:
                node.setLabel(createNodeString(KIND, ((Kind) nodeObj).getName()));
                break;

            case SUPERCONCEPTS:
            case SUBCONCEPTS:
            case DEFINING_CONCEPTS:
            case INVERSE_DEFINING_CONCEPTS:
            case VERSION_ROOTS:
                // Every concept-list type shows the concept's name, with its namespace in brackets
                // and in italics when that namespace differs from contentId.
                node.setLabel(getNSQualifiedName((DTSConcept)nodeObj, contentId));
                node.setItalics(((DTSConcept)nodeObj).getNamespaceId() != contentId);
                break;

            case CONCEPT_PROPERTIES:
            case TERM_PROPERTIES:
            case NAMESPACE_PROPERTIES:
            case VERSION_PROPERTIES:
               {
                DTSProperty prop = (DTSProperty)nodeObj;
                // The label is "property type: value", with the type name qualified by namespace.
                // Italics mark a property type whose content differs from contentId.
                node.setLabel(createNodeString(getNSQualifiedName(prop.getPropertyType(), contentId), prop.getValue()));
                node.setItalics(prop.getPropertyType().getContentId() != contentId);
                buildQualifierNodes(node, prop, DTSAttributeType.PROPERTY_QUALIFIERS);
                break;
               }

            case SUBSET_PROPERTIES:
            case SUBSET_VERSION_PROPERTIES:
               {
                DTSProperty prop = (DTSProperty)nodeObj;
                // Subset properties resolve a foreign property type's content id through the
                // subset manager instead of the namespace manager.
                node.setLabel(createNodeString(getSSQualifiedName(prop.getPropertyType(), contentId), prop.getValue()));
                node.setItalics(prop.getPropertyType().getContentId() != contentId);
                buildQualifierNodes(node, prop, DTSAttributeType.PROPERTY_QUALIFIERS);
                break;
               }

            case AUTHORITY_PROPERTIES:
               {
                DTSProperty prop = (DTSProperty)nodeObj;
                // Authority properties show the foreign authority's description rather than a name
                // inside the brackets.
                node.setLabel(createNodeString(getAuthQualifiedName(prop.getPropertyType(), contentId), prop.getValue()));
                node.setItalics(prop.getPropertyType().getContentId() != contentId);
                buildQualifierNodes(node, prop, DTSAttributeType.PROPERTY_QUALIFIERS);
                break;
               }

            case TERM_ASSOCIATIONS:
            case CONCEPT_ASSOCIATIONS:
               {
                QualifiedAssociation assn = (QualifiedAssociation)nodeObj;
                // The label is "association type: target", with both parts qualified by namespace.
                // The target's value is coloured as inactive unless it is an active concept or
                // term.
                node.setLabel(createNodeString(getNSQualifiedName(assn.getAssociationType(), contentId),
                                               getNSQualifiedName(assn.getToItem(), contentId)));
                node.setItalics(assn.getAssociationType().getNamespaceId() != contentId);
                checkInactiveTarget(assn.getToItem(), node);
                buildQualifierNodes(node, assn, DTSAttributeType.ASSOCIATION_QUALIFIERS);
                break;
               }

            case INVERSE_TERM_ASSOCIATIONS:
            case INVERSE_CONCEPT_ASSOCIATIONS:
               {
                QualifiedAssociation invAssoc = (QualifiedAssociation)nodeObj;
                // The focus is the association's target, so the inverse type name is shown
                // together with the source item.
                String typeName = resolveInverseAssociationTypeName(invAssoc.getAssociationType());
                node.setLabel(createNodeString(typeName, getNSQualifiedName(invAssoc.getFromItem(), contentId)));
                node.setItalics(invAssoc.getAssociationType().getNamespaceId() != contentId);
                checkInactiveTarget(invAssoc.getFromItem(), node);
                buildQualifierNodes(node, invAssoc, DTSAttributeType.ASSOCIATION_QUALIFIERS);
                break;
               }

            case INVERSE_SYNONYMS:
            case SYNONYMS:
               {
                Synonym syn = (Synonym)nodeObj;
                // A preferred synonym gets the preferred text in parentheses appended to the name.
                String postfix = syn.isPreferred() ? " ( " + PREFERRED + " ) " : "";
                String typeName;
                // SYNONYMS are seen from the concept and show the forward type name and the term.
                // INVERSE_SYNONYMS are seen from the term and show the inverse type name and the
                // concept.
                if (type == DTSAttributeType.SYNONYMS)
                    typeName = getNSQualifiedName(syn.getAssociationType(), contentId);
                else
                    typeName = resolveInverseAssociationTypeName(syn.getAssociationType());
                String name = getNSQualifiedName(type == DTSAttributeType.SYNONYMS ? syn.getTerm() : syn.getConcept(), contentId);
                node.setLabel(createNodeString(typeName, DTSBasePanel.concatenate(name, postfix)));
                node.setItalics(syn.getAssociationType().getNamespaceId() != contentId);
                checkInactiveTarget(type == DTSAttributeType.SYNONYMS ? syn.getTerm() : syn.getConcept(), node);
                break;
               }

            case DEFINING_ROLES:
            case ROLES:
                // Roles show modifier, type and value concept through getQualifiedRole. Italics
                // follow the role type's namespace.
                node.setLabel(getQualifiedRole((DTSRole)nodeObj));
                node.setItalics(((DTSRole)nodeObj).getRoleType().getNamespaceId() != contentId);
                break;

            case INVERSE_ROLES:
                // Inverse roles reuse the same role text behind the inverse prefix.
                node.setLabel(DTSBasePanel.concatenate(INVERSE_PREFIX, " ", getQualifiedRole((DTSRole)nodeObj)));
                node.setItalics(((DTSRole)nodeObj).getRoleType().getNamespaceId() != contentId);
                break;

            case ROLE_GROUP:
                // The group number is shown only when ConceptTreeBuilder accepts it as valid;
                // otherwise the label is the role-group text followed by an empty suffix.
                node.setLabel(DTSBasePanel.concatenate(ROLE_GROUP, " ",
                        ConceptTreeBuilder.isValidGroupNumber(((RoleGroup)nodeObj).getGroupNum())
                        ? ((RoleGroup)nodeObj).getGroupNum() + "" : ""));
                break;

            case PROPERTY_QUALIFIERS:
            case ASSOCIATION_QUALIFIERS:
               {
                DTSQualifier qual = (DTSQualifier)nodeObj;
                // Qualifier type names are shown without any content qualification, unlike
                // property and association types.
                node.setLabel(createNodeString(qual.getQualifierType().getName(), qual.getValue()));
                break;
               }

            case NAMESPACE_NAME:
                node.setLabel("[" + (String)nodeObj + "]");
                break;

            case NAMESPACE_ATTR:
               {
                Namespace space = (Namespace)nodeObj;
                String typeText = getNamespaceTypeText(space);
                // The label combines name, type, local or subscription, and editable or read-only,
                // in that order, all inside one pair of parentheses after the name.
                String localText = space.isLocal() ? LOCAL : SUBSCRIPTION;
                String editableText = space.isWritable() ? EDITABLE : READONLY;
                node.setLabel(createNodeString(NAMESPACE,
                        DTSBasePanel.concatenate(space.getName(),
                        " (" + DTSBasePanel.concatenate(typeText, ",", " ", localText, ",", " ", editableText) + ") ")));
                break;
               }

            case NSTYPE:
                node.setLabel(createNodeString(NSTYPE, ((NamespaceType)nodeObj).toString()));
                break;

            case LINKED_SPACE:
               {
                Namespace space = (Namespace)nodeObj;
                // A linked namespace is shown by name in square brackets behind the linked-to
                // prompt.
                node.setLabel(createNodeString(LINKED, "[" + space.getName() + "]"));
                break;
               }

            case NAMESPACE_LICENSE:
                node.setLabel((String)nodeObj);
                break;

            case AUTHORITY_NAME:
                node.setLabel((String)nodeObj);
                break;

            case AUTHORITY_ATTR:
                node.setLabel(createNodeString(AUTHORITY, ((Authority)nodeObj).getDescription()));
                break;

            case SUBSET_NAME:
                node.setLabel((String)nodeObj);
                break;

            case SUBSET_ATTR:
                node.setLabel(((Subset)nodeObj).getName());
                break;

            case SUBSET_DESCRIPTION:
                node.setLabel(createNodeString(DESCRIPTION, (String)nodeObj));
                break;

            case VERSION_NAME:
                node.setLabel(createNodeString(VERSION, ((ContentVersion)nodeObj).getName()));
                break;

            case VERSION_ATTR:
               {
                ContentVersion ver = (ContentVersion)nodeObj;
                String name;
                // A null version is shown with the not-published text instead of being
                // dereferenced. A working version shows the working text, and a released version
                // shows its name, release date and releasing user.
                if (ver == null)
                    name = NOT_PUBLISHED;
                else if (ver.isWorkingVersion())
                    name = WORKING;
                else
                    name = DTSBasePanel.concatenate(ver.getName(),
                            " (" + getDateTimeString(ver.getReleaseDate()) + " " + BY + " "
                            + getUsername(ver.getReleaseDate()) + ") ");
                node.setLabel(createNodeString(VERSION, name));
                break;
               }

            case VERSION_DATE:
                node.setLabel(createNodeString(VERSION_DATE, (String)nodeObj));
                break;

            case VERSION_EXPRESSION:
                node.setLabel((String)nodeObj);
                break;

            default:
                // An unlisted attribute type is printed to standard output, and the node is
                // labelled "unknown".
                System.out.println("Unknown object in createNodeValue: " + nodeObj);
                node.setLabel("unknown");
                break;
           }
       }

    /**
     * Uses the type's own inverse name when it is non-null, non-empty and not the literal text
     * "null". The namespace is then added in brackets when the type lies outside contentId.
     * Otherwise the label falls back to the inverse prefix plus the qualified forward name.
     */
    private String resolveInverseAssociationTypeName(AssociationType type)
       {
        String InvName = type.getInverseName();
        String typeName;
        if (InvName != null && !InvName.equals("") && !InvName.equals("null"))
           {
            typeName = InvName;
            int typeId = type.getNamespaceId();
            if (typeId != contentId)
               {
                Namespace invAssocNamespace = NamespaceManager.findNamespaceById(typeId);
                typeName = DTSBasePanel.concatenate(typeName, " [ " + invAssocNamespace.getName() + " ] ");
               }
           }
        else
            typeName = DTSBasePanel.concatenate(INVERSE_PREFIX, " ", getNSQualifiedName(type, contentId));
        return typeName;
       }

    protected static void checkInactiveTarget(DTSObject obj, ApelTreeNode node)
       {
        // Only inactive targets change: the node's value colouring is switched on with the
        // inactive colour, and active targets keep the default.
        if (!isActive(obj))
           {
            node.setIsValueColored(true);
            node.setValueColor(ColorContents.INACTIVE_COLOR);
           }
       }

    /**
     * Any object that is neither a concept nor a term counts as inactive, so checkInactiveTarget
     * always colours it.
     */
    protected static boolean isActive(DTSObject obj)
       {
        if (obj instanceof DTSConcept)
            return ((DTSConcept)obj).getStatus().equals(ItemStatus.ACTIVE);
        if (obj instanceof Term)
            return ((Term)obj).getStatus().equals(ItemStatus.ACTIVE);
        return false;
       }

    private String getQualifiedRole(DTSRole role)
       {
        // Produces "modifier type: value concept", with the role type and the value concept each
        // qualified by namespace.
        return DTSBasePanel.concatenate(role.getRoleModifier().getName(), " ",
                getNSQualifiedName(role.getRoleType(), contentId), ":", " ",
                getNSQualifiedName(role.getValueConcept(), contentId));
       }

    protected String createNodeString(String prompt, String value)
       {
        // Every "prompt: value" label in this class is built here.
        return DTSBasePanel.concatenate(prompt, ":", " ", value);
       }

    private enum HistoryTip
       {
        CREATED_TIP,
        MODIFIED_TIP,
        RETIRED_TIP,
        BUILT_TIP
       }

    /**
     * Gathers up to four dated lines depending on the object's class, tested in order: concept,
     * term, subset, attribute object, then a ConceptAttribute wrapping an attribute object. Only
     * subsets have modified and built dates and stored user names. The others leave the user null,
     * so getHistoryLine looks it up by date. Returns null when history is switched off or no date
     * was found.
     */
    private static String getHistoryTip(Object obj)
       {
        String tip = "";
        Date createdDate = null;
        Date modifiedDate = null;
        Date retiredDate = null;
        Date builtDate = null;
        String createdUser = null;
        String modifiedUser = null;
        String retiredUser = null;
        String builtUser = null;

        if (DetailsConfigMgr.showHistory())
           {
            if (obj instanceof DTSConcept)
               {
                createdDate = ((DTSConcept)obj).getRevisionCreated();
                retiredDate = ((DTSConcept)obj).getRevisionRetired();
               }
            else if (obj instanceof Term)
               {
                createdDate = ((Term)obj).getRevisionCreated();
                retiredDate = ((Term)obj).getRevisionRetired();
               }
            else if (obj instanceof Subset)
               {
                // Subset times are epoch milliseconds, wrapped directly in Date objects.
                createdDate = new Date(((Subset)obj).getCreatedTime());
                createdUser = ((Subset)obj).getCreatedBy();
                modifiedDate = new Date(((Subset)obj).getModifiedTime());
                // a modification before the creation is shown as the creation
                if (modifiedDate.before(createdDate))
                   {
                    modifiedDate = createdDate;
                    modifiedUser = createdUser;
                   }
                else
                    modifiedUser = ((Subset)obj).getModifiedBy();
                // The build time may be absent, in which case no built line appears.
                Long buildTime = ((Subset)obj).getDataCreatedTime();
                if (buildTime != null)
                    builtDate = new Date(buildTime.longValue());
               }
            else if (obj instanceof DTSAttributeObject)
               {
                createdDate = ((DTSAttributeObject)obj).getRevisionCreated();
                retiredDate = ((DTSAttributeObject)obj).getRevisionRetired();
               }
            else if (obj instanceof ConceptAttribute
                    && ((ConceptAttribute)obj).getNewAttributeObject() instanceof DTSAttributeObject)
               {
                createdDate = ((DTSAttributeObject)((ConceptAttribute)obj).getNewAttributeObject()).getRevisionCreated();
                retiredDate = ((DTSAttributeObject)((ConceptAttribute)obj).getNewAttributeObject()).getRevisionRetired();
               }

            if (createdDate != null)
                tip += (getHistoryLine(HistoryTip.CREATED_TIP,createdDate,createdUser));
            // Only the modified line checks for an earlier line before adding "<br>"; the retired
            // and built lines always add one.
            if (modifiedDate != null)
                tip += ((tip.equals("") ? "" : "<br>") + getHistoryLine(HistoryTip.MODIFIED_TIP,modifiedDate,modifiedUser));
            if (retiredDate != null)
                tip += "<br>" + getHistoryLine(HistoryTip.RETIRED_TIP,retiredDate,retiredUser);
            if (builtDate != null){
                tip+= ("<br>" + getHistoryLine(HistoryTip.BUILT_TIP,builtDate,builtUser));
            }

            // No history tooltip when there are no dates
            if (!tip.equals(""))
               tip = "<html>" + tip + "</html>";
           }

        return tip.equals("") ? null : tip;
       }

     /**
      * When no user is supplied, the user is looked up from the content revision at that exact
      * date. If that also yields nothing, the date-only pattern is used. Each pattern gets the
      * formatted date as argument 0 and the user as argument 1.
      */
     protected static String getHistoryLine(HistoryTip tipType, Date date, String user){

         if(user==null || user.equals(""))
             {
                 user=getUsername(date);
             }

        switch (tipType)
           {
            case CREATED_TIP :
                if(user==null || user.equals(""))
                    return MessageFormat.format(CREATED_DATE_LINE, new Object[] { getDateTimeString(date)});
                else return MessageFormat.format(CREATED_DATE_AND_USER_LINE, new Object[] { getDateTimeString(date),user });

            case MODIFIED_TIP:
                if(user==null || user.equals(""))
                    return MessageFormat.format(MODIFIED_DATE_LINE, new Object[] { getDateTimeString(date)});
                else return MessageFormat.format(MODIFIED_DATE_AND_USER_LINE, new Object[] { getDateTimeString(date),user });

            case RETIRED_TIP:
                if(user==null || user.equals(""))
                    return MessageFormat.format(RETIRED_DATE_LINE, new Object[] { getDateTimeString(date)});
                else return MessageFormat.format(RETIRED_DATE_AND_USER_LINE, new Object[] { getDateTimeString(date),user });

            case BUILT_TIP:
                if(user==null || user.equals(""))
                    return MessageFormat.format(BUILT_DATE_LINE, new Object[] { getDateTimeString(date)});
                else return MessageFormat.format(BUILT_DATE_AND_USER_LINE, new Object[] { getDateTimeString(date),user });

            default:
                return null;
           }
    }
         /**
          * A null date gives an empty string rather than an exception.
          */
         protected static String getDateTimeString(Date date){
        if (date == null)
            return "";
        else
            return new SimpleDateFormat(DATE_TIME_FORMAT).format(date);
    }
    protected static String getUsername(Date date){

        return getUsername(date.getTime());
    }
    /**
     * A time of 0 is treated as no date: it returns an empty name without contacting the server.
     * Any other time fetches the content revision at that exact timestamp through the query
     * connection's DAO. When no revision matches, the result is an empty name.
     */
    protected static String getUsername(long time){
        if(time==0)
            return "";
        TContentRevision rev=(DTSAppManager.getDtsQuery().getEjbConnection().getClient()).createCommonDao().getContentRevision(new Timestamp(time));


        return rev==null? "":rev.getUser();

    }
}
