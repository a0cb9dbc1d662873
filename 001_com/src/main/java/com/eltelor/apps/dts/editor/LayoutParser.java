/*
 * Reads a DTS layout XML file into a tree of JAXB-bound layout objects and can print that tree as
 * indented text. parse() opens the file named at construction and builds a JAXB context from the
 * package of Layout. When validation was requested, it first attaches the schema from
 * editor/dtslayout.xsd, then unmarshals. dumpLayout() walks the result top-down: the menu bar and
 * tool bar if present, then the panel layout, whose multi-panels recurse one indent level deeper
 * per nesting. main() chains the two for a file in the working directory.
 */
package com.eltelor.apps.dts.editor;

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
import com.eltelor.common.log4j.Categories;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * This class parses 'DTS Layout' XML documents.
 * The parsed documents are relative to a JAXB schema.
 * The XML document can optionally be validated against the DTS Layout schema.
 *
 */
 
public class LayoutParser {

    // 'DTS Layout' XML schema name
    private static final String SCHEMA_FILE = "dtslayout.xsd";

    // Internal 'DTS Layout' XML document
    private String layoutFile;
     
    private boolean validate;               // true means validate XML document against schema
    private static final boolean debug = false;

    /**
     *
     * Constructor for DTSLayout Parser
     * The passed boolean determines whether the XML document
     * is validated when parsed.
     *
     */
    LayoutParser(String filename, boolean validate) {
        layoutFile = filename;
        this.validate = validate;
    }
    
    /**
     * 
     * Parse XML Document
     *
     * @return the top-level 'Layout' class 
     *
     */

	Layout parse() throws Exception {

        Schema schema = null;
        // The schema path is relative, so it resolves against the process working directory, not
        // against the layout file's location.
        File f = new File("editor" + File.separator + SCHEMA_FILE);
        // Opened before the try, so a missing layout file throws straight out of parse(); once the
        // file is open, the finally block closes it on every path.
        InputStream stream = new FileInputStream (layoutFile);
        try {
        // The context is built from the package name rather than a single class, so it covers the
        // JAXB-bound classes of the whole layout package, not only Layout.
        JAXBContext jc = JAXBContext.newInstance (Layout.class.getPackage().getName());
        Unmarshaller u = jc.createUnmarshaller ();

        if (validate) {
            SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            try {
                schema = sf.newSchema (f);
                if (schema == null)
                    Categories.app().info("Null schema error from '" + SCHEMA_FILE + "'");
                // A null schema means no validation, so the null case is only logged and parsing
                // still goes ahead unvalidated.
                u.setSchema (schema);
            } catch (SAXException saxe) {
                // A schema that cannot be loaded is reported but is not fatal: the unmarshaller is
                // left without a schema and the document is parsed without validation.
                Categories.app().info("Schema error in '" + SCHEMA_FILE + "'");
                System.out.println (saxe.getMessage ());
                u.setSchema (null);
            }
        }

        // With a schema set, a document that breaks it makes unmarshal throw; that exception
        // reaches the caller after the stream is closed. The cast expects the root element to map
        // to Layout.
        Layout i = (Layout)u.unmarshal (stream);
        return i;
        } finally {
            stream.close();
        }
	}

    /* Dump XML Document
     */
    void dumpLayout(Layout layout) {
        System.out.println("DTS Layout");
        if (layout.getMenuBar() != null)
            dumpMenuBar(layout.getMenuBar());
        if (layout.getToolBar() != null)
            dumpToolBar(layout.getToolBar());
        // Unlike the two bars, the panel layout is dumped without a null check, so the parsed
        // layout is expected to carry one.
        dumpPanelLayout(layout.getPanelLayout());
    }
    
    private void dumpMenuBar(MenuBar menuBar) {
        System.out.println("  Menu Bar:");
        Menu m;
        List<Menu> list = menuBar.getMenu();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            m = (Menu)iter.next();

            System.out.println("    Menu '" + m.getName() + "':");
            
            Object obj;
            List<Serializable> items = m.getSelectItemOrSeparator();
            Iterator iter2 = items.iterator();
            while (iter2.hasNext()) {
                obj = iter2.next();
                // The list holds Separator and SelectItem elements in document order; elements of
                // any other type are skipped.
                if (obj instanceof Separator)
                    System.out.println("      Separator");
                else if (obj instanceof SelectItem)
                    System.out.println("      " + ((SelectItem)obj).getModuleName());
            }
        }
    }

    private void dumpToolBar(ToolBar toolBar) {
        System.out.println("  Tool Bar:");
        Object obj;
        if (toolBar == null) {
              System.out.println("null iconBar!!!");
        } else {
            List<Serializable> items = toolBar.getSelectItemOrSeparator();
            Iterator iter = items.iterator();
            while (iter.hasNext()) {
                obj = iter.next();
                if (obj instanceof Separator)
                    System.out.println("    Separator");
                else if (obj instanceof SelectItem)
                    System.out.println("    " + ((SelectItem)obj).getModuleName());
            }
        }
    }

    private void dumpPanelLayout(PanelLayout layout) {
        System.out.println("  Panel Layout:");
        // Only the first non-null of multi-panel, tab panel and panel is printed, checked in that
        // order, and the top level starts at indent 2.
        if (layout.getMultiPanel() != null)
            dumpMultiPanel(layout.getMultiPanel(), 2);
        else if (layout.getTabPanel() != null)
            dumpTabPanel(layout.getTabPanel(), 2);
        else if (layout.getPanel() != null)
            dumpPanel(layout.getPanel(), 2);
   }

    /**
     * Recurses into nested panels with indent + 1, which adds two spaces per depth; list items of
     * other types are skipped silently.
     */
    private void dumpMultiPanel(MultiPanel multiPanel, int indent) {
        System.out.println(
            getIndent(indent) 
            + "MultiPanel (" 
            + multiPanel.getType() 
            + (multiPanel.getWeight() == null? "" : ":" + multiPanel.getWeight()) 
            + ")");
        Object obj;
        List<Object> items = multiPanel.getMultiPanelOrTabPanelOrPanel();
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            obj = iter.next();
            if (obj instanceof MultiPanel)
                dumpMultiPanel((MultiPanel)obj, indent + 1);
            else if (obj instanceof TabPanel)
                dumpTabPanel((TabPanel)obj, indent + 1);
            else if (obj instanceof Panel)
                dumpPanel((Panel)obj, indent + 1);
        }
    }

    private void dumpTabPanel(TabPanel tabPanel, int indent) {
        System.out.println(
            getIndent(indent) 
            + "TabPanel" 
            + (tabPanel.getWeight() == null? "" : "(" + tabPanel.getWeight() + ")") + ":");
        Tab t;
        List<Tab> tabs = tabPanel.getTab();
        Iterator iter = tabs.iterator();
        while (iter.hasNext()) {
            t = (Tab)iter.next();
            // The module is written on the tab's Panel; older layouts wrote it on the Tab itself.
            System.out.println(getIndent(indent + 1) + t.getLabel() + ":"
                + (t.getPanel() != null ? t.getPanel().getModuleName() : t.getModuleName()));
        }
    }
    
    private void dumpPanel(Panel panel, int indent) {
        System.out.println(
            getIndent(indent) 
            + "Panel" 
            + (panel.getWeight() == null? "" : "(" + panel.getWeight() + ")")
            + ": " + panel.getModuleName());
    }

    private String getIndent(int n) {
        // Returns n*2+2 spaces cut from the literal, e.g. indent 2 gives 6 spaces and indent 3
        // gives 8. n*2+2 must stay within the literal's length or substring throws.
        return "                                ".substring(0, n * 2 + 2);
    }
        
    /**
     * Parses TestLayout.xml from the working directory with validation on and prints its tree; any
     * failure prints a message and a stack trace, and main then returns normally.
     */
    public static void main (String[] args)
    {
        String file = "TestLayout.xml";
        try {
            LayoutParser parser = new LayoutParser(file, true);
            Layout l = parser.parse();
            parser.dumpLayout(l);
        } catch (Exception e) {
            System.out.println("Error processing layout file.");
            e.printStackTrace();
        }
    }
    
}
