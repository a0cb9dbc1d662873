/*
 * Shows a form with one description field plus OK and Cancel buttons. OK sends the trimmed text to
 * the supplied AttributeUpdater or, when there is none, writes it as the subset's description
 * through WriteManager, and then completes the panel with 0; Cancel completes it with 1. The
 * constructor builds the layout and fills in the given description, reporting any failure through
 * BeanContext with the open-error message. The text field and button panel are created lazily by
 * their getters, so layout code and later calls share the same instances.
 */
package com.eltelor.beans.dts.panels;

import com.eltelor.beans.dts.BeanContext;
import com.eltelor.beans.dts.detailspanel.AttributeUpdater;
import com.eltelor.beans.dts.querymanager.WriteManager;
import com.eltelor.beans.dts.uielements.DTSBasePanel;
import com.eltelor.dts.common.subset.Subset;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *  Panel to update a subset description
 */
public class DescriptionUpdatePanel extends DTSBasePanel
{
  private static String DESCRIPTION = resourceBundle.getString("Common.Description");
  private static String OK          = resourceBundle.getString("Common.Button.OK");
  private static String CANCEL      = resourceBundle.getString("Common.Button.Cancel");
  private static String OPEN_ERROR  = resourceBundle.getString("Rename.Error.Open");
  
  private JPanel innerPanel = new JPanel();
  private JLabel lblDescription = new JLabel();
  private JTextField txfDescription = null;
  private JPanel btmPanel = null;
  private JButton bSubmit = new JButton();
  private JButton bCancel = new JButton();
  /**
   * Used only when no updater was given.
   */
  private Subset subset = null;

  private AttributeUpdater updater;

  //Construct the panel
  public DescriptionUpdatePanel(Subset sub, String desc, AttributeUpdater updater) {
    // The updater is assigned outside the try, so it is kept even if building the layout throws.
    this.updater = updater;
    try  {
      subset = sub;
      initialize();
      // The field is filled after initialize has placed it, and filling it enables OK.
      setDescription(desc);
    } catch (Exception e)  {
      BeanContext.handleException(OPEN_ERROR, e);
    }
  }

  private void initialize() throws Exception  {
    setLayout(new BorderLayout());
    add(innerPanel, BorderLayout.CENTER);
    innerPanel.setLayout(new GridBagLayout());
    innerPanel.setBorder(BorderFactory.createEtchedBorder());
    add(getBtmPanel(), BorderLayout.PAGE_END);

    lblDescription.setText(createPrompt(DESCRIPTION));
    lblDescription.setFont(new Font("Dialog", Font.BOLD, 12));

    bSubmit.setText(OK);
    bSubmit.setMargin(new Insets(1, 22, 1, 22));
    bSubmit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_bSubmit(e);
      }
    });

    bCancel.setText(CANCEL);
    bCancel.setMargin(new Insets(1, 14, 1, 14));
    bCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        actionPerformed_bCancel(e);
      }
    });

    // The label sits in column 0 and does not stretch; the field in column 1 has weightx 1.0 and
    // fills horizontally, so extra width goes to the field.
    innerPanel.add(lblDescription, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 4), 0, 0));
    innerPanel.add(getDescriptionTxf(), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 4, 10, 10), 0, 0));

    // The width is fixed at 400, while the height comes from the layout already built above.
    setPreferredSize(new Dimension(400, getPreferredSize().height));

    setDefaultButton(bSubmit);

  }

  // Returns button panel
  protected JPanel getBtmPanel() {
    // Built once; later calls return the same panel that holds both buttons.
    if (btmPanel == null)  {
      btmPanel = new JPanel();
      btmPanel.setLayout(new FlowLayout());
      btmPanel.add(bSubmit);
      btmPanel.add(bCancel);
    }
    return btmPanel;
  }

  // Returns the Description text field
  protected JTextField getDescriptionTxf() {
    if (txfDescription == null)  {
      txfDescription = new JTextField();
      // Any typed key enables OK, and nothing in this class disables it.
      txfDescription.addKeyListener(new KeyListener() {
        public void keyTyped(KeyEvent ke) {
          enableOK();
        }

        public void keyPressed(KeyEvent ke) {
        }

        public void keyReleased(KeyEvent ke) {
        }
      });
    }
    return txfDescription;
  }

  /**
   * Get the text in the Description field
   *
   * @return the description
   */
  private String getDescription() {
    // Trimmed, so leading and trailing spaces are dropped, and a blank field yields "".
    return getDescriptionTxf().getText().trim();
  }

  /**
   * Set the description field
   */
  private void setDescription(String name) {
    // Per JTextComponent, a null description leaves the field empty.
    getDescriptionTxf().setText(name);
    enableOK();
  }

  /**
   * Enable the OK button
   */
  private void enableOK()
  {
    bSubmit.setEnabled(true);
  }

  public void actionPerformed_bCancel(ActionEvent e)
  {
    // Completes with 1 without writing anything.
    panelComplete(1);
  }

  public void actionPerformed_bSubmit(ActionEvent e)
  {
    String newDesc = getDescription();
    // An updater, when present, takes precedence, and the subset write happens only without one.
    if (updater != null)
      updater.updateAttribute(newDesc);
    else
      WriteManager.getInstance().updateSubsetDescriptionToKB(newDesc, subset);
    // Completes with 0 straight after the update call returns.
    panelComplete(0);
  }
}
