/*
 * Backs the namespace listing page. A session-held list option decides how refresh builds
 * namespaceList from the shared ContentBean: option 0 lists every namespace, option 1 keeps those
 * whose names match a wildcard pattern, and option 2 lists the namespaces linked to
 * selectedExtendId. initNodes builds the ONTYLOG namespace choices once after injection, using the
 * id as the value and the name as the label. The built list is sorted by upper-cased name and kept
 * until the next refresh. Name matching goes through small StringMatcher subclasses, and
 * getStringMatcher picks one from where the pattern's stars sit.
 */
package com.eltelor.dts.jsf.namespace;

import com.eltelor.dts.jsf.common.ContentBean;
import com.eltelor.dtsserver.dao.remote.NamespaceDao;
import com.eltelor.dtsserver.types.TContentAttributeSetDescriptor;
import com.eltelor.dtsserver.types.TNamespace;
import com.eltelor.dtsserver.types.TNamespaceType;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.event.ValueChangeEvent;
import javax.faces.model.SelectItem;

/**
 * The bean for the namespace listing page, which includes the list of available
 * namespaces and the ontylog namespaces they can be filtered by
 */
@ManagedBean
@SessionScoped
public class NamespaceListBean implements Serializable {

	  protected static Logger logger = Logger.getLogger(NamespaceListBean.class.getName());

	@EJB private NamespaceDao namespaceQuery;
	@ManagedProperty(value="#{contentBean}")
	ContentBean contentBean;

	private int listOption = 0;
	private String namePattern = "";

	public ContentBean getContentBean() {
		return contentBean;
	}

	public void setContentBean(ContentBean bean) {
		this.contentBean = bean;
	}

	private List<TNamespace> namespaceList = null;
	private List<SelectItem> ontylogItemList = null;

	/**
	 * Runs after injection, so contentBean is already set; the choice list then stays fixed for
	 * the session.
	 */
	@PostConstruct
	public void initNodes() {
		List<TNamespace> spaces = contentBean.getNamespaceListByType(TNamespaceType.ONTYLOG);
		ontylogItemList = new ArrayList<SelectItem>();
		for (TNamespace space : spaces) {
			ontylogItemList.add(new SelectItem(space.getId(), space.getName()));
		}
	    logger.fine("OntylogItem Count -> " + ontylogItemList.size());
	    System.out.println("found "+ontylogItemList.size()+" ontylog items");
	}
	public List<SelectItem> getOntylogItemList() {
		return ontylogItemList;
	}
	/**
	 * Always returns 0, whatever was chosen.
	 */
	public int getOntylogItem() {
		return 0;
	}

	private int selectedExtendId = 0;

	public int getSelectedExtendId() {
		return selectedExtendId;
	}
	public void setSelectedExtendId(int id){
		selectedExtendId = id;
	}
	public int getListOption() {
		return listOption;
	}

	public void setListOption(int listOption) {
		this.listOption = listOption;
	}

	public void optionValueChanged(ValueChangeEvent event) {
		System.out.println("value change event");
	}

	/**
	 * Option values are 0 for all, 1 for by name and 2 for by linked namespace; any other value
	 * matches none of them, and refresh then yields an empty list.
	 */
	public boolean isListAll() {
		return listOption == 0;
	}
	public boolean isListByName() {
		return listOption == 1;
	}
	public boolean isListByExtends() {
		return listOption == 2;
	}

	public String getNamePattern() {
		return namePattern;
	}

	public void setNamePattern(String pattern) {
		namePattern = pattern;

	}


	/**
	 * Before the first refresh this returns a new empty list on each call instead of null.
	 */
	public List<TNamespace> getNamespaceList() {
		if (namespaceList == null) {
			return new ArrayList<TNamespace>();
		}
		return namespaceList;
	}

	public int getNamespaceListCount() {
		return (namespaceList == null) ? 0 : namespaceList.size();
	}
    private String getDateString(Calendar cal) {
        return DateFormat.getDateInstance().format(cal.getTime()) + " " +
        cal.getTimeInMillis();
    }

    /**
     * namespaceList is cleared first, so if a lookup throws, the getters return an empty list
     * rather than the old one. By name with an empty pattern, by linked namespace with a negative
     * id, or an unknown option all end with an empty list. Upper-cased comparison puts 'beta'
     * before 'Gamma'.
     */
    public void refresh() {
		namespaceList = null;
		List<TNamespace> spaces = new ArrayList<TNamespace>();
		if (isListAll()) {
			spaces = contentBean.getNamespaceList();
		} else if (isListByName()) {
			spaces = new ArrayList<TNamespace>();
			if (namePattern != null && !namePattern.isEmpty()) {
				List<TNamespace> list = contentBean.getNamespaceList();
				StringMatcher matcher = getStringMatcher(namePattern);
				for (TNamespace space : list) {
					if (matcher.matches(space.getName())) {
						spaces.add(space);
					}
				}
			}
		} else if (isListByExtends() && selectedExtendId >= 0) {
			spaces = contentBean.getLinkedNamespaceList(selectedExtendId);
		}

		Collections.sort(spaces, new Comparator<TNamespace>() {
			public int compare(TNamespace o1, TNamespace o2) {
				return o1.getName().toUpperCase().compareTo(o2.getName().toUpperCase());
			}
		});

		namespaceList = spaces;
	}

	/**
	 * A negative linked id gives an empty name; otherwise each call makes one remote lookup, so
	 * calling it per row costs one query per row.
	 */
	public String getExtendsName(TNamespace space) {
		int extId = space.getLinkedNamespaceId();
		if (extId < 0) {
			return "";
		}
		return namespaceQuery.findNamespaceById(extId, new TContentAttributeSetDescriptor()).getName();
	}


	/**
	 * The pattern is lower-cased once here, and each subclass lower-cases the candidate, so
	 * matching ignores case; the base class matches nothing.
	 */
	abstract class StringMatcher {
		protected String pattern;
		StringMatcher(String pat) {
			pattern = pat.toLowerCase();
		}
		boolean matches(String str) {
			return false;
		}
	}
	private class AnyMatcher extends StringMatcher {
		AnyMatcher() {
			super("");
		}
		boolean matches(String str) {
			return true;
		}
	}
	private class EqualsMatcher extends StringMatcher {
		EqualsMatcher(String pat) {
			super(pat);
		}
		boolean matches(String str) {

			return str.toLowerCase().equals(pattern);
		}
	}
	private class StartsWithMatcher extends StringMatcher {
		StartsWithMatcher(String pat) {
			super(pat);
		}
		boolean matches(String str) {
			return str.toLowerCase().startsWith(pattern);
		}
	}
	private class EndsWithMatcher extends StringMatcher {
		EndsWithMatcher(String pat) {
			super(pat);
		}
		boolean matches(String str) {
			return str.toLowerCase().endsWith(pattern);
		}
	}
	private class ContainsMatcher extends StringMatcher {
		ContainsMatcher(String pat) {
			super(pat);
		}
		boolean matches(String str) {
			return str.toLowerCase().indexOf(pattern) >= 0;
		}
	}

	/**
	 * builds a matcher for a name pattern where a leading and/or trailing '*'
	 * acts as a wildcard
	 */
	private StringMatcher getStringMatcher(String pattern) {
		// An empty pattern gets no matcher; refresh never passes one.
		if (pattern.equals("")) {
			return null;
		}

		StringMatcher matcher = null;

		// Leading stars are skipped up to index i. For '**', i ends at 2, the full length, so
		// every name matches; for '*abc*', i ends at 1.
		if (pattern.charAt(0) == '*') {
			int i = 0;
			while (++i < pattern.length() && pattern.charAt(i) == '*');
			if (i == pattern.length()) {
				matcher = new AnyMatcher();
			} else if (pattern.charAt(pattern.length()-1) == '*') {
				// The backward scan stops at index i at the latest, because that character is not
				// a star; for '*abc*', j ends at 3 and the text to contain is 'abc'.
				int j = pattern.length()-1;
				while (pattern.charAt(--j) == '*');
				matcher = new ContainsMatcher(pattern.substring(i, j+1));
			} else {
				matcher = new EndsWithMatcher(pattern.substring(i, pattern.length()));
			}
		} else if (pattern.charAt(pattern.length()-1) == '*') {
			// Index 0 is not a star in this branch, so the scan cannot run past it; 'ab**' gives
			// the prefix 'ab'.
			int j = pattern.length()-1;
			while (pattern.charAt(--j) == '*');
			matcher = new StartsWithMatcher(pattern.substring(0, j+1));
		} else {
			// With no star at either edge the whole name must match, and an inner star, as in
			// 'a*b', is compared literally.
			matcher = new EqualsMatcher(pattern);
		}

		return matcher;
	}
}
