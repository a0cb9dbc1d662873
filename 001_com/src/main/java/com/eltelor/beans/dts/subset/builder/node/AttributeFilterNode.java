/*
 * Builds the tree-node text for a single attribute filter or attribute exclusion. Subclasses pass
 * a fixed AttributeType to the constructor and supply their own icon and color; the type decides
 * which label word appears and whether a value status is printed. getDisplayString, reached
 * through the inherited getDisplayString(boolean) for the new filter or called directly for the
 * old one in the tool tip, reads fields from the wrapped filter. It then resolves the attribute
 * name and joins status, HAVING, type label, name, operator, value status, value and target
 * namespace into one string.
 */
package com.eltelor.beans.dts.subset.builder.node;

import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.subset.HTMLText;
import com.eltelor.beans.dts.subset.builder.AttributeEditorModel;
import com.eltelor.beans.dts.subset.builder.ConceptNameFilterEditorModel;
import com.eltelor.beans.dts.subset.builder.Status;
import com.eltelor.dts.client.common.DTSObject;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.TItemStatus;

import java.awt.Color;
import java.util.ResourceBundle;

/**
 *  This class represents any single Attribute filter or exclusion
  */
public class AttributeFilterNode extends AbstractFilterNode {

	/**
	 * Hides the inherited protected resourceBundle inside this class; it loads the same
	 * "dtseditor" bundle, so lookups here and in AbstractFilterNode give the same strings.
	 */
	private static ResourceBundle resourceBundle
    = ResourceBundle.getBundle("dtseditor");
    private static final String HAVING = resourceBundle.getString("Subset.Having");
    private static final String PROPERTY_NAME = resourceBundle.getString("Common.Property");
    private static final String ASSOCIATION_NAME = resourceBundle.getString("Common.Association");
    private static final String SYNONYM_NAME = resourceBundle.getString("Common.Synonym");
    private static final String KIND_NAME = resourceBundle.getString("Common.Kind");
    /**
     * Set only by the constructors and never changed afterwards.
     */
    private AttributeType type;

    /**
     *  Types of attributes wrappers represent
     */
    public enum AttributeType {
        /**
         * CONCEPT_NAME carries an empty label, and getDisplayString leaves out the type label
         * entirely for that type.
         */
        KIND(KIND_NAME), PROPERTY(PROPERTY_NAME), ASSOCIATION(ASSOCIATION_NAME), SYNONYM(SYNONYM_NAME), CONCEPT_NAME("");
        private String name;

        private AttributeType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    };


    /**
     *  Constructor for the AttributeFilterNode object
     *
     *@param  filter  attribute filter to wrap
     *@param  type    type of attribute
     */
    public AttributeFilterNode(SEAttributeFilter filter, AttributeType type) {
        super(filter);
        this.type = type;
    }


    /**
     *  Constructor for the AttributeFilterNode object
     *
     *@param  filter  attribute exclude filter to wrap
     *@param  type    type of attribute
     */
    public AttributeFilterNode(SEAttributeExcludeFilter filter, AttributeType type) {
        super(filter);
        this.type = type;
    }


    /**
     *  Gets the type of attribute
     *
     *@return the type
     */
    public AttributeType getAttributeType() {
        return type;
    }


    /**
     *  Gets the JTree icon index for the attribute this represents
     *
     *@return    icon index
     */
    public int getIconIndex() {
        return -1;
    }


    /**
     *  Gets the color  to display for this type of attribute
     *
     *@return    color
     */
    public Color getDisplayColor() {
        return Color.black;
    }


    /**
     *  Calculates the display text for this node
     *
     * @param  filter filter to display
     * @param  html includes html if true
     * @return  the display string
     */
    public String getDisplayString(Object filter, boolean html) {
        DTSObject object = null;
        String name;
        TItemStatus status, valueStatus;
        int nsId;
        String value, operator;
        SESearchAttribute attribute;
        int toId;
        
        try {
            // A null result means the attribute has no DTS object, and the name then comes from
            // ConceptNameFilterEditorModel.typeToString instead.
            object = AttributeEditorModel.makeDTSObject(filter);
            // Any filter that is not an SEAttributeFilter is cast to SEAttributeExcludeFilter; a
            // filter of another class throws ClassCastException, which the catch below turns into
            // "error".
            if (filter instanceof SEAttributeFilter) {
            	status = ((SEAttributeFilter)filter).getStatus();
            	valueStatus = ((SEAttributeFilter)filter).getValueStatus();
                nsId = ((SEAttributeFilter) filter).getNamespaceId();
                value = ((SEAttributeFilter) filter).getValue();
                operator = ((SEAttributeFilter) filter).getOperator().toString();
                attribute = ((SEAttributeFilter) filter).getAttribute();
                Integer num = ((SEAttributeFilter) filter).getValueNamespaceId();
                // A missing value namespace becomes 0, which the later toId > 0 test treats as "no
                // target namespace".
                toId = (num == null)? 0: num.intValue();
            }
            else {
            	status = ((SEAttributeExcludeFilter)filter).getStatus();
            	valueStatus = ((SEAttributeExcludeFilter)filter).getValueStatus();
                nsId = ((SEAttributeExcludeFilter) filter).getNamespaceId();
                value = ((SEAttributeExcludeFilter) filter).getValue();
                operator = ((SEAttributeExcludeFilter) filter).getOperator().toString();
                attribute = ((SEAttributeExcludeFilter) filter).getAttribute();
                Integer num = ((SEAttributeExcludeFilter) filter).getValueNamespaceId();
                toId = (num == null)? 0: num.intValue();
            }
            if (object == null) {
                name = ConceptNameFilterEditorModel.typeToString(attribute);
            }
            else {
                // The namespace is shown in brackets only when the attribute lives outside the
                // filter's namespace. For example, an attribute from namespace 5 in a filter on
                // namespace 3 prints as "Name[Ns5Name]", with no space before the bracket.
                if (object.getNamespaceId() == nsId) {
                    name = object.getName();
                }
                else {
                    name = object.getName() + "[" + NamespaceManager.findNamespaceById(object.getNamespaceId())
                    .getName() + "]";
                }
            }

            StringBuffer buf = new StringBuffer();
            // The prefix is "<status> CONCEPTS ", so the full plain text reads like "<status>
            // CONCEPTS HAVING PROPERTY <name> <op> <value>".
            buf.append(getStatusString(status, html));
            if (html) {
                buf.append(HTMLText.asBold(HAVING.toUpperCase()));
            }
            else{
            	buf.append(HAVING.toUpperCase());
            }
            buf.append(" ");
            // Without this test CONCEPT_NAME would add a stray blank, because its label is empty.
            if (type != AttributeType.CONCEPT_NAME){
                if(html){
                    buf.append(HTMLText.asBold(type.getName().toUpperCase()));
                }
                else{
                    buf.append(type.getName().toUpperCase());
                }
                buf.append(" ");
            }
            
            if(html){
            	buf.append(HTMLText.replaceSpecialChars(name));
            }
            else{
            	buf.append(name);
            }
            
            // With no value, the operator, value status and value are all omitted, and the text
            // stops at the attribute name apart from any target namespace.
            if (value != null) {
                buf.append(" ");
                if(html){
                    buf.append(HTMLText.asBold(operator));
                }
                else{
                    buf.append(operator.toString());
                }
                buf.append(" ");
                // concept names and properties have no value status
                if (type != AttributeType.CONCEPT_NAME && type != AttributeType.PROPERTY){
	                String statusStr = Status.getStatus(valueStatus).toString();
	                if (html){
	                	buf.append(HTMLText.asBold(statusStr));
	                }
	                else{
	                	buf.append(statusStr);
	                }
	                buf.append(" ");
                }
                if(html){
                	buf.append(HTMLText.replaceSpecialChars(value));
                }
                else{
                	buf.append(value);
                }
            }
            
            if (toId > 0) {
                // Unlike the attribute-namespace suffix, this one begins with a space, as in "
                // [Name]", and is appended after the value.
                name = " [" + NamespaceManager.findNamespaceById(toId).getName() + "]";
                if(html){
                	buf.append(HTMLText.replaceSpecialChars(name));
                }
                else{
                	buf.append(name);
                }
            }
            return buf.toString();

        }
        catch (Exception e) {
            // Every failure while building the text, including lookups, casts and nulls, is logged
            // to stderr, and the node shows the literal text "error" instead of breaking the tree
            // rendering.
            e.printStackTrace();
            return "error";
        }
    }

}
