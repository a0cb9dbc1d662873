/*
 * Converts a Layout tree into one compact string and parses such a string back into a new Layout.
 * The tree holds the options, the menu bar, the tool bar and a nested panel layout. compressLayout
 * walks the tree and appends every part to a single StringBuffer, writing records through
 * buildList and escaping text with encode. decompressLayout cuts the string into the four sections
 * and passes each to a matching decompress method. The panel section is parsed by index with
 * mutually recursive methods, each returning the position of the '>' that closes the element it
 * read. Both directions share moduleMap and the plain/cipher arrays, so any change to them must
 * keep encoding and decoding in step.
 */
package com.eltelor.beans.dts.layout;

import com.eltelor.apps.dts.editor.layout.Divider;
import com.eltelor.apps.dts.editor.layout.Layout;
import com.eltelor.apps.dts.editor.layout.Menu;
import com.eltelor.apps.dts.editor.layout.MenuBar;
import com.eltelor.apps.dts.editor.layout.MultiPanel;
import com.eltelor.apps.dts.editor.layout.Panel;
import com.eltelor.apps.dts.editor.layout.PanelLayout;
import com.eltelor.apps.dts.editor.layout.SelectItem;
import com.eltelor.apps.dts.editor.layout.Separator;
import com.eltelor.apps.dts.editor.layout.Tab;
import com.eltelor.apps.dts.editor.layout.TabPanel;
import com.eltelor.apps.dts.editor.layout.ToolBar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayoutCodex {
	static final long serialVersionUID = 1L;

	public static enum TabType { PANEL_TYPE, TAB_TYPE, MULTI_TYPE };
	/**
	 * Return the tab type of the reference Tab.
	 */
	public static TabType getTabType(Tab tab) {
		// The checks run in this order, so a tab with more than one child set reports the first
		// one found; with no child set the result is null.
		if (tab.getPanel() != null) return TabType.PANEL_TYPE;
		if (tab.getTabPanel() != null) return TabType.TAB_TYPE;
		if (tab.getMultiPanel() != null) return TabType.MULTI_TYPE;
		return null;
	}

	/**
	 * Delimiters of the string form: '"' separates the four top-level sections, '<' opens a panel,
	 * tab or divider element and separates menus, '>' closes an element and separates menu and
	 * tool-bar fields, and '$' separates the fields within a record.
	 */
	private static final char DELIM1 = '"';
	private static final char DELIM2 = '<';
	private static final char DELIM3 = '>';
	private static final char DELIM4 = '$';
	
	/**
	 * The same delimiters escaped for String.split, which takes a regular expression; '$' would
	 * otherwise be read as an end-of-input anchor.
	 */
	private static final String DELIM1_REGEX = "\"";
	private static final String DELIM2_REGEX = "\\<";
	private static final String DELIM3_REGEX = "\\>";
	private static final String DELIM4_REGEX = "\\$";
	
	//	   Module name map
	private static HashMap<String, String> moduleMap = new HashMap<String,String>();
	static {
		// Maps module names to short codes starting with '*'. decodeModule reverses this by
		// lookup, so each code must stay unique and start with '*' for a name to survive a round
		// trip.
		moduleMap.put("DTSAbout", "*A");
		moduleMap.put("DTSAssociation", "*B");
		moduleMap.put("DTSAuthority","*C");
		moduleMap.put("DTSClassify","*D");
		moduleMap.put("DTSClipboard","*E");
		moduleMap.put("DTSCodeAndId","*F");
		moduleMap.put("DTSConfiguration","*G");
		moduleMap.put("DTSConnect","*H");
		moduleMap.put("DTSDetail","*I");
		moduleMap.put("DTSExit","*J");
		moduleMap.put("DTSHelp","*K");
		moduleMap.put("DTSLocalNamespace", "*L");
		moduleMap.put("DTSModuleManager","*M");
		moduleMap.put("DTSNamespace","*N");
		moduleMap.put("DTSPreference","*O");
		moduleMap.put("DTSProperty","*P");
		moduleMap.put("DTSSearch","*Q");
		moduleMap.put("DTSStatus","*R");
		moduleMap.put("DTSSubset","*S");
		moduleMap.put("DTSSynonym","*T");
		moduleMap.put("DTSTree","*U");
		moduleMap.put("DTSTypes","*V");
		moduleMap.put("DTSUserManager","*W");
		moduleMap.put("DTSUser","*X");
		moduleMap.put("DTSVersion","*Y");
		moduleMap.put("DTSWalker","*Z");
		moduleMap.put("DTSLayout","*1");
		moduleMap.put("DTSNotificationsConfig","*2");
		moduleMap.put("DTSUpdateSubsetsForGivenNamespace","*3");
		moduleMap.put("DTSGridEditor","*4");
		moduleMap.put("DTSAudit","*5");
	}
	
	//	   String encoding map
	private static String[] plainStr = {"&", "<", ">", "\"", "$",};
	/**
	 * Parallel arrays: plainStr[i] is written as cipherStr[i]. '&' is listed first, so encode
	 * escapes existing ampersands before adding new ones, and decode, which walks backwards,
	 * restores '&' last.
	 */
	private static String[] cipherStr = {"&amp;", "&lt;", "&gt;", "&quot;", "&dlr;",};
	
	/**
	 * The four parts are separated by three '"'; encode keeps '"' out of field text, so
	 * decompressLayout can split on it. Example: plugins off, no other options, empty bars and one
	 * continuous DTSTree panel give N"""Y<P*U>.
	 */
	static String compressLayout (Layout layout) {
		StringBuffer sb = new StringBuffer();
		compressOptions(sb, layout);
		sb.append(DELIM1);
		compressMenuBar(sb, layout.getMenuBar());
		sb.append(DELIM1);
		compressToolBar(sb, layout.getToolBar());
		sb.append(DELIM1);
		compressPanelLayout(sb, layout.getPanelLayout());
		return sb.toString();
	}
	
	/**
	 * The flag is a single Y or N with no delimiter after it; decompressOptions reads it as the
	 * first character and splits the rest on '$'.
	 */
	private static void compressOptions(StringBuffer sb, Layout layout) {
		buildList(sb, (layout.getEnablePlugins()? "Y":"N"), DELIM4, layout.getDescription(), layout.getWidth(), layout.getHeight());
	}
	
	private static void compressMenuBar(StringBuffer sb, MenuBar bar) {
		for (int i=0; i<bar.getMenu().size(); i++) {
			Menu menu = bar.getMenu().get(i);
			if (i>0) sb.append(DELIM2);
			// buildList drops trailing empty fields, so the '>' written for this menu are counted
			// and padded back to two, keeping the header at three fields before any item. Example:
			// mnemonic F, name File and no command give F>File; one '>' is found, one is added,
			// and a separator item then makes F>File>>*.
			int start = sb.length();
			buildList(sb, "", DELIM3, menu.getMnemonic(), menu.getName(), menu.getCommand());
			int n = 0;
			for (int j=start; j<sb.length(); j++) if (sb.charAt(j) == DELIM3) n++;
			for (; n<2; n++) sb.append(DELIM3);
			for (Object obj: menu.getSelectItemOrSeparator()) {
				sb.append(DELIM3);
				if (obj instanceof Separator) sb.append("*");
				else compressSelectItem(sb, (SelectItem)obj);
			}
		}
	}
	
	/**
	 * Items are joined by '>', and a lone * stands for a Separator; any other object is cast to
	 * SelectItem.
	 */
	private static void compressToolBar(StringBuffer sb, ToolBar bar) {
		for (int i=0; i<bar.getSelectItemOrSeparator().size(); i++) {
			Object obj = bar.getSelectItemOrSeparator().get(i);
			if (i>0) sb.append(DELIM3);
			if (obj instanceof Separator) sb.append("*");
			else compressSelectItem(sb, (SelectItem)obj);
		}
	}
	
	/**
	 * Writes module code, name, tip and options separated by '$', with known module names
	 * shortened by encodeModule.
	 */
	private static void compressSelectItem(StringBuffer sb, SelectItem item) {
		buildList(sb, "", DELIM4, encodeModule(item.getModuleName()), item.getName(), item.getTip(), item.getOptions());
	}
	
	/**
	 * The continuous-layout flag comes first, then at most one root element, chosen in the order
	 * panel, tab panel, multi panel; with none set, only the flag is written.
	 */
	private static void compressPanelLayout(StringBuffer sb, PanelLayout layout) {
		sb.append(layout.getContinuousLayout()? "Y": "N");
		if (layout.getPanel() != null) compressPanel(sb, layout.getPanel());
		else if (layout.getTabPanel() != null) compressTabPanel(sb, layout.getTabPanel());
		else if (layout.getMultiPanel() != null) compressMultiPanel(sb, layout.getMultiPanel());
	}
	
	/**
	 * Written as <P, then module$IID$targetIID$options$weight, then a closing '>'.
	 */
	private static void compressPanel(StringBuffer sb, Panel panel) {
		sb.append(DELIM2);
		buildList(sb, "P", DELIM4, encodeModule(panel.getModuleName()), panel.getIID(), panel.getTargetIID(), panel.getOptions(), panel.getWeight());
		sb.append(DELIM3);
	}
	
	/**
	 * Written as <T, then placement$weight, then each tab in order, then the closing '>'.
	 */
	private static void compressTabPanel(StringBuffer sb, TabPanel panel) {
		sb.append(DELIM2);
		buildList(sb, "T", DELIM4, panel.getPlacement(), panel.getWeight());
		for (int i=0; i<panel.getTab().size(); i++) compressTab(sb, panel.getTab().get(i));
		sb.append(DELIM3);
	}
	
	/**
	 * A tab is '<' and its escaped label, followed directly by its child element; it has no
	 * closing delimiter of its own, and the parser ends the label at the '<' that opens the child.
	 */
	private static void compressTab(StringBuffer sb, Tab tab) {
		sb.append(DELIM2);
		sb.append(encode(tab.getLabel()));
		switch (LayoutCodex.getTabType(tab)) {
		case PANEL_TYPE: compressPanel(sb, tab.getPanel()); break;
		case TAB_TYPE: compressTabPanel(sb, tab.getTabPanel()); break;
		case MULTI_TYPE: compressMultiPanel(sb, tab.getMultiPanel()); break;
		}
	}
	
	/**
	 * The type is lower-cased, so decoding yields the lower-case form. Children are written in
	 * list order, a Divider as <D>; a child of any other class writes nothing.
	 */
	private static void compressMultiPanel(StringBuffer sb, MultiPanel panel) {
		sb.append(DELIM2);
		buildList(sb, "M", DELIM4, panel.getType().toLowerCase(), panel.getWeight());
		for (int i=0; i<panel.getMultiPanelOrTabPanelOrPanel().size(); i++) {
			Object obj = panel.getMultiPanelOrTabPanelOrPanel().get(i);
			if (obj instanceof Divider) {sb.append(DELIM2); sb.append("D"); sb.append(DELIM3);}
			else if (obj instanceof Panel) compressPanel(sb, (Panel)obj);
			else if (obj instanceof TabPanel) compressTabPanel(sb, (TabPanel)obj);
			else if (obj instanceof MultiPanel) compressMultiPanel(sb, (MultiPanel)obj);
		}
		sb.append(DELIM3);
	}
	
	/**
	 * Appends prefix, then each value escaped and followed by delim, with null giving an empty
	 * field, then strips every trailing delim. Example: prefix P, delim '$' and values *U, null,
	 * null, null, null give P*U$$$$$ and then P*U; the decoders restore the dropped fields through
	 * split.
	 */
	private static void buildList(StringBuffer sb, String prefix, char delim, Object... values) {
		sb.append(prefix);
		for (Object value: values) {
			sb.append(value == null? "": encode(value.toString()));
			sb.append(delim);
		}
		trim(sb, delim);
	}

	
	/**
	 * Precondition: the buffer is not empty, since its last character is read before any length
	 * check.
	 */
	private static StringBuffer trim(StringBuffer sb, char delim) {
		while (sb.charAt(sb.length()-1) == delim) sb.setLength(sb.length()-1);
		return sb;
	}
	
	
	/**
	 * Exactly four sections are produced: missing trailing sections come back empty, which each
	 * decompress method treats as its default, and any text after a fourth '"' is ignored.
	 */
	public static Layout decompressLayout(String str) throws Exception {
		String arg[] = split(str, DELIM1_REGEX, 4);
		
		Layout layout = decompressOptions(arg[0]);
		layout.setMenuBar(decompressMenuBar(arg[1]));
		layout.setToolBar(decompressToolBar(arg[2]));
		layout.setPanelLayout(decompressPanelLayout(arg[3]));
		return layout;
	}
	
	/**
	 * An empty section means plugins off and no description, width or height. An empty width or
	 * height stays null; other text is parsed as BigInteger and throws NumberFormatException if it
	 * is not an integer.
	 */
	private static Layout decompressOptions(String str) {
		Layout layout = new Layout();
		if (str.equals("")) str = "N";		//	load defaults
		layout.setEnablePlugins(stringToBoolean(str.substring(0, 1)));
		
		String arg[] = split(str.substring(1), DELIM4_REGEX, 3);
		layout.setDescription(decode(arg[0]));
		layout.setWidth((arg[1] == null || arg[1].equals(""))? null:new BigInteger(decode(arg[1])));
		layout.setHeight((arg[2] == null || arg[2].equals(""))? null:new BigInteger(decode(arg[2])));
		
		return layout;
	}
	
	private static MenuBar decompressMenuBar(String str) throws Exception {
		MenuBar bar = new MenuBar();
		if (str.equals("")) return bar; 	//	nothing defined
		
		List<Menu> mbar = bar.getMenu();
		// String.split drops trailing empty fields, so a menu with no items and no command can
		// yield fewer than three parts; Arrays.copyOf pads with nulls, which decode turns into
		// empty strings.
		String[] arg1 = str.split(DELIM2_REGEX); 
		for (String elem1: arg1) {
			String arg2[] = elem1.split(DELIM3_REGEX);
			if (arg2.length < 3) arg2 = Arrays.copyOf(arg2, 3);
			
			Menu menu = new Menu();
			mbar.add(menu);
			menu.setMnemonic(decode(arg2[0]));
			menu.setName(decode(arg2[1]));
			menu.setCommand(decode(arg2[2]));
			List<Serializable> mselectitemList = menu.getSelectItemOrSeparator();
			// Parts after the three header fields are the menu's items: a lone * becomes a
			// Separator, anything else a SelectItem.
			for (int i=3; i<arg2.length; i++) {
				if (arg2[i].equals("*")) mselectitemList.add(new Separator());
				else mselectitemList.add(decompressSelectItem(arg2[i]));
			}
		}
		
		return bar;
	}
	
	/**
	 * Items are split on '>', each either * for a Separator or a '$'-separated SelectItem record.
	 */
	private static ToolBar decompressToolBar(String str) throws Exception {
		ToolBar bar = new ToolBar();
		if (str.equals("")) return bar;		//	nothing defined
		
		String[] arg1 = str.split(DELIM3_REGEX); 
		List<Serializable> tselectitemList = bar.getSelectItemOrSeparator();
		for (int i=0; i<arg1.length; i++) {
			if (arg1[i].equals("*")) tselectitemList.add(new Separator());
			else tselectitemList.add(decompressSelectItem(arg1[i]));
		}
		
		return bar;
	}
	
	/**
	 * An unknown module code starting with '*' makes decodeModule throw, which aborts the whole
	 * parse.
	 */
	private static SelectItem decompressSelectItem(String str) throws Exception {
		String arg[] = split(str, DELIM4_REGEX, 4);
		SelectItem item = new SelectItem();
		item.setModuleName(decodeModule(arg[0]));
		item.setName(decode(arg[1]));
		item.setTip(decode(arg[2]));
		item.setOptions(decode(arg[3]));
		
		return item;
	}
	
	/**
	 * Parses a flag character followed by one root element of type M, P or T. q ends as the index
	 * of the '>' that closes that element, and any text after it is an error.
	 */
	private static PanelLayout decompressPanelLayout(String str) throws Exception {
		int q = 0;
		PanelLayout layout = new PanelLayout();
		if (str.equals("")) { layout.setContinuousLayout(true); return layout; }		//	Reset to defaults
		layout.setContinuousLayout((stringToBoolean(str.substring(0, 1))));

		//	minimum length is 'P'/'T'+delim + end delim
		if (str.charAt(1) != DELIM2) throw new ParseException(DELIM2, str.charAt(1));
		// Besides the '<' at index 1, the string must end with '>', the close of the root element.
		if (str.charAt(str.length()-1) != DELIM3) throw new ParseException(DELIM3, str.charAt(str.length()-1));

		List<Object> olist = new ArrayList<Object>();
		switch (str.charAt(2)) {
		case 'M':	//	Multi Panel
			q = decompressMultiPanel(olist, str, 3);
			layout.setMultiPanel((MultiPanel)(olist.get(0)));
			break;
		case 'P':	//	Panel
			// A root Panel holds no nested elements, so its fields run from after the P up to the
			// final '>'.
			layout.setPanel(decompressPanel(str.substring(3, str.length()-1)));
			q = str.length()-1;
			break;
		case 'T':	//	Tab Panel
			q = decompressTabPanel(olist, str, 3);
			layout.setTabPanel((TabPanel)(olist.get(0)));
			break;
		}
		
		
		// q is pre-incremented past the closing '>', so the string must end there. Example: for
		// Y<Mh<P*U><D>> (13 characters) the multi panel returns 12, ++q gives 13, and the string
		// is accepted. A type letter other than M, P or T leaves q at 0, and this check then
		// throws.
		if (str.length() > ++q)
			throw new ParseException("Layout end", str.charAt(q));
		
		return layout;
	}
	
	/**
	 * Receives the text between P and '>'; split pads the fields the encoder dropped, and an empty
	 * weight gives null, otherwise a BigDecimal.
	 */
	private static Panel decompressPanel(String str) throws Exception {
		String arg[] = split(str, DELIM4_REGEX, 5);
		Panel panel = new Panel();
		panel.setModuleName(decodeModule(arg[0]));
		panel.setIID(decode(arg[1]));
		panel.setTargetIID(decode(arg[2]));
		panel.setOptions(decode(arg[3]));
		panel.setWeight((arg[4].equals("")? null:new BigDecimal(decode(arg[4]))));

		return panel;
	}
	
	//	rtns last character's location
	private static int decompressTabPanel(List<Object> olist, String str, int p) throws Exception {
		// The placement$weight header ends at whichever of '<' or '>' comes first after p: the
		// first tab's '<', or the closing '>' of a tab panel that has no tabs.
		int pe = str.indexOf(DELIM2, p);
		int pc = str.indexOf(DELIM3, p);
		if (pe < 0 || (pc >= 0 && pc < pe)) pe = pc;
		if (pe < 0) throw new Exception("Missing TabPanel header delimiter");
		TabPanel tabPanel = new TabPanel();
		// The built panel reaches the caller through olist, because the return value carries the
		// position.
		olist.add(tabPanel);
		String str1 = str.substring(p, pe);
		String[] arg1 = split(str1, DELIM4_REGEX, 2);	
		tabPanel.setPlacement(decode(arg1[0]));
		tabPanel.setWeight((arg1[1].equals("")? null:new BigDecimal(decode(arg1[1]))));
			
		return decompressTabElements(tabPanel.getTab(), str, pe);
	}
	
	//	str should point to next tab panel or next tab or end of list
	private static int decompressTabElements(List<Tab> tablist, String str, int p) throws Exception {
		// Each tab starts at '<'; its label runs to the next '<', which opens the child, so labels
		// cannot hold a raw '<' and encode writes it as &lt;.
		while (str.charAt(p) == DELIM2) {
			Tab tab = new Tab();
			p++;
			int pe = str.indexOf(DELIM2, p);
			String label = str.substring(p, pe);
			tab.setLabel(decode(label));
			p = pe;
			p++;
			// p is on the child's type letter. Each branch leaves p on the '>' that closes the
			// child, and the p++ after the switch steps to the next tab's '<' or the tab panel's
			// own '>'.
			switch (str.charAt(p)) {
			case 'M':	//	Multi Panel	
				List<Object> olist = new ArrayList<Object>();
				p++;
				p = decompressMultiPanel(olist, str, p);
				tab.setMultiPanel((MultiPanel)(olist.get(0)));
				break;
			case 'P':	//	Panel
				pe = str.indexOf(DELIM3, p);
				if (pe < 0) throw new Exception("Missing end character for Panel.");
				p++;
				Object obj = decompressPanel(str.substring(p, pe));
				tab.setPanel((Panel)obj);
				p = pe;
				break;
			case 'T':	//	Tab Panel
				olist = new ArrayList<Object>();
				p++;
				p = decompressTabPanel(olist, str, p);
				tab.setTabPanel((TabPanel)(olist.get(0)));
				break;
			default: throw new ParseException("Panel Type", str.charAt(p));
			}
			tablist.add(tab);
			p++;
		}
	
		//	should be pointing at end of tab panel, after all tabs are read in
		if (str.charAt(p) != DELIM3) throw new ParseException(DELIM3, str.charAt(p));
		
		// Returns the index of the tab panel's closing '>'; the post-increment does not change the
		// value returned.
		return p++;
	}
	
	
	
	//	str should point to character past the delim
	private static int decompressMultiPanel(List<Object> olist, String str, int p) throws Exception {
		// Same header rule as decompressTabPanel: the type$weight header ends at the first '<' or
		// '>' after p.
		int pe = str.indexOf(DELIM2, p);
		int pc = str.indexOf(DELIM3, p);
		if (pe < 0 || (pc >= 0 && pc < pe)) pe = pc;
		if (pe < 0) throw new Exception("Missing MultiPanel header delimiter");
		MultiPanel multiPanel = new MultiPanel();
		olist.add(multiPanel);
		String str1 = str.substring(p, pe);
		String[] arg1 = split(str1, DELIM4_REGEX, 2);
		multiPanel.setType(decode(arg1[0]));
		multiPanel.setWeight((arg1[1].equals("")? null:new BigDecimal(decode(arg1[1]))));
		
		// pe points at the '<' opening the first child, or at the closing '>' when there are no
		// children, which is where decompressMultiElements expects to start.
		p = decompressMultiElements(multiPanel.getMultiPanelOrTabPanelOrPanel(), str, pe);
		return p;
	}
	
	//	str should point to the delim before the next element
	private static int decompressMultiElements(List<Object> olist, String str, int p) throws Exception {
		// Each child starts at '<' and is identified by the character after it; every branch
		// leaves p on that child's closing '>'. Example: in Y<Mh<P*U><D>> the call starts at index
		// 4, the panel ends at 8, the divider at 11, and the loop stops at 12, the multi panel's
		// '>'.
		while (str.charAt(p) == DELIM2) {
			p++;
			int pe;
			switch (str.charAt(p)) {
			case 'D':	//	Divider
				pe = str.indexOf(DELIM3, p);
				if (pe < 0) throw new Exception("Missing end character for Divider.");
				Object divider = new Divider();
				p++;
				// p is now just past D, so only <D> with nothing between D and '>' is accepted,
				// which also leaves p on that '>'.
				if (!str.substring(p, pe).equals(""))
					 throw new Exception("Unknown Divider string at "+p);
				olist.add(divider);
				break;
			case 'M':	//	Multi Panel	
				List<Object> flist = new ArrayList<Object>();
				p++;
				p = decompressMultiPanel(flist, str, p);
				olist.add(flist.get(0));
				break;
			case 'P':	//	Panel
				pe = str.indexOf(DELIM3, p);
				if (pe < 0) throw new Exception("Missing end character for Panel.");
				p++;
				Object obj = decompressPanel(str.substring(p, pe));
				olist.add(obj);
				p = pe;
				break;
			case 'T':	//	Tab Panel
				flist = new ArrayList<Object>();
				p++;
				p = decompressTabPanel(flist, str, p);
				olist.add(flist.get(0));
				break;
			default: throw new ParseException("Panel Type", str.charAt(p));
			}
			p++;
		}
		
		//	should be pointing at end of multi panel, after all elements are read in
		if (str.charAt(p) != DELIM3) throw new ParseException(DELIM3, str.charAt(p));

		// Returns the index of the multi panel's closing '>', matching decompressTabElements.
		return p++;
	}
	
	
	/**
	 * Fixes the result at len entries: extra parts are dropped, and missing ones, including
	 * trailing empty fields that String.split discards, become empty strings. Example: a$$b split
	 * on '$' with len 4 gives a, empty, b, empty.
	 */
	private static String[] split(String s, String delim, int len) {
		String[] arg = s.split(delim);
		String[] arg0 = Arrays.copyOf(arg, len);
		for (int i=0; i<arg0.length; i++) arg0[i] = arg0[i] == null? "":arg0[i];
		
		return arg0;
	}
	
	class MultiElement {
		static final long serialVersionUID = 1L;
		MultiPanel panel;
		int idx;
		MultiElement(MultiPanel panel, int idx) {
			this.panel = panel;
			this.idx = idx;
		}
		
	}
	
	/**
	 * Signals a structural mismatch in the layout string; the char constructors name the expected
	 * and the found character.
	 */
	static class ParseException extends Exception {
		static final long serialVersionUID = 1L;

		ParseException(String mess) {
			super(mess);
		}
		
		ParseException(char goodChar, char badChar) {
			super("Layout string parse error. Expecting '"+goodChar
					+"'; found '"+badChar+"'.");
		}

		ParseException(String str, char badChar) {
			super("Layout string parse error. Expecting "+str
					+"; found '"+badChar+"'.");
		}
		
	}
	
	/**
	 * Names not in moduleMap are written unchanged; a null name returns null, which buildList
	 * writes as an empty field.
	 */
	private static String encodeModule(String name) {
		if (moduleMap.containsKey(name)) return moduleMap.get(name);
		return name;
	}
	
	
	/**
	 * Reverse lookup by a linear scan of moduleMap. Text without a leading '*' is taken as a plain
	 * module name, including the empty string.
	 */
	private static String decodeModule(String code) throws Exception {
		if (!(code.startsWith("*"))) return code;	//	No encoding nec.
		
		for (Map.Entry<String, String> entry: moduleMap.entrySet()) {
			if (entry.getValue().equals(code))
				return entry.getKey();
		}
		throw new Exception("Unknown Module code '"+code+"'");
	}

	/**
	 * Replaces in array order with '&' first, so the '&' in each new entity is not escaped again;
	 * null gives an empty string.
	 */
	private static String encode(String in) {
		if (in == null) return "";
		
		String str = in;
		for (int i=0; i<plainStr.length; i++)
			str = replace(str, plainStr[i], cipherStr[i]);
		return str;
	}
	
	/**
	 * Undoes encode in reverse order with &amp; last; otherwise a plain &gt;, encoded as &amp;gt;,
	 * would become &gt; and then '>'.
	 */
	private static String decode(String in) {
		if (in == null) return "";
		
		String str = in;
		for (int i=plainStr.length-1; i>=0; i--)
			str = replace(str, cipherStr[i], plainStr[i]);
		return str;
	}
	
	private static String replace(String str, String in, String out) {
		String s = str;
		// The search resumes one past the match in the rewritten string. When "&" becomes "&amp;",
		// that position falls inside "amp;", which contains no further "&", so the result is not
		// rescanned endlessly.
		for (int i = -1; (i = s.indexOf(in, i+1)) >= 0; ) {
			s = s.substring(0, i) + out + s.substring(i+in.length());
		}
		return s;
	}
	
	/**
	 * Only y or Y is true; any other text, N included, is false.
	 */
	private static boolean stringToBoolean(String str) {
		return str.equalsIgnoreCase("y");
	}
}
