package com.eltelor.beans.dts.connect;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * LicenseDialog provides a Dialog window that displays a scrolling text area with the licence contents.<p>
 * The user must select Yes or No in order to continue.
 * </p>
 *
 */
public class LicenseDialog extends JDialog implements ActionListener {

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("dtseditor");
    private static final String OK_TEXT = resourceBundle.getString("Common.Button.OK");
    private static final String YES_TEXT = resourceBundle.getString("Common.Button.Yes");
    private static final String NO_TEXT = resourceBundle.getString("Common.Button.No");
    private static final String LICENSE_LINE1 = resourceBundle.getString("License.Line1");
    private static final String LICENSE_LINE2 = resourceBundle.getString("License.Line2");

    private JTextArea licenseTextArea = new JTextArea();
    private JButton okBtn = new JButton(OK_TEXT);
    private JButton yesBtn = new JButton(YES_TEXT);
    private JButton noBtn = new JButton(NO_TEXT);

    private LicenseModel model;
    private boolean scrolledToBottom = false;

    private LicenseDialog(Frame owner, String title, boolean modal, boolean confirm, LicenseModel model, int width, int maxHeight) throws HeadlessException {
        // modal
        super(owner, title, modal);
        this.model = model;
        JLabel label;
        label = new JLabel("<html><font face='Arial' size='3'><br>" + LICENSE_LINE1 + "<br>" + LICENSE_LINE2 + "</font></html>");

        licenseTextArea.setEditable(false);
        licenseTextArea.setLineWrap(true);
        licenseTextArea.setWrapStyleWord(true);
        JScrollPane areaScrollPane = new JScrollPane(licenseTextArea);
        areaScrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        areaScrollPane.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        areaScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        areaScrollPane.getVerticalScrollBar().addAdjustmentListener(
                new AdjustmentListener() {
                    public void adjustmentValueChanged(
                            AdjustmentEvent evt) {
                        // If we only want the event value
                        // from the adjustable that
                        // has finished being adjusted,
                        // wait for the adjustment to stop.
                        if (evt.getValueIsAdjusting()) {
                            // The adjustment has started, but not finished
                            return;
                        }

                        Object source = evt.getSource();

                        if (source instanceof JScrollBar) {
                            JScrollBar scrollBar = (JScrollBar) source;
                            // only interested in events from a scrollbar that is showing.
                            if (scrollBar.isShowing()) {
                                if (scrolledToBottom)
                                    return;
                                // Keep yes button disabled until the text is scrolled to the bottom
                                yesBtn.setEnabled(false);

                                BoundedRangeModel m = scrollBar.getModel();
                                if (m.getExtent() + m.getValue() == m.getMaximum()) {
                                    scrolledToBottom = true;
                                    yesBtn.setEnabled(true);
                                    yesBtn.requestFocusInWindow();
                                }
                            }
                        }
                    }
                });

        JPanel buttonPanel = new JPanel();
        if (confirm) {
            buttonPanel.add(yesBtn);
            yesBtn.setEnabled(true);
            yesBtn.addActionListener(this);

            buttonPanel.add(noBtn);
            noBtn.addActionListener(this);
        } else { // inform only
            // show a single Ok button
            buttonPanel.add(okBtn);
            okBtn.addActionListener(this);
        }
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.add(areaScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        if (confirm) {
            panel.add(label, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                    , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.PAGE_END);

        // set text
        licenseTextArea.setText(model.licenseText);
        licenseTextArea.setCaretPosition(1);
        // set prefrred size
        licenseTextArea.setPreferredSize(new Dimension(width, 100));
        licenseTextArea.setSize(new Dimension(width, 100));
        try {
            Rectangle r = licenseTextArea.modelToView(
                    licenseTextArea.getDocument().getLength());
            Dimension d = new Dimension(width, r.y + r.height);
            licenseTextArea.setPreferredSize(d);
        } catch (Exception e) {
            // ignore, we'll live with 100 px high initial dimension.
            e.printStackTrace();
        }

    }

    /**
     * Allows client to retrieve the model for checking accepted state.
     *
     * @return LicenseModel, The Model .
     */
    public LicenseModel getModel() {
        return model;
    }

    public void actionPerformed(ActionEvent evt) {
        String action = evt.getActionCommand();
        if (action.equals(YES_TEXT)) { // set yes value
            model.setAccepted(true);
            dispose();
        } else if (action.equals(NO_TEXT) || action.equals(OK_TEXT)) {
            dispose();
        } else {
            Categories.ui().warn(action + " action is not supported.");
        }
    }

    /**
     * LicenseModel is used to pass Text and accepted state.<br>
     * This state should be checked upon creating an instance.
     */
    public static class LicenseModel {
        public final String licenseText;
        private boolean accepted;

        public LicenseModel(String licenseText) {
            this.licenseText = licenseText;
        }

        public boolean isAccepted() {
            return accepted;
        }

        public void setAccepted(boolean accepted) {
            this.accepted = accepted;
        }
    }

    /**
     * This is a convenience api to create an instance
     * and show the license agreement modally.
     *
     * @param licenseText String, license text
     * @param title       String, window title
     * @param parent      Component, used for sizing and centering of dialog
	 * @param confirm     boolean, should show a yes/ no confirmation buttons. <br>
	 * as opposed to just Ok.
	 * true = yes/no buttons, false = ok button only.
     * @return boolean, true if license is accepted.
     */
    public static boolean showLicenseAgreement(String licenseText, String title, boolean confirm, Component parent) {
        LicenseModel model = new LicenseModel(licenseText);
        try {
            int width = parent.getWidth();
            width = width > 800 ? (width * 1 / 2) : 400;
            int height = parent.getHeight();
            height = height > 600 ? (height * 3 / 4) : 400;
            Frame frame = null;
            if (parent instanceof Frame) {
                frame = (Frame) parent;
            } else {
                Window w = SwingUtilities.getWindowAncestor(parent);
                if (w instanceof Frame) {
                    frame = (Frame) w;
                }
            }
            LicenseDialog dlg = new LicenseDialog(frame, title, true, confirm, model, width, height);
            if (dlg.getPreferredSize().height > height) {

                dlg.setPreferredSize(new Dimension(dlg.getPreferredSize().width, height));
            }
            dlg.pack();
            dlg.setLocationRelativeTo(parent);
            dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dlg.setVisible(true);
        } catch (Exception e) {
            Categories.ui().error("Error launching License Dialog", e);
            ApelApp.handle(new Exception("Error launching License Dialog: " + e.getMessage(), e), parent);
        }
        return model.isAccepted();
    }
}
