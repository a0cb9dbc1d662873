/*
 * Builds the editor's status bar, a layout-only component with three etched cells: a free-text
 * status message, the connection details and the current local namespace. getModuleComponent
 * answers only for the module's own type name and creates a new StatusBar each time. Each bar
 * registers itself with the module manager for module events and connection events, so later
 * updates arrive through eventOccurred, connectionOpened and connectionClosed. The connection text
 * comes from the editor config properties connectedUser, connectedHost and connectedInst, plus the
 * server version taken from the shared query object. The label fields are created during
 * initialize, and every setter writes to them, so no setter may run before initialize.
 */
package com.eltelor.modules.dts.editor;

import com.eltelor.apps.dts.editor.DTSEditorApp;
import com.eltelor.apps.dts.editor.modules.DTSEditorConfig;
import com.eltelor.apps.dts.editor.modules.DTSEditorModule;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEvent;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventListener;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleEventType;
import com.eltelor.apps.dts.editor.modules.DTSEditorModuleMgr;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionEvent;
import com.eltelor.beans.dts.plugin.connection.DtsConnectionListener;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.namespace.Namespace;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

//
// DTSStatusModule
//

public class DTSStatusModule extends DTSEditorModule
{

    /**************************************************
     * STATIC VARIABLES
     **************************************************/

    // Component(s)

    private static String NAME = resourceBundle.getString("Status.Name");

    // Messages

    private static String NOT_CONNECTED = resourceBundle.getString("Status.NotConnected");
    /**
     * These message strings are read once from the inherited resourceBundle when the class loads.
     * CONNECTED_TO and CLN are used as MessageFormat patterns, with the displayed text as their
     * only argument.
     */
    private static String CONNECTED_TO = resourceBundle.getString("Status.ConnectedTo");
    private static String USER = resourceBundle.getString("Status.User");
    private static String HOST = resourceBundle.getString("Status.Host");
    private static String INSTANCE = resourceBundle.getString("Status.Instance");
    private static String PROCESSORS = resourceBundle.getString("Status.Processors");
    private static String TOTAL_MEMORY = resourceBundle.getString("Status.TotalMemory");
    private static String FREE_MEMORY = resourceBundle.getString("Status.FreeMemory");
    private static String NO_CLN = resourceBundle.getString("Status.Message.NoCLN");
    private static String CLN = resourceBundle.getString("Status.Message.CLN");
    private static String STATS_TIP = resourceBundle.getString("Status.Message.StatsTip");
    private static String STATS_TITLE = resourceBundle.getString("Status.Title.Stats");

    /**************************************************
     * PUBLIC METHODS
     **************************************************/

    public void initModule(DTSEditorModuleMgr mgr, DTSEditorModule.UsageType usage)
    {
        super.initModule(mgr, usage);
    }

    public String getModuleName()
    {
        return "DTSStatus";
    }

    public String getModuleVersion()
    {
        return DTSEditorApp.getDTSVersion();
    }

    /**
     * Returns true for any type, but getModuleComponent gives a bar only for "DTSStatus" and null
     * for every other type.
     */
    public boolean isLayoutComponent(String type)
    {
        return true;
    }

    public boolean isMenuComponent(String type)
    {
        return false;
    }

    public boolean isToolbarComponent(String type)
    {
        return false;
    }

    /**
     * Only the module's own type has a short name; any other type gets an empty string.
     */
    public String getComponentShortName(String type)
    {
        if (type.equals(getModuleName()))
        {
            return NAME;
        } else
        {
            return "";
        }
    }

    public JComponent getModuleComponent(String type, HashMap<String, String> props)
    {
        if (!type.equals(getModuleName()))
        {
            return null;
        }

        // Each call creates a separate bar with its own listener registrations, so two calls give
        // two bars that update independently.
        return new StatusBar(moduleManager);
    }

    /**************************************************
     * INNER-CLASSES
     **************************************************/

    private class StatusBar extends JPanel implements DTSEditorModuleEventListener, DtsConnectionListener
    {
        /**
         * These are assigned by the get...Label and get...Panel factories inside initialize, and
         * the set...Msg methods dereference them.
         */
        private JLabel statusLabel;
        private JLabel connectionLabel;
        private JLabel namespaceLabel;
        private JComponent statsButton;
        private JPanel statusMsgPanel;
        private JPanel connectMsgPanel;
        private JPanel nameMsgPanel;
        private DTSEditorModuleMgr moduleMgr;
        private DTSEditorConfig config;

        /**
         * config must be set before configure runs, because setConnectionMsg reads it. configure
         * runs after initialize and replaces the defaults that initialize sets with the live
         * state: if the query is already open, user, host and namespace appear at once and the
         * status is blanked.
         */
        public StatusBar(DTSEditorModuleMgr mgr)
        {
            moduleMgr = mgr;
            config = mgr.getDTSEditorConfig();
            mgr.registerModuleEventListener(this);
            mgr.registerConnectionListener(this);
            initialize();
            configure(DTSAppManager.getDtsQuery().isOpen());
        }

        private void configure(boolean connected)
        {
            setConnectionMsg(connected);
            setNamespaceMsg(connected);
            // A single space is also what eventOccurred shows when a status event carries a null
            // value.
            setStatusMsg(" ");
        }

        public void eventOccurred(DTSEditorModuleEvent event)
        {
            // Both checks run, one after the other. A null namespace value becomes "", which is
            // then shown as a blank with the NO_CLN tooltip. A null status value becomes " ".
            if (event.getEventType().equals(DTSEditorModuleEventType.CURRENT_LOCAL_NAMESPACE_EVENT))
            {
                String namespaceName = (event.getValue() == null ? "" : event.getValue().toString());
                setNamespaceMsg(namespaceName);
            }

            if (event.getEventType().equals(DTSEditorModuleEventType.STATUS_EVENT))
            {
                String statusText = (event.getValue() == null ? " " : event.getValue().toString());
                setStatusMsg(statusText);
            }
        }


        /**
         * Only the connection cell is refreshed here. The namespace cell keeps its text until a
         * CURRENT_LOCAL_NAMESPACE_EVENT arrives, and connectionClosed does not clear it either.
         */
        public void connectionOpened(DtsConnectionEvent event) {

            LoggerForListeners.get().debug("Doing connectionOpened");
            setConnectionMsg(true);
        }

        /**
         * Both handlers are empty, so the bar never vetoes a close and ignores the closing phase.
         */
        public void connectionWillClose(DtsConnectionEvent event, ConnectionCloseVeto vetoClose) {
        }

        public void connectionClosing(DtsConnectionEvent event) {
        }

        public void connectionClosed(DtsConnectionEvent event) {
            setConnectionMsg(false);
        }


        /**************************************************
         * PRIVATE METHODS
         **************************************************/

        private void initialize()
        {
            // Any failure, including an Error, is logged to the uiView category and construction
            // goes on, so the bar may end up with fewer cells.
            try
            {
                setLayout(new GridBagLayout());
                setBorder(BorderFactory.createEtchedBorder());
                // A fixed 24-pixel height, with a maximum width of 9999, lets the bar stretch
                // horizontally but not vertically.
                setPreferredSize(new Dimension(250, 24));
                setMaximumSize(new Dimension(9999, 24));

                // The three cells share row 0 in columns 0, 1 and 2, with weightx 0.6, 0.25 and
                // 0.15, which sum to 1.0. For example, 100 extra pixels of width go 60, 25 and 15
                // to the status, connection and namespace cells.
                add(getStatusMsgPanel(), new GridBagConstraints(0, 0, 1, 1, 0.6, 1.0,
                        GridBagConstraints.EAST, GridBagConstraints.BOTH,
                        new Insets(2, 1, 2, 1), 0, 0));
                add(getConnectMsgPanel(), new GridBagConstraints(1, 0, 1, 1, 0.25, 1.0,
                        GridBagConstraints.EAST, GridBagConstraints.BOTH,
                        new Insets(2, 1, 2, 1), 0, 0));
                add(getNameMsgPanel(), new GridBagConstraints(2, 0, 1, 1, 0.15, 1.0,
                        GridBagConstraints.EAST, GridBagConstraints.BOTH,
                        new Insets(2, 1, 2, 1), 0, 0));

                // These are only the starting values: the constructor calls configure right
                // afterwards, which blanks the status text again.
                setStatusMsg(NOT_CONNECTED);
                setConnectionMsg(false);
                setNamespaceMsg("");
            } catch (Throwable e)
            {
                Categories.uiView().error("DTSStatusModule Exception", e);
            }
        }

        /**
         * Each panel getter builds a new panel and label and stores them in the fields rather than
         * caching them. A second call would therefore point the field at a component that is not
         * in the bar.
         */
        private JPanel getStatusMsgPanel()
        {
            statusMsgPanel = new JPanel();
            statusMsgPanel.setBorder(BorderFactory.createEtchedBorder());
            statusMsgPanel.setLayout(new BorderLayout());
            statusMsgPanel.add(getStatusLabel(), BorderLayout.CENTER);
            return statusMsgPanel;
        }

        private JPanel getConnectMsgPanel()
        {
            connectMsgPanel = new JPanel();
            connectMsgPanel.setBorder(BorderFactory.createEtchedBorder());
            connectMsgPanel.setLayout(new BorderLayout());
            connectMsgPanel.add(getConnectionLabel(), BorderLayout.CENTER);
            return connectMsgPanel;
        }

        private JPanel getNameMsgPanel()
        {
            nameMsgPanel = new JPanel();
            nameMsgPanel.setBorder(BorderFactory.createEtchedBorder());
            nameMsgPanel.setLayout(new BorderLayout());
            nameMsgPanel.add(getNamespaceLabel(), BorderLayout.CENTER);
            return nameMsgPanel;
        }

        private JLabel getStatusLabel()
        {
            statusLabel = new JLabel();
            // The label sizes are 478, 198 and 118 pixels wide by 17 high. The tooltip set by each
            // setter shows the full text when a label clips it.
            statusLabel.setPreferredSize(new Dimension(478, 17));
            statusLabel.setMaximumSize(new Dimension(478, 17));
            statusLabel.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
            return statusLabel;
        }

        private void setStatusMsg(String txt)
        {
            statusLabel.setText(txt);
            statusLabel.setToolTipText(txt);
        }

        private JLabel getConnectionLabel()
        {
            connectionLabel = new JLabel();
            connectionLabel.setPreferredSize(new Dimension(198, 17));
            connectionLabel.setMaximumSize(new Dimension(198, 17));
            connectionLabel.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
            return connectionLabel;
        }

        /**
         * When connected, user "u", host "h", instance "i" and server version "v" produce USER +
         * ": u " + HOST + ": h " + INSTANCE + ": i (v)". The version and the closing parenthesis
         * are joined with + before they are passed in.
         */
        private void setConnectionMsg(boolean connected)
        {
            if (connected)
            {
                String txt = DTSBasePanel.concatenate(
                        USER, ":", " ", config.getProperty("connectedUser"), " ",
                        HOST, ":", " ", config.getProperty("connectedHost"), " ",
                        INSTANCE, ":", " ", config.getProperty("connectedInst"),
                        " (", DTSAppManager.getDtsQuery().getDTSCommonQuery().getServerVersion() + ")");
                connectionLabel.setText(txt);
                connectionLabel.setToolTipText(MessageFormat.format(CONNECTED_TO, txt));
            } else
            {
                // When disconnected, the label is emptied and only the tooltip reports
                // NOT_CONNECTED.
                connectionLabel.setText("");
                connectionLabel.setToolTipText(NOT_CONNECTED);
            }
        }

        private JLabel getNamespaceLabel()
        {
            namespaceLabel = new JLabel();
            namespaceLabel.setPreferredSize(new Dimension(118, 17));
            namespaceLabel.setMaximumSize(new Dimension(118, 17));
            namespaceLabel.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
            return namespaceLabel;
        }

        /**
         * When connected, this asks NamespaceManager for the current local namespace, and a null
         * namespace is shown as an empty name. It then delegates to the String overload.
         */
        private void setNamespaceMsg(boolean connected)
        {
            if (connected)
            {
                Namespace space = NamespaceManager.getCurrentLocalNamespace();
                setNamespaceMsg(space == null ? "" : space.getName());
            } else
            {
                setNamespaceMsg("");
            }
        }

        /**
         * txt must not be null; every caller maps null to "" first. An empty name is shown as a
         * single space with the NO_CLN tooltip, and any other name is passed through the CLN
         * pattern.
         */
        private void setNamespaceMsg(String txt)
        {
            namespaceLabel.setText(txt.equals("") ? " " : txt);
            if (txt.equals(""))
            {
                namespaceLabel.setToolTipText(NO_CLN);
            } else
            {
                namespaceLabel.setToolTipText(MessageFormat.format(CLN, txt));
            }
        }
    }


}

// EOF
