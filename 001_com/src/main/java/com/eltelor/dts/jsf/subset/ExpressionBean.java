/*
 * Renders a subset's stored expression as indented plain text, one filter per line, in a JSF
 * session bean. buildExpressionString fetches the subset with its expression as of a version's
 * release date. A recursive private overload then walks namespace, subset, concept, attribute and
 * exclude filters, asks a per-kind display method for each line's text, and indents each nesting
 * level by two more spaces. The display methods resolve namespace, type and version names through
 * the injected DAOs and ContentBean; they can also emit HTML with bold tags and escaped text,
 * though the walk always asks for plain text. The result stays in the expression field for
 * getExpression.
 */
package com.eltelor.dts.jsf.subset;

import com.eltelor.dts.jsf.common.ContentBean;
import com.eltelor.dtsserver.common.DtsConstants;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.dao.remote.OntylogDao;
import com.eltelor.dtsserver.dao.remote.SubsetDao;
import com.eltelor.dtsserver.types.SEAttributeExcludeFilter;
import com.eltelor.dtsserver.types.SEAttributeFilter;
import com.eltelor.dtsserver.types.SEConcept;
import com.eltelor.dtsserver.types.SEConceptExcludeFilter;
import com.eltelor.dtsserver.types.SEConceptFilter;
import com.eltelor.dtsserver.types.SEConceptFilterModifier;
import com.eltelor.dtsserver.types.SEExcludeFilter;
import com.eltelor.dtsserver.types.SEKbType;
import com.eltelor.dtsserver.types.SENamespaceFilter;
import com.eltelor.dtsserver.types.SESearchAttribute;
import com.eltelor.dtsserver.types.SESearchFilter;
import com.eltelor.dtsserver.types.SESubsetExcludeFilter;
import com.eltelor.dtsserver.types.SESubsetFilter;
import com.eltelor.dtsserver.types.TContentVersion;
import com.eltelor.dtsserver.types.TItemStatus;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TSubset;
import com.eltelor.dtsserver.types.TSubsetAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TSubsetExpression;

import java.awt.Color;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;

/** Bean for displaying/printing expressions
 *
 */
@ManagedBean(name = "expressionBean")
@SessionScoped
public class ExpressionBean {

	/**
	 * Container-injected DAOs: namespaceQuery supplies namespace versions and type lookups,
	 * subsetQuery supplies subsets and subset versions, ontylogQuery supplies kind lookups.
	 */
	@EJB
    private NamespaceDao namespaceQuery;
    
    @EJB
    private SubsetDao subsetQuery;
    
    @EJB
    private OntylogDao ontylogQuery;

    /**
     * Injected by JSF through setContentBean; every namespace-name lookup in the display methods
     * goes through it.
     */
    @ManagedProperty("#{contentBean}")
	private ContentBean contentBean;

   
    public ContentBean getContentBean() {
	    return contentBean;
	}

	/**
	 * JSF managed-property injection calls this setter, so it must stay public.
	 */
	public void setContentBean(ContentBean contentBean) {
	    this.contentBean = contentBean;
	}
	

	/**
	 * Display words. FROM, NAMESPACE and the like are uppercased where used; status words come out
	 * as they are, so DELETED keeps mixed case.
	 */
	private static final String ALL = "ALL";
    private static final String ACTIVE = "ACTIVE";
    private static final String INACTIVE = "INACTIVE";
    private static final String DELETED = "Deleted";
    private static final String CONCEPTS = "Concepts";
    private static final String CURRENT = "Current";
    private static final String WORKING = "Working";

    private static final String FROM = "From";
    private static final String NAMESPACE = "Namespace";
    private static final String ALL_NAMESPACES = "All Namespaces";
    private static final String SUBSET = "Subset";

    private static final String ONLY = "ONLY";
    private static final String ONLY_DESCENDANTS = "ONLY DESCENDANTS";
    private static final String ONLY_CHILDREN = "ONLY CHILDREN";

    private static final String CONCEPT_NAME = "CONCEPT NAME";
    private static final String CONCEPT_NAME_OR_SYNONYM = "CONCEPT NAME OR SYNONYM";

    private static final String EXCLUDE = "EXCLUDE";
    private static final String HAVING = "HAVING";

    /**
     * ERROR replaces a whole attribute line when formatting it throws; VERSION_ERROR replaces only
     * the version suffix when a version lookup throws.
     */
    private static final String ERROR = "error";
    private static final String VERSION_ERROR = "version error";
    
    
    /**
     * Last text built by buildExpressionString. Because the bean is session scoped, it persists
     * for the rest of the session until the next build.
     */
    private String expression;
	   
	public String getExpression() {
		return expression;
	}
	
	/** Build the string representation of the given expression.
	 * 
	 * @param subset Must define ID.
	 * @param version version whose release date is used as the snapshot date
	 * @param maxLines maximum number of lines to build
	 * @return the expression text, or null if the subset has no expression
	 */
	public String buildExpressionString(TSubset subset,
			TContentVersion version,
			int maxLines) {
		StringBuffer buf = new StringBuffer();
		// The descriptor asks for the expression as it stood on the version's release date, not
		// the latest one.
		TSubsetAttributeSetDescriptor descriptor = new TSubsetAttributeSetDescriptor();
		descriptor.setFetchExpression(true);
		descriptor.setSnapshotDate(version.getReleaseDate());
		// Only the ID of the passed subset is read; everything else comes from this fresh fetch.
		TSubset sub = subsetQuery.findSubsetById(subset.getId(), descriptor);
		TSubsetExpression expr = sub.getExpression();
		// Clears the stored expression, so getExpression also reports no expression.
		if(expr == null) {
			expression = null;
			return null;
		}

		// True means the line budget ran out. The marker goes in as the prefix with null data, so
		// it gets its own line with no indentation.
		if(buildExpressionString(buf, expr, "", maxLines)) {
			appendNode(buf, null, " . . . (more)");
		}

		// Drop the leading newline
		expression = buf.substring(buf.length() == 0 ? 0 : 1);
		return expression;
	}

	/**
	 * Indentation added for each nesting level, two spaces per level.
	 */
	private static String INSET = "  ";
	
	/**
	 * Each child decrements the local maxLines before recursing, and the child gets its own copy,
	 * so lines written inside one child's subtree do not reduce the budget of its siblings.
	 * Example with maxLines 2 and three namespace filters: the first is written and recursed with
	 * 1, the second is written and recursed with 0, which returns true, so the third is skipped
	 * and the caller appends the more marker.
	 */
	private boolean buildExpressionString(StringBuffer buf,
			Object obj,
			String prefix,
			int maxLines){
		boolean overMax = false;
		// Always false here, so every line in the built expression is plain text.
		boolean html=false;

		// Returning true marks the output as cut short, even when this node has no children left
		// to show.
		if(maxLines <= 0) {
			return true;
		}
		
		// Top level: all namespace filters come first, then all subset filters, each followed by
		// its own children.
		if(obj instanceof TSubsetExpression) {
			for(SENamespaceFilter filter : ((TSubsetExpression)obj).getNamespaceFilters()) {
				if(overMax) break;
				appendNode(buf, getNamespaceFilterDisplayString(filter, html), prefix);
				// Recursion yields further lines only for objects that match one of the three
				// instanceof branches; any other object just returns the budget check.
				overMax = buildExpressionString(buf, filter, prefix+INSET, --maxLines);
			}
			for(SESubsetFilter filter : ((TSubsetExpression)obj).getSubsetFilters()) {
				// Returning here has the same effect as break, because this loop is the last step
				// of the branch.
				if(overMax) return overMax;
				appendNode(buf, getSubsetFilterDisplayString(filter, html), prefix);
				overMax = buildExpressionString(buf, filter, prefix+INSET, --maxLines);
			}
		}
		else if(obj instanceof SESearchFilter) {
			for(SEConceptFilter filter : ((SESearchFilter)obj).getConceptFilters()) {
				if(overMax) break;
				appendNode(buf, getConceptFilterDisplayString(filter, html), prefix);
				overMax = buildExpressionString(buf, filter, prefix+INSET, --maxLines);
				
			}
			// Plain concepts are listed after the concept filters and before the attribute
			// filters; this order fixes the order of lines in the output.
			SEConcept concepts[] = ((SESearchFilter)obj).getConcepts().toArray(new SEConcept[0]);
			for(int i=0; i<concepts.length; i++){
				if(overMax) break;
				appendNode(buf, getConceptFilterDisplayString(concepts[i], html), prefix);
				overMax = buildExpressionString(buf, concepts[i], prefix+INSET, --maxLines);
				
			}
			
			for(SEAttributeFilter filter : ((SESearchFilter)obj).getAttributeFilters()) {
				if(overMax) break;
				appendNode(buf, getAttributeFilterDisplayString(filter, html), prefix);
				overMax = buildExpressionString(buf, filter, prefix+INSET, --maxLines);
				
			}
			for(SESubsetFilter filter : ((SESearchFilter)obj).getSubsetFilters()) {
				if(overMax) break;
				appendNode(buf, getSubsetFilterDisplayString(filter, html), prefix);
				overMax = buildExpressionString(buf, filter, prefix+INSET, --maxLines);
				
			}
			// A search filter has at most one exclude filter. It is written last, as an EXCLUDE
			// line whose children are indented beneath it.
			SEExcludeFilter filter = ((SESearchFilter)obj).getExcludeFilter();
			if(filter != null && !overMax) {
				appendNode(buf, getExcludeDisplayString(filter, html), prefix);
				overMax = buildExpressionString(buf, filter, prefix+INSET, --maxLines);
			}
		}
		else if(obj instanceof SEExcludeFilter) {
			for(SEConceptExcludeFilter filter : ((SEExcludeFilter)obj).getConceptFilters()) {
				if(overMax) break;
				appendNode(buf, getConceptFilterDisplayString(filter, html), prefix);
				overMax = buildExpressionString(buf, filter, prefix+INSET, --maxLines);
				
			}

			SEConcept concepts[] = ((SEExcludeFilter)obj).getConcepts().toArray(new SEConcept[0]);
			for(int i=0; i<concepts.length; i++){
				if(overMax) break;
				appendNode(buf, getConceptFilterDisplayString(concepts[i], html), prefix);
				overMax = buildExpressionString(buf, concepts[i], prefix+INSET, --maxLines);
			}
			
			for(SEAttributeExcludeFilter filter : ((SEExcludeFilter)obj).getAttributeFilters()) {
				if(overMax) break;
				appendNode(buf, getAttributeFilterDisplayString(filter, html), prefix);
				overMax = buildExpressionString(buf, filter, prefix+INSET, --maxLines);
				
			}
			for(SESubsetExcludeFilter filter : ((SEExcludeFilter)obj).getSubsetFilters()) {
				if(overMax) return overMax;
				appendNode(buf, getSubsetFilterDisplayString(filter, html), prefix);
				overMax = buildExpressionString(buf, filter, prefix+INSET, --maxLines);
				
			}
		}
		
		return overMax;
	}

	/**
	 * Each node starts with a newline, which is why the public method strips the first character.
	 * With null data only the prefix is written.
	 */
	private void appendNode(StringBuffer buf, String data, String prefix) {
		if(data == null) {
			buf.append("\n").append(prefix);
		}
		else {
			buf.append("\n").append(prefix).append(data);
		}
	}
	
	/**
	 * Builds a line such as "ACTIVE CONCEPTS FROM NAMESPACE Linked / Name:Current". An unknown
	 * namespace ID gives an empty string, which still produces an indented blank line.
	 */
	private String getNamespaceFilterDisplayString(SENamespaceFilter nsfilter,
			boolean html) {
		String versionName = null;
		String linkedName = null;

		StringBuffer buf = new StringBuffer();
		
		TNamespace space =
			contentBean.findNamespaceById(nsfilter.getNamespaceId());
		
		if(space == null) {
			return "";
		}
		// Stores the resolved name back into the filter object, so the filter passed in is
		// modified.
		nsfilter.setNamespaceName(space.getName());
		
		// A positive linked ID puts the linked namespace's name in front, separated by " / ".
		if(space.getLinkedNamespaceId() > 0) {
			linkedName = 
				contentBean.findNamespaceById(space.getLinkedNamespaceId()).getName();
		}
		
		buf.append(getStatusString(nsfilter.getStatus(), html));
		
		if(html)
			buf.append(asBold(FROM.toUpperCase()));
		else
			buf.append(FROM.toUpperCase());
		
		buf.append(" ");
		
		// A negative filter ID shows ALL NAMESPACES and no version suffix.
		if(nsfilter.getNamespaceId() < 0) {
			if(html)
				buf.append(asBold(ALL_NAMESPACES.toUpperCase()));
			else
				buf.append(ALL_NAMESPACES.toUpperCase());
		}
		else {
			if(html)
				buf.append(asBold(NAMESPACE.toUpperCase()));
			else
				buf.append(NAMESPACE.toUpperCase());
			buf.append(" ");
			if(html)
				buf.append(replaceSpecialChars((linkedName != null ? linkedName + " / " : "") +
						nsfilter.getNamespaceName()));
			else
				buf.append((linkedName != null ? linkedName + " / " : "") +
						nsfilter.getNamespaceName());
		
			Calendar cal = nsfilter.getSnapshotDate();
			try{
				// Any exception from the version lookup shows "version error" in place of the
				// version name rather than failing the whole line.
				List<TContentVersion> vers = namespaceQuery.getVersions(nsfilter.getNamespaceId());
				versionName = getSnapshotVersionName(vers, cal);
			}catch(Exception ex){
				versionName = VERSION_ERROR;
			}
			
			// A null name means no version matched the snapshot date, so the ":" suffix is left
			// out.
			if(versionName != null) {
				buf.append(":");
				buf.append(versionName);
			}
		}
		
		return buf.toString();
	}
	
	/**
	 * Accepts an SESubsetFilter; any other object is cast to SESubsetExcludeFilter. The line reads
	 * as status CONCEPTS FROM SUBSET name, plus ":version" when one is found.
	 */
	private String getSubsetFilterDisplayString(Object ssfilter,
			boolean html) {
		int id;
		String name;
		Calendar cal;
		TItemStatus status;
		String versionName = null;
		
		if(ssfilter instanceof SESubsetFilter) {
			id = ((SESubsetFilter)ssfilter).getSubsetId();
			name = ((SESubsetFilter)ssfilter).getSubsetName();
			cal = ((SESubsetFilter)ssfilter).getSnapshotDate();
			status = ((SESubsetFilter)ssfilter).getStatus();
		}
		else {
			id = ((SESubsetExcludeFilter)ssfilter).getSubsetId();
			name = ((SESubsetExcludeFilter)ssfilter).getSubsetName();
			cal = ((SESubsetExcludeFilter)ssfilter).getSnapshotDate();
			status = ((SESubsetExcludeFilter)ssfilter).getStatus();
		}
		
		StringBuffer buf = new StringBuffer(256);
		
		buf.append(getStatusString(status, html));
		
		if(html)
			buf.append(asBold(FROM.toUpperCase()));
		else
			buf.append(FROM.toUpperCase());
	
		buf.append(" ");
		
		if(html)
			buf.append(asBold(SUBSET.toUpperCase()));
		else
			buf.append(SUBSET.toUpperCase());
	
		buf.append(" ");
		
		if(html)
			buf.append(replaceSpecialChars(name));
		else
			buf.append(name);
		try{
			List<TContentVersion> vers = subsetQuery.getSubsetVersions(id);
			versionName = getSnapshotVersionName(vers, cal);
		}catch(Exception ex){
			versionName = VERSION_ERROR;
		}
		
		if(versionName != null) {
			buf.append(":");
			buf.append(versionName);
		}
		
		return buf.toString();
	}
	
	/**
	 * Reads the same fields from either filter kind, resolves a display name for the attribute
	 * type, and writes status CONCEPTS HAVING, the type name, the resolved name, an optional
	 * operator and value, and an optional value-namespace suffix.
	 */
	private String getAttributeFilterDisplayString(Object filter,
			boolean html) {
		
		TItemStatus status;
		TItemStatus valueStatus;
		int nsId;
		String value;
		String operator;
		SEKbType type;
		SESearchAttribute attribute;
		int toId;
		
		String name= "";
		
		try{
			if(filter instanceof SEAttributeFilter) {
				status = ((SEAttributeFilter)filter).getStatus();
				valueStatus = ((SEAttributeFilter)filter).getValueStatus();
				nsId = ((SEAttributeFilter)filter).getNamespaceId();
				value = ((SEAttributeFilter)filter).getValue();
				operator =
					((SEAttributeFilter)filter).getOperator().toString();
				type = ((SEAttributeFilter)filter).getType();
				attribute = ((SEAttributeFilter)filter).getAttribute();
				Integer num =  ((SEAttributeFilter)filter).getValueNamespaceId();
				// A missing value namespace becomes 0, which the toId > 0 check later treats as
				// none.
				toId = (num == null)?0:num.intValue();
			}
			else {
				status = ((SEAttributeExcludeFilter)filter).getStatus();
				valueStatus = ((SEAttributeExcludeFilter)filter).getValueStatus();
				nsId = ((SEAttributeExcludeFilter)filter).getNamespaceId();
				value = ((SEAttributeExcludeFilter)filter).getValue();
				operator =
					((SEAttributeExcludeFilter)filter).getOperator().toString();
				type = ((SEAttributeExcludeFilter)filter).getType();
				attribute = ((SEAttributeExcludeFilter)filter).getAttribute();
				
				Integer num =  ((SEAttributeExcludeFilter)filter).getValueNamespaceId();
				toId = (num == null)?0:num.intValue();
			}
			
			boolean isConcept = false;
			
			// A switch on a null attribute throws NullPointerException, which the catch below
			// turns into "error".
			switch(attribute) {
			case CONCEPT_NAME :
				name = CONCEPT_NAME;
				isConcept = true;
				break;
			case CONCEPT_NAME_OR_SYNONYM :
				name = CONCEPT_NAME_OR_SYNONYM;
				isConcept = true;
				break;
			case ASSOCIATION :
				// A negative type namespace ID means the type's own name is used with no server
				// lookup.
				if(type.getNamespaceId() < 0)
					name = type.getName();
				else
				{
					name = namespaceQuery.findAssociationTypeById(
						type.getId(), type.getNamespaceId()).getName();
				}
				break;
			case PROPERTY :
				if(type.getNamespaceId() < 0)	
					name =type.getName();
				else
					name = namespaceQuery.findPropertyTypeById(
						type.getId(), type.getNamespaceId()).getName();
				break;
			case SYNONYM :
				if(type.getNamespaceId() < 0)
					name = type.getName();
				else
					name = namespaceQuery.findAssociationTypeById(
						type.getId(), type.getNamespaceId()).getName();
				break;
			case KIND :
				// The literal No_Kind is shown as is and never looked up.
				if(type.getName().equals("No_Kind")){
					name = "No_Kind";
				}
				else
				{
					if(type.getNamespaceId() < 0)
						name = type.getName();
					else
						name = ontylogQuery.findKindByName(type.getName(),
						type.getNamespaceId()).getName();
				}
				break;
			// Any other attribute leaves the name empty, so only the type name and value are
			// shown.
			default :
				break;
			}
			
			// Show associated namespace if it is different from this namespace
			if(!isConcept && type.getNamespaceId() != nsId)
				name += "[" +
					contentBean.findNamespaceById(type.getNamespaceId()).getName() +
					"]";
			
			StringBuffer buf = new StringBuffer();
			
			buf.append(getStatusString(status, html));
		
			if(html)
				buf.append(asBold(HAVING.toUpperCase()));
			else
				buf.append(HAVING.toUpperCase());
			
			buf.append(" ");
			
			// Concept-name attributes carry no type name; only the constant name follows HAVING.
			if(!isConcept) {
				if(html)
					buf.append(asBold(type.getName().toUpperCase()));
				else
					buf.append(type.getName().toUpperCase());
				buf.append(" ");
			}
			
			if(html)
				buf.append(replaceSpecialChars(name));
			else
				buf.append(name);
			
			// Without a value, the operator, value status and value are all omitted.
			if(value != null) {
				buf.append(" ");
				if(html)
					buf.append(asBold(operator));
				else
					buf.append(operator.toString());
				buf.append(" ");
				
				// Value status is shown only for association, synonym and kind attributes. The
				// status string already ends in a space, so two spaces come before the value.
				if(!isConcept &&
						attribute != SESearchAttribute.PROPERTY) {
					String statusStr = getStatusString(valueStatus, html);
					if(html)
						buf.append(asBold(statusStr));
					else
						buf.append(statusStr);
					
					buf.append(" ");
				}
				
				if(html)
					buf.append(replaceSpecialChars(value));
				else
					buf.append(value);
			}
			
			// A positive value namespace ID adds its name in brackets after the value.
			if(toId > 0){
				name = " [" +
				contentBean.findNamespaceById(toId).getName() +
				"]";

				if(html)
					buf.append(replaceSpecialChars(name));
				else
					buf.append(name);
			
			}
			return buf.toString();
		}catch(Exception e){
			e.printStackTrace();
			return ERROR;
		}
	}

	/**
	 * Formats a concept, concept filter or concept exclude filter. For example "ACTIVE CONCEPTS
	 * FROM ONLY DESCENDANTS Heart [Other]" appears when the concept's namespace differs from the
	 * filter's namespace.
	 */
	public String getConceptFilterDisplayString(Object filter,
			boolean html) {
		SEConceptFilterModifier mod = null;
		TItemStatus status = null;
		int id = -1;
		SEConcept concept;
		
		// A bare concept has no modifier or status, and its own namespace ID is used as the filter
		// ID, so neither the prefix nor the namespace suffix appears.
		if(filter instanceof SEConcept){
			concept = (SEConcept)filter;
			id = ((SEConcept)filter).getNamespaceId();
		}
		else if(filter instanceof SEConceptFilter) {
			mod = ((SEConceptFilter)filter).getModifier();
			status = ((SEConceptFilter)filter).getStatus();
			concept = ((SEConceptFilter)filter).getConcept();
			id = ((SEConceptFilter)filter).getNamespaceId();
		}
		else {
			mod = ((SEConceptExcludeFilter)filter).getModifier();
			status = ((SEConceptExcludeFilter)filter).getStatus();
			concept = ((SEConceptExcludeFilter)filter).getConcept();
			id = ((SEConceptExcludeFilter)filter).getNamespaceId();
		}
		
		StringBuffer buf = new StringBuffer();

		// A filter whose modifier is null also drops the status and FROM prefix, leaving just the
		// concept name.
		if(mod != null) {
			buf.append(getStatusString(status, html));
			
			if(html)
				buf.append(asBold(FROM.toUpperCase()));
			else
				buf.append(FROM.toUpperCase());
		
			buf.append(" ");
		
			if(html)
				buf.append(asBold(getModifierName(mod)));
			else
				buf.append(getModifierName(mod));
			
			buf.append(" ");
		}
		
		if(html)
			buf.append(replaceSpecialChars(concept.getName()));
		else
			buf.append(concept.getName());
		
		// Show the concept's namespace if it is different from the
		// namespace of the filter
		if(id != concept.getNamespaceId()) {
			String name = " [" +
				contentBean.findNamespaceById(concept.getNamespaceId()).getName() +
				"]";

			if(html)
				buf.append(replaceSpecialChars(name));
			else
				buf.append(name);
				
		}
			
		return buf.toString();
	}

	/**
	 * The argument is ignored; the line is always the word EXCLUDE, whose children supply the
	 * detail.
	 */
	public String getExcludeDisplayString(Object filter,
			boolean html) {
		
		StringBuffer buf = new StringBuffer();

		if(html)
			buf.append(asBold(EXCLUDE.toUpperCase()));
		else
			buf.append(EXCLUDE.toUpperCase());
		
		return buf.toString();
	}

	/**
	 * Maps null to ONLY. A modifier with no case here gives an empty string.
	 */
	public static String getModifierName(SEConceptFilterModifier mod) {
		if(mod == null)
			return ONLY.toUpperCase();
		switch(mod) {
			case ALL:
				return ALL.toUpperCase();
			case ONLY_DESCENDANTS_OF:
				return ONLY_DESCENDANTS.toUpperCase();
			case ONLY_CHILD_OF:
				return ONLY_CHILDREN.toUpperCase();
		}
		return "";
	}

	/**
	 * Returns the status word followed by " CONCEPTS ", trailing space included, so callers append
	 * the next word directly. In HTML mode each word is bolded separately.
	 */
	protected String getStatusString(TItemStatus status, boolean html) {
		String statusStr = getStatusString(status);
		
		StringBuffer buf = new StringBuffer("");
		
		if(html)
			buf.append(asBold(statusStr));
		else
			buf.append(statusStr);
		
		buf.append(" ");
		
		if(html)
			buf.append(asBold(CONCEPTS.toUpperCase()));
		else
			buf.append(CONCEPTS.toUpperCase());
		
		buf.append(" ");

		return buf.toString();
	}
	
	/**
	 * Null means no status restriction and maps to ALL. Every status other than ACTIVE and
	 * INACTIVE maps to Deleted.
	 */
	public String getStatusString(TItemStatus tstatus) {
		if(tstatus == null)
			return ALL;
		switch(tstatus) {
			case ACTIVE:
				return ACTIVE;
				
			case INACTIVE:
				return INACTIVE;
		}
		return DELETED;
	}

	/**
	 * The HTML helpers wrap their input without escaping it; text passes through
	 * replaceSpecialChars first when it needs escaping.
	 */
	public static String asBold(String s) {
		return "<b>" + s + "</b>";
	}

	/**
	 * The StringBuffer overloads wrap the buffer's existing contents in place instead of returning
	 * a new string.
	 */
	public static void asItalics(StringBuffer buf) {
		buf.insert(0, "<i>");
		buf.append("</i>");
	}

	public static String asItalics(String s) {
		return "<i>" + s + "</i>";
	}

	public static void asStrikethrough(StringBuffer buf) {
		buf.insert(0, "<strike>");
		buf.append("</strike>");
	}

	public static String asStrikethrough(String s) {
		return "<strike>" + s + "</strike>";
	}

	/**
	 * The colour is written as an rgb() value built by getColorStr; alpha is dropped.
	 */
	public static void asColor(StringBuffer buf, Color c) {
		buf.insert(0, "<font color=\"" + getColorStr(c) + "\">");
		buf.append("</font>");
	}

	public static String asColor(String s, Color c) {
		return "<font color=\"" + getColorStr(c) + "\">" + s + "</font>";
	}
	
	/**
	 * Angle brackets are escaped first, then every "&#" is neutralised. Example: "a<b &#38;"
	 * becomes "a&lt;b &#38;&#35;38;". The output of the first step contains no "&#", so the second
	 * step leaves it alone.
	 */
	public static String replaceSpecialChars(String input) {
		String s = replaceEscapeChars(input);
		s = replaceEncodeChars(s);
		
		return s;
	}
	
	/**
	 * Only angle brackets are changed; an ampersand passes through unchanged unless
	 * replaceEncodeChars later matches it as part of "&#".
	 */
	public static String replaceEscapeChars(String input) {
		String s = replaceEx(input, "<", "&lt;");
		s = replaceEx(s, ">", "&gt;");
		
		return s;
	}
	
	/**
	 * Replaces each "&#" sequence in the input with the fixed replacement text.
	 */
	public static String replaceEncodeChars(String input) {
		String s = replaceEx(input, "&#", "&#38;&#35;");
		
		return s;
	}
	
	/**
	 * The search text is compiled as a regular expression and the replacement follows
	 * Matcher.replaceAll rules. The current callers pass no regex metacharacters and no "$" or
	 * backslash, so they match literally.
	 */
	private static String replaceEx(String input,
			String search,
			String replace) {
		Pattern pattern = 
			Pattern.compile(search);
		Matcher matcher = pattern.matcher(input);
		
		return matcher.replaceAll(replace);
	}
	
	/**
	 * For example, an opaque red gives "rgb(255,0,0)".
	 */
	private static String getColorStr(Color c) {
		return "rgb(" + c.getRed() + "," + c.getGreen() + "," +
				c.getBlue() + ")";
	}
	
	/**
	 * No snapshot date, or a working date as decided by DtsConstants, means Current. Otherwise the
	 * matched version's name is shown, Current if that version is the working one, or null when
	 * nothing matches.
	 */
	protected String getSnapshotVersionName(List<TContentVersion> versions,
			Calendar cal) {
		if(cal == null || isWorkingDate(cal)){
            return CURRENT;
        }
		else{
			TContentVersion version = getVersionForDate(versions, cal);
		
			if(version == null) return null;
			return isWorkingVersion(version) ? CURRENT : version.getName();
		}
	}
	
	/**
	 * Walks the list in its given order. working is set by a working version and cleared by a
	 * released version dated after the snapshot. Trace for list [W, V2, V1] where V1 predates the
	 * snapshot and V2 follows it: W sets working, V2 clears it, and V1 is returned. If V2 also
	 * predated the snapshot, working would still be set at V2, so the first element W would be
	 * returned.
	 */
	private TContentVersion getVersionForDate(List<TContentVersion> versions, Calendar cal){
		boolean working = false;
		
		for(int idx = 0; idx < versions.size(); idx++){
			if(isWorkingVersion(versions.get(idx)))
				working = true;
			else if(cal.compareTo(versions.get(idx).getReleaseDate()) >= 0){
				if(cal.compareTo(versions.get(idx).getReleaseDate()) > 0 &&
						working)
					return versions.get(0);

				return versions.get(idx);
			}
			else
				working = false;
		}
		
		// Reached only when the list ends while working is still set; the first element is
		// returned.
		if(working)
			return versions.get(0);

		return null;
	}
	
	/**
	 * A version with no release date is never treated as working.
	 */
	private boolean isWorkingVersion(TContentVersion version){
		if (version.getReleaseDate() == null)
            return false;
        else
            return isWorkingDate(version.getReleaseDate());
	}
	
	/**
	 * The working test depends only on the date's millisecond value.
	 */
	private boolean isWorkingDate(Calendar cal){	
		return DtsConstants.isWorkingVersion(cal.getTimeInMillis());
	}    
}
