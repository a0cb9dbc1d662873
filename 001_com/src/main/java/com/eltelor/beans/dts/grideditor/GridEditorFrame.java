/*
 * Shows a standalone window holding a grid editor panel, but only once the DTS service reports an
 * open connection. main schedules showFrame on the Swing event thread. showFrame applies the look
 * and feel, builds default MySQL client parameters and requests a server connection. It opens the
 * namespace manager, then builds and shows the frame. On a failed connection it prints a message
 * and shows nothing; any exception has its stack trace printed.
 */
package com.eltelor.beans.dts.grideditor;

import com.eltelor.common.enums.DatabaseType;
import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.NamespaceManager;
import com.eltelor.common.util.ApelUtil;
import com.eltelor.install.util.ejb.ejbclient.DtsServiceClientFactory;
import com.eltelor.dts.dao.client.DtsServiceClientParams;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Main frame for showing grid editor panel
 *
 */
public class GridEditorFrame extends JFrame {

    private GridEditorFrame() {
        super("Grid Editor");

        Container myPane = getContentPane();
        myPane.setLayout(new BorderLayout());
        myPane.add(new GridEditorPanel(null, true), BorderLayout.PAGE_START);

        pack();

        // Centers horizontally and sits 25 pixels above vertical center, e.g. screen height 1080,
        // preferred height 600 gives (1080-600-50)/2 = 215 instead of 240.
        setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getPreferredSize().width) / 2,
                (Toolkit.getDefaultToolkit().getScreenSize().height - getPreferredSize().height - 50) / 2);

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        requestFocus();
    }


    private static void showFrame() {
        try {
            ApelUtil.applyPlatformLookAndFeel();

            // The server, instance and login come from the settings of the local MySQL server.
            DtsServiceClientParams params = DtsServiceClientFactory.getDefaultClientParams(DatabaseType.MYSQL);
            String dtsHost = params.getHost();
            DtsServiceClientFactory.getServerConnectionEjb(params);

            if (DTSAppManager.getDtsQuery().isOpen()) {
                System.out.println("connected to " + dtsHost);
                NamespaceManager.getInstance().open();
            } else {
                System.out.println("unable to connect to " + dtsHost);
                // Returns quietly, so no frame appears and no exception is raised.
                return;
            }

            GridEditorFrame frame = new GridEditorFrame();
            frame.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static void main(String[] args) {
        // Defers all Swing work, including the connection attempt, to the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showFrame();
            }
        });
    }
}
