/*
 * Loads a layout XML file into a LayoutBean and writes a LayoutBean back out as layout XML, with
 * console dumps of the same tree for inspection. On reading, the file is unmarshalled by JAXB
 * through a StAX reader, then convertLayout walks the panel tree so older tab entries gain a Panel
 * child. On writing, the XML is built as text by recursive writers that mirror the Layout object
 * tree, each given an indentation prefix, with attribute text passed through encode. The dump
 * methods walk the same tree but print an outline, using an integer indent level. Everything is
 * static, and the only shared state is the constant tables and strings.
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
import com.eltelor.beans.dts.layout.beans.LayoutBean;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.common.log4j.Categories;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JPanel;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * All members are static and nothing reads instance state, so the methods are called on the class.
 */
public class LayoutIO extends JPanel {

	static final long serialVersionUID = 1L;
	/**
	 * Resolved under an "editor" directory relative to the process working directory.
	 */
	private static final String SCHEMA_FILE = "dtslayout.xsd";

	private static final boolean DEBUG = false;

	/**
	 * HEADER_START and HEADER_END wrap the XML comment that getHeader writes after the
	 * declaration, and DATE_FORMAT formats the save time inside it.
	 */
	private static final String HEADER_START = "<!-- Layout V2 ";
	private static final String HEADER_END = " -->";
	private static final String DATE_FORMAT = "d MMM yyyy HH:mm:ss";

	//==========================================================
	/** 
	 * Return a LayoutBean built from the contents of the specified layout file.
	 */
	public static LayoutBean readLayout(File layoutFile) throws Exception {

		Schema schema = null;
		boolean validate = false;
		File schemaFile = new File("editor" + File.separator + SCHEMA_FILE);

		// The stream is opened before the try, so the finally can close it even when building the
		// JAXB context or unmarshalling throws.
		InputStream stream = null;
		stream = new FileInputStream(layoutFile);	

		try {
		// The context is built from the package of the Layout class, so JAXB finds the layout
		// types through that package's factory or index.
		JAXBContext jc = JAXBContext.newInstance(Layout.class.getPackage().getName());

		// Create the unmarshaller.
		Unmarshaller u = jc.createUnmarshaller();

		if (validate) {
			SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			try {
				schema = sf.newSchema(schemaFile);
				if (schema == null) {
					Categories.app().info("Null schema error from '" + SCHEMA_FILE + "'");	
				}
				u.setSchema(schema);
			} catch (SAXException saxe) {
				Categories.app().info("Schema error in '" + SCHEMA_FILE + "'");
				System.out.println(saxe.getMessage());
				u.setSchema(null);
			}
		}

		// Parse without DTDs or external entities
		XMLInputFactory xif = XMLInputFactory.newInstance();
		// With DTD support and external entities off, the reader does not load or expand anything
		// the document references outside itself.
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

		// The cast assumes the root element maps to Layout, and any other root fails with
		// ClassCastException.
		Layout layout = (Layout)u.unmarshal(xif.createXMLStreamReader(stream));	

		// Convert old format layouts
		convertLayout(layout);

		// Only the file's name, not its path, becomes the bean name, and the bean type is always
		// User.
		LayoutBean bean = new LayoutBean(layoutFile.getName(), LayoutBean.Type.User);
		bean.setLayout(layout);
			
		return bean;
		} finally {
			stream.close();
		}
	}

	/**
	 * Only one branch is followed, with MultiPanel checked before TabPanel, and a PanelLayout
	 * holding just a Panel needs no conversion. getPanelLayout is expected to be non-null.
	 */
	private static void convertLayout(Layout layout) {
		PanelLayout p = layout.getPanelLayout();

		if (p.getMultiPanel() != null) {
			convertMultiPanel(p.getMultiPanel());
		}
		else if (p.getTabPanel() != null) {
			convertTabPanel(p.getTabPanel());
		}
	}

	/**
	 * Recurses through nested MultiPanels and hands any TabPanel found to convertTabPanel. Panel
	 * and Divider entries hold no tabs and are skipped.
	 */
	private static void convertMultiPanel(MultiPanel panel) {
		for (Object obj : panel.getMultiPanelOrTabPanelOrPanel()) {
			if (obj instanceof MultiPanel) {
				convertMultiPanel((MultiPanel)obj);
			}
			else if (obj instanceof TabPanel) {
				convertTabPanel((TabPanel)obj);
			}
		}
	}

	/**
	 * A tab that names a module directly gets a new Panel copying its ModuleName, IID, TargetIID
	 * and Options, set as the tab's panel. The tab keeps its own copies of those values, and tabs
	 * with no module name are left as they are.
	 */
	private static void convertTabPanel(TabPanel panel) {
		for (Tab tab : panel.getTab()) {
			if (tab.getModuleName() != null) {
				Panel newPanel = new Panel();
				newPanel.setModuleName(tab.getModuleName());
				newPanel.setIID(tab.getIID());
				newPanel.setTargetIID(tab.getTargetIID());
				newPanel.setOptions(tab.getOptions());
				tab.setPanel(newPanel);
			}
		}
	}

	//==========================================================
	// Dump Methods

	public static void dumpLayout(Layout layout) {

		// Null width or height prints as an empty value rather than "null".
		System.out.println("DTS Layout: EnablePlugins=" + 
			layout.getEnablePlugins() + " Width=" + (layout.getWidth() == null ? "" : layout.getWidth()) + " Height=" + (layout.getHeight() == null ? "" : layout.getHeight()));
		if (layout.getMenuBar() != null) {
			dumpMenuBar(layout.getMenuBar());
		}
		if (layout.getToolBar() != null) {
			dumpToolBar(layout.getToolBar());
		}
		dumpPanelLayout(layout.getPanelLayout());
	}

	public static void dumpMenuBar(MenuBar menuBar) {
		System.out.println("  Menu Bar:");
		for (Menu menu : menuBar.getMenu()) {
			System.out.println("    Menu '" + menu.getName() + "' (" + menu.getMnemonic() + ")");
			for (Object obj : menu.getSelectItemOrSeparator()) {
				if (obj instanceof Separator) {
					System.out.println("      Separator");
				}
				else if (obj instanceof SelectItem) {
					System.out.println("      " + ((SelectItem)obj).getModuleName());
				}
			}
		}
	}

	public static void dumpToolBar(ToolBar toolBar) {
		System.out.println("  Tool Bar:");
		if (toolBar == null) {
			System.out.println("null iconBar!!!");
		}
		else {
			for (Object obj : toolBar.getSelectItemOrSeparator()) {
				if (obj instanceof Separator) {
					System.out.println("    Separator");
				}
				
				else if (obj instanceof SelectItem) {
					System.out.println("    " + ((SelectItem)obj).getModuleName());
				}
			}
		}
	}

	public static void dumpPanelLayout(PanelLayout layout) {
		System.out.println("  Panel Layout: ContinuousLayout=" + layout.getContinuousLayout());
		// Only the first non-null child is dumped, in the order MultiPanel, TabPanel, Panel,
		// starting at indent level 2.
		if (layout.getMultiPanel() != null)
			dumpMultiPanel(layout.getMultiPanel(), 2);
		else if (layout.getTabPanel() != null)
			dumpTabPanel(layout.getTabPanel(), 2);
		else if (layout.getPanel() != null)
			dumpPanel(layout.getPanel(), 2);
	}

	public static void dumpMultiPanel(MultiPanel multiPanel, int indent) {
		System.out.println(getIndent(indent) + "MultiPanel (" + multiPanel.getType() + (multiPanel.getWeight() == null ? "" : ":" + multiPanel.getWeight()) + ")");

		for (Object obj : multiPanel.getMultiPanelOrTabPanelOrPanel()) {
			if (obj instanceof Divider) {
				System.out.println(getIndent(indent+1) + "Divider");
			}
			else if (obj instanceof MultiPanel) {
				dumpMultiPanel((MultiPanel)obj, indent+1);
			}
			else if (obj instanceof TabPanel) {
				dumpTabPanel((TabPanel)obj, indent+1);
			}
			else if (obj instanceof Panel) {
				dumpPanel((Panel)obj, indent+1);
			}
			else {
				// Unrecognised children are printed at the parent's indent, not one level deeper.
				System.out.println(getIndent(indent) + "unknown multipanel object " + obj);
				continue;
			}
		}
	}

	public static void dumpTabPanel(TabPanel tabPanel, int indent) {
		System.out.println(getIndent(indent) + "TabPanel (" + tabPanel.getPlacement() + ":" + (tabPanel.getWeight() == null ? "" : "(" + tabPanel.getWeight() + ")") + ")");
		for (Tab tab : tabPanel.getTab()) {
			String label = tab.getLabel() == null ? "" : tab.getLabel();

			// LayoutCodex.getTabType picks which child of the tab to follow, and any other result
			// prints nothing for that tab.
			switch (LayoutCodex.getTabType(tab)) {
				case PANEL_TYPE:
					System.out.println(getIndent(indent+1) + label + ":Panel");
					dumpPanel(tab.getPanel(), indent + 2);
					break;
				case TAB_TYPE:
					System.out.println(getIndent(indent+1) + label + ":TabPanel");
					dumpTabPanel(tab.getTabPanel(), indent + 2);
					break;
				case MULTI_TYPE:
					System.out.println(getIndent(indent+1) + label + ":MultiPanel");
					dumpMultiPanel(tab.getMultiPanel(), indent + 2);
					break;
				default:
			}
		}
	}

	public static void dumpPanel(Panel panel, int indent) {
		System.out.println(getIndent(indent) + "Panel" + (panel.getWeight() == null ? "" : "(" + panel.getWeight() + ")") + ": " + panel.getModuleName());
	}

	/**
	 * Gives n*2+2 spaces, so level 2 gives 6 spaces. The source string is 32 spaces long, which
	 * limits n to 15, and a deeper level throws StringIndexOutOfBoundsException.
	 */
	private static String getIndent(int n) {
		String b = "                                ";
		return b.substring(0, n*2 + 2);
	}

	//==========================================================
	/** 
	 * Write the specified LayoutBean to the specified layout file.
	 */
	public static void writeLayout(File file, LayoutBean layoutBean) throws Exception {

		PrintWriter outWriter = null;

		try {
			System.out.println("LayoutIO.writing layout '" + layoutBean.getName() + "' to " + file.getAbsolutePath());

			// The bytes are encoded as ISO-8859-1 to match the declaration written next.
			// Characters outside that set are replaced by the encoder instead of raising an error.
			outWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1")));

			// Write the file header
			outWriter.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
			outWriter.println(getHeader(layoutBean.getName()));

			Layout layout = layoutBean.getLayout();

			outWriter.print("<Layout");
			// EnablePlugins is always written, while empty or null optional attributes are left
			// out.
			outWriter.print(" EnablePlugins=\"" + booleanToString(layout.getEnablePlugins()) + "\"");
			if (layout.getDescription() != null && !layout.getDescription().equals("")) {
				outWriter.print(" Description=\"" + encode(layout.getDescription()) + "\"");
			}
			if (layout.getWidth() != null) {
				outWriter.print(" Width=\"" + layout.getWidth() + "\"");
			}
			if (layout.getHeight() != null) {
				outWriter.print(" Height=\"" + layout.getHeight() + "\"");
			}

			outWriter.println(" >");
			// The children are written in the order MenuBar, ToolBar, PanelLayout.
			writeMenuBar(outWriter, layout.getMenuBar());
			writeToolBar(outWriter, layout.getToolBar());
			writePanelLayout(outWriter, layout.getPanelLayout());
			outWriter.println("</Layout>");

			// Close the file
			outWriter.close();
			// PrintWriter swallows IOExceptions, so checkError after close, which flushes first,
			// is the only way a failed write is noticed.
			if (outWriter.checkError()) {
				throw new IOException("Error writing layout file " + file.getAbsolutePath());
			}
			// Clearing the reference stops the finally block from closing the writer a second time
			// after a normal finish.
			outWriter = null;
		}		
		catch (Exception e) {
			// The exception is printed and then rethrown unchanged, so callers still see the
			// failure.
			System.out.println(e);
			throw e;
		}
		finally {
			if (outWriter != null) {
				outWriter.close();
			}
		}
	}

	/**
	 * Any entry that is not a Separator is cast to SelectItem, and other types throw
	 * ClassCastException. Name and ModuleName must be non-null, because encode of null fails with
	 * NullPointerException.
	 */
	private static void writeMenuBar(PrintWriter outWriter, MenuBar bar) {
		outWriter.println("  <MenuBar>");
		for (Menu menu : bar.getMenu()) {
			outWriter.print("    <Menu Name=\"" + encode(menu.getName()) + "\" ");
			if (menu.getMnemonic()!= null && !menu.getMnemonic().equals("")) {
				outWriter.print("Mnemonic=\"" + encode(menu.getMnemonic())+ "\" ");
			}
			if (menu.getCommand() != null && !menu.getCommand().equals("")) {
				outWriter.print("Command=\"" + encode(menu.getCommand()) + "\" ");
			}

			outWriter.println(">");
			for (Object obj : menu.getSelectItemOrSeparator()) {
				if (obj instanceof Separator) {
					writeSeparator(outWriter, "      ");
				}
				else {
					writeSelectItem(outWriter, (SelectItem)obj, "      ");
				}
			}	
			outWriter.println("    </Menu>");
		}
		outWriter.println("  </MenuBar>");
	}

	/**
	 * The items are indented four spaces because they sit directly under ToolBar, not under a
	 * Menu.
	 */
	private static void writeToolBar(PrintWriter outWriter, ToolBar bar) {
		outWriter.println("  <ToolBar>");
		for (Object obj : bar.getSelectItemOrSeparator()) {
			if (obj instanceof Separator) {
				writeSeparator(outWriter, "    ");
			}
			else {
				writeSelectItem(outWriter, (SelectItem)obj, "    ");
			}
		}
		outWriter.println("  </ToolBar>");
	}

	/**
	 * ContinuousLayout appears only when true. Unlike dumpPanelLayout, each non-null child is
	 * written, in the order Panel, TabPanel, MultiPanel.
	 */
	private static void writePanelLayout(PrintWriter outWriter, PanelLayout layout) {
		outWriter.print("  <PanelLayout ");
		if (layout.getContinuousLayout()) {
			outWriter.print(" ContinuousLayout=\"" + booleanToString(layout.getContinuousLayout()) + "\" ");
		}
		outWriter.println(">");
		if (layout.getPanel() != null) {
			writePanel(outWriter, layout.getPanel(), "    ");
		}
		if (layout.getTabPanel() != null) {
			writeTabPanel(outWriter, layout.getTabPanel(), "    ");
		}
		if (layout.getMultiPanel() != null) {
			writeMultiPanel(outWriter, layout.getMultiPanel(), "    ");
		}
		outWriter.println("  </PanelLayout>");
	}

	private static void writePanel(PrintWriter outWriter, Panel panel, String prefix) {
		outWriter.print(prefix + "<Panel ModuleName=\"" + encode(panel.getModuleName()) + "\" ");
		if (panel.getIID() != null && !panel.getIID().equals("")) {
			outWriter.print("IID=\"" + encode(panel.getIID()) + "\" ");
		}
		if (panel.getTargetIID() != null && !panel.getTargetIID().equals("")) {
			outWriter.print("TargetIID=\"" + encode(panel.getTargetIID()) + "\" ");
		}
		if (panel.getOptions() != null && !panel.getOptions().equals("")) {
			outWriter.print("Options=\"" + encode(panel.getOptions()) + "\" ");
		}
		if (panel.getWeight() != null) {
			outWriter.print("Weight=\"" + panel.getWeight() + "\" ");
		}
		outWriter.println("/>");
	}

	/**
	 * Placement is written without encoding. Each Tab sits two spaces inside the TabPanel and its
	 * content four spaces inside, so a prefix of 4 spaces puts Tab at 6 and its Panel at 8.
	 */
	private static void writeTabPanel(PrintWriter outWriter, TabPanel panel, String prefix) {
		outWriter.print(prefix + "<TabPanel ");
		if (panel.getPlacement() != null && !panel.getPlacement().equals("")) {
			outWriter.print("Placement=\"" + panel.getPlacement() + "\" ");
		}
		if (panel.getWeight() != null) {
			outWriter.print("Weight=\"" + panel.getWeight() + "\" ");
		}
		outWriter.println(">");
		for (Tab tab : panel.getTab()) {
			outWriter.print(prefix + "  <Tab ");
			if (tab.getLabel() != null && !tab.getLabel().equals("")) {
				outWriter.print("Label=\"" + encode(tab.getLabel()) + "\" ");
			}
			outWriter.println(">");

			// As in the dump, LayoutCodex decides which one of the tab's children is written. A
			// tab of any other type gets an empty element.
			switch (LayoutCodex.getTabType(tab)) {
			case PANEL_TYPE:
				writePanel(outWriter, tab.getPanel(), prefix + "    ");
				break;
			case TAB_TYPE:
				writeTabPanel(outWriter, tab.getTabPanel(), prefix + "    ");
				break;
			case MULTI_TYPE:
				writeMultiPanel(outWriter, tab.getMultiPanel(), prefix + "    ");
				break;
			}

			outWriter.println(prefix + "  </Tab>");
		}
		outWriter.println(prefix + "</TabPanel>");
	}

	private static void writeMultiPanel(PrintWriter outWriter, MultiPanel panel, String prefix) {
		// The type is lowercased on output and must be non-null.
		outWriter.print(prefix + "<MultiPanel Type=\"" + panel.getType().toLowerCase()+ "\" ");
		if (panel.getWeight() != null) {
			outWriter.print("Weight=\"" + panel.getWeight() + "\" ");
		}
		outWriter.println(">");
		
		// Children are written in list order, so Divider positions between panels are kept.
		// Entries of other types are skipped.
		for (Object obj : panel.getMultiPanelOrTabPanelOrPanel()) {
			if (obj instanceof Divider) {
				outWriter.println(prefix + "  <Divider />");
			}
			else if (obj instanceof Panel) {
				writePanel(outWriter, (Panel)obj, prefix + "  ");
			}
			else if (obj instanceof TabPanel) {
				writeTabPanel(outWriter, (TabPanel)obj, prefix + "  ");
			}
			else if (obj instanceof MultiPanel) {
				writeMultiPanel(outWriter, (MultiPanel)obj, prefix + "  ");
			}
		}

		outWriter.println(prefix + "</MultiPanel>");
	}

	private static void writeSeparator(PrintWriter outWriter, String prefix) {
		outWriter.println(prefix + "<Separator/>");
	}

	private static void writeSelectItem(PrintWriter outWriter, SelectItem item, String prefix) {
		outWriter.print(prefix + "<SelectItem ModuleName=\"" + encode(item.getModuleName()) + "\" ");
		if (item.getName() != null && !item.getName().equals("")) {
			outWriter.print("Name=\"" + encode(item.getName()) + "\" ");
		}
		if (item.getTip() != null && !item.getTip().equals("")) {
			outWriter.print("Tip=\"" + encode(item.getTip()) + "\" ");
		}
		if (item.getOptions() != null && !item.getOptions().equals("")) {
			outWriter.print("Options=\"" + encode(item.getOptions()) + "\" ");
		}

		outWriter.println("/>");
	}


	/**
	 * For a bean named "Main" this yields HEADER_START, then "Main saved by ", the user from
	 * DTSAppManager, " on ", the formatted current time, and HEADER_END.
	 */
	private static String getHeader(String name) {
		StringBuffer sb = new StringBuffer(); 

		sb.append(HEADER_START);
		sb.append(encode(name));
		sb.append(" saved by ");
		sb.append(DTSAppManager.getUser());
		sb.append(" on ");

		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		sb.append(sdf.format(new Date()));

		sb.append(HEADER_END);

		return sb.toString();
	}

	private static String booleanToString(boolean b) {
		return b ? "true" : "false";
	}

	/**
	 * The two arrays are paired by index, plainStr[i] becoming cipherStr[i]. "&" must stay first,
	 * because escaping it later would turn the "&lt;" produced for "<" into "&amp;lt;".
	 */
	private static String[] plainStr = {"&", "<", ">", "\""};
	private static String[] cipherStr = {"&amp;", "&lt;", "&gt;", "&quot;"};

	/**
	 * Applies each pair in turn to the result of the previous one, so "a<b" passes through the "&"
	 * step unchanged and becomes "a&lt;b".
	 */
	private static String encode(String in) {
		String str = in;
		for (int i = 0; i < plainStr.length; i++) {
			str = replace(str, plainStr[i], cipherStr[i]);
		}

		return str;
	}

	/**
	 * Applies the same table in reverse, in the same order, so "&amp;" is turned back into "&"
	 * before the other entities are looked for.
	 */
	private static String decode(String in) {
		String str = in;
		for (int i = 0; i < plainStr.length; i++) {
			str = replace(str, cipherStr[i], plainStr[i]);
		}

		return str;
	}

	private static String replace(String str, String in, String out) {
		// Starting at -1 makes the first pre-increment search from index 0.
		int i = -1;
		String s = str;
		// The search resumes one past the start of the last match, in the already-rewritten
		// string. This keeps the inserted text from being matched again: "a&b" becomes "a&amp;b",
		// and the next search starts at index 2, inside "amp;".
		while ((i = s.indexOf(in, ++i)) >= 0) {
			// A new string is built on every match, and the search continues in this rewritten
			// string, not the original.
			s = s.substring(0, i) + out + s.substring(i + in.length());
		}
		return s;
	}
}
