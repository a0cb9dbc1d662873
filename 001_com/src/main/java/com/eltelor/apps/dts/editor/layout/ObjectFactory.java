package com.eltelor.apps.dts.editor.layout;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.eltelor.apps.dts.editor.layout package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new MenuBar object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.MenuBar
     */
    public MenuBar createMenuBar() {
        // JAXBContext.newInstance on this package locates the bound classes through this registry,
        // so a new bound class needs a create method here. Each method returns a new, empty
        // instance with all properties unset and no shared state.
        return new MenuBar();
    }

    /**
     * Create a new Layout object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.Layout
     */
    public Layout createLayout() {
        // A Layout from here has no PanelLayout yet, although the schema requires one, so set it
        // before marshalling.
        return new Layout();
    }

    /**
     * Create a new MultiPanel object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.MultiPanel
     */
    public MultiPanel createMultiPanel() {
        return new MultiPanel();
    }

    /**
     * Create a new Panel object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.Panel
     */
    public Panel createPanel() {
        return new Panel();
    }

    /**
     * Create a new SelectItem object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.SelectItem
     */
    public SelectItem createSelectItem() {
        return new SelectItem();
    }

    /**
     * Create a new Separator object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.Separator
     */
    public Separator createSeparator() {
        return new Separator();
    }

    /**
     * Create a new ToolBar object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.ToolBar
     */
    public ToolBar createToolBar() {
        return new ToolBar();
    }

    /**
     * Create a new Divider object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.Divider
     */
    public Divider createDivider() {
        return new Divider();
    }

    /**
     * Create a new Menu object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.Menu
     */
    public Menu createMenu() {
        return new Menu();
    }

    /**
     * Create a new TabPanel object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.TabPanel
     */
    public TabPanel createTabPanel() {
        // A new TabPanel has no tabs; getTab creates the list on its first call.
        return new TabPanel();
    }

    /**
     * Create a new PanelLayout object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.PanelLayout
     */
    public PanelLayout createPanelLayout() {
        return new PanelLayout();
    }

    /**
     * Create a new Tab object.
     *
     * @return
     *     A new instance of a com.eltelor.apps.dts.editor.layout.Tab
     */
    public Tab createTab() {
        return new Tab();
    }

}
