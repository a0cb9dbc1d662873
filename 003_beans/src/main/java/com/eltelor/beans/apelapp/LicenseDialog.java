package com.eltelor.beans.apelapp;

import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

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
 * This class is a custom dialog that allows to display a license and 
 * have a user accept it.
 *  
 */
public class LicenseDialog extends JDialog implements ActionListener
{
    private JTextArea licenseTextArea = new JTextArea();
    private JButton yesBtn = new JButton("Yes");
    private JButton noBtn = new JButton("No");
    private LicenseModel model;

    /** Initializes a new instance of LicenseDialog. */
    public LicenseDialog(final Frame owner, final String title, final boolean modal, final LicenseModel model)
    throws HeadlessException
    {
        super(owner, title, modal);
        this.model = model;
        initComponents();
    }

    /**
     * Latches to true once the end of the text has been reached. Later scroll or resize events can
     * then no longer disable Yes.
     */
    private boolean scrolledToBottom = false;
    private void initComponents()
    {
        JLabel label = new JLabel("<html><font face='Arial' size='3'><br>You must read this entire agreement and accept the terms to continue.<br>Do you accept all the terms of the preceding License Agreement?</font></html>");

        licenseTextArea.setEditable(false);
        licenseTextArea.setLineWrap(true);
        licenseTextArea.setWrapStyleWord(true);

        JScrollPane areaScrollPane = new JScrollPane(licenseTextArea);
        areaScrollPane.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        areaScrollPane.setHorizontalScrollBarPolicy(
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        areaScrollPane.setPreferredSize(new Dimension(250, 300));
        areaScrollPane.setBorder(BorderFactory.createLoweredBevelBorder());


        areaScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener()
        {
           public void adjustmentValueChanged(final AdjustmentEvent evt)
           {
               // Intermediate events while the thumb is being dragged are ignored. Only the final
               // position counts.
               if (evt.getValueIsAdjusting()) return;

               Object source = evt.getSource();
               if (source instanceof JScrollBar)
               {
                   JScrollBar scrollBar = (JScrollBar)source;

                   // Show may be called more than once if the resize to a smaller size.
                   // Don't reinitialize once we've enabled yesBtn
                   if (scrollBar.isShowing() == true)
                   {
                       if (scrolledToBottom) return;

                       yesBtn.setEnabled(false);
                       BoundedRangeModel m = scrollBar.getModel();
                       // The bottom is reached when the visible extent ends at the maximum. For
                       // example, maximum 1000 with extent 300 needs value 700.
                       if ( m.getExtent() + m.getValue() == m.getMaximum() )
                       {
                           scrolledToBottom = true;
                           yesBtn.setEnabled(true);
                           yesBtn.requestFocusInWindow();
                       }
                   }
               }
           }
        });

        // The user must scroll to the bottom of the license
        //  to enable the Yes button.
        // yesBtn.setEnabled(false); in adjustmentValueChanged insures this is valid
        yesBtn.setEnabled(true);

        yesBtn.addActionListener(this);
        noBtn.addActionListener(this);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(yesBtn);
        buttonPanel.add(noBtn);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        panel.add(areaScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
        panel.add(label, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The text is set last, after the listener is attached. The scroll bar's first adjustment
        // can then disable Yes until the user scrolls.
        licenseTextArea.setText(model.licenseText);
        licenseTextArea.setCaretPosition(1);
    }

    /**
     * Returns the model.
     */
    public LicenseModel getModel()
    {
        return model;
    }

    /**
     * @param evt the action event generated by one of the buttons of the dialog.
     */
    public void actionPerformed(final ActionEvent evt)
    {
        String action = evt.getActionCommand();

        // The action command defaults to the button label, so these strings must match yesBtn and
        // noBtn.
        if (action.equals("Yes"))
        {
            model.setAccepted(true);
            dispose();
        }
        else if (action.equals("No"))
        {
            dispose();
        }
        else
        {
            Categories.ui().warn(action + " action is not supported.");
        }
    }

    /**
     * The Model.
     */
    public static class LicenseModel
    {
        public final String licenseText;
        private boolean accepted;

        /**
         * Constructor.
         */
        public LicenseModel(final String licenseText)
        {
            this.licenseText = licenseText;
        }

        /**
         * Returns true if the user accepts the dialog.
         */
        public boolean isAccepted()
        {
            return accepted;
        }

        /**
         * Sets the accepted flag.
         */
        public void setAccepted(final boolean accepted)
        {
            this.accepted = accepted;
        }
    }

    /**
     * This method launches a modal license agreement dialog.
     *
     * @param licenseText a license to be accepted or cancelled by a user.
     * @param title a title for the dialog.
     * @param parent the parent component.
     * @return true if the user accepted the license.
     */
    public static boolean showLicenseAgreement(final String licenseText, final String title, final Component parent)
    {
        LicenseModel model = new LicenseModel(licenseText);

        // show dialog and parse result
        try
        {
            // A parent wider than 400 gives half its width (1000 -> 500). Otherwise the width is
            // 200.
            int width = parent.getWidth();
            width = width > 400 ? width*1/2 : 200;
            // A parent taller than 400 gives three quarters of its height (800 -> 600). Otherwise
            // the height is 300.
            int height = parent.getHeight();
            height = height > 400 ? height*3/4 : 300;

            // Falls back to a null owner when no enclosing Frame is found.
            Frame frame = null;
            if (parent instanceof Frame)
                frame = (Frame) parent;
            else
            {
                Window w = SwingUtilities.getWindowAncestor(parent);
                if (w instanceof Frame)
                    frame = (Frame) w;
            }


            LicenseDialog dlg = new LicenseDialog(frame, title, true, model);
            dlg.setSize(width, height);
            dlg.setLocationRelativeTo(parent);
            // The dialog is modal, so this blocks until Yes or No disposes it.
            dlg.setVisible(true);
        }
        catch (final Exception e)
        {
            Categories.ui().error("Error launching License Dialog", e);
            ApelApp.handle(new Exception("Error launching License Dialog: " + e.getMessage(), e), parent);
        }

        // False unless Yes was pressed, including when launching failed.
        return model.isAccepted();
    }
}
