/*
 * Offers three migration kinds as radio buttons in a single ButtonGroup; each button's listener
 * writes its own keyword into op. validateNext() refuses to continue while op is empty, otherwise
 * it stores op under "operation". next() picks the following panel from the same keyword. Finish
 * is always allowed and ends the JVM.
 */
package com.eltelor.apps.dts.kbcontent.migrateto4;

import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.WizardPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
    This panel allows the user to select between various migration operations. The user can then proceed 
    to additional panels through the "Next" button, or exit without initiating any migration by clicking 
    the "Finish" button.
*/
public class OperationSelectPanel extends MigrateBasePanel  {
  private static final String TITLE1 = "<html><b>Select desired migration operation and click Next,</b></html>";
  private static final String TITLE2 = "<html><b>Or click Finish to terminate the wizard.</b></html>";
  private static final String NO_SELECT_ERROR = "Select an operation to perform.";
  
  private JPanel contentPanel = null;
  private ButtonGroup group = null;
  private JRadioButton namespaceButton = null;
  private JRadioButton subsetButton = null;
  private JRadioButton userButton = null;
  /**
   * Starts as null and is set to "" when the content panel is built; validateNext() and next()
   * rely on that having happened.
   */
  private String op;  

  public OperationSelectPanel() {
    displayPanels(); 
  }
 
  public JPanel getContentPanel() {
    if(contentPanel == null) {
      try {
	contentPanel = new JPanel();
	contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
	contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 5));
	contentPanel.add(Box.createVerticalGlue());
	//----Add content to the selection panel
	contentPanel.add(new JLabel(TITLE1));
	contentPanel.add(new JLabel(" "));
	contentPanel.add(new JLabel(TITLE2));
	contentPanel.add(new JLabel(" "));
	// The getters are lazy, so the group holds the same button instances that are added to the
	// panel below; no button is selected at first.
	getButtonGroup();	
	contentPanel.add(getNamespaceBtn());
	contentPanel.add(getSubsetBtn());
	contentPanel.add(getUserBtn());
	// Empty string means no choice yet; it is reset only when the panel is first built.
	op = "";
  	contentPanel.add(Box.createVerticalGlue());

      }
      catch (Exception ex) {
        Categories.app().error(ex);  
      }	
    }
    return contentPanel;
  }
    
  private ButtonGroup getButtonGroup()  {
    if (group == null) {
      try {
        group = new ButtonGroup();
        group.add(getNamespaceBtn());
	group.add(getSubsetBtn());
	group.add(getUserBtn());

      }
      catch (Exception ex) {
        Categories.app().error(ex);
      }
    }
    return group;
  }


  /**
   * Created on the first call and returned unchanged afterwards, so the listener is registered
   * only once per button.
   */
  private JRadioButton getNamespaceBtn()  {
    if (namespaceButton == null) {
      try {
        namespaceButton = new JRadioButton("Namespace Migration");
	namespaceButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
	      op = "namespace";	      
            }
        });
      }
      catch (Exception ex) {
        Categories.app().error(ex);
      }
    }
    return namespaceButton;
  }


  private JRadioButton getSubsetBtn()   {
    if (subsetButton == null) {
      try {
        subsetButton = new JRadioButton("Subset Migration");
	subsetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
	      op = "subset";	      
            }
        });
      }
      catch (Exception ex) {
        Categories.app().error(ex);
      }
    }
    return subsetButton;
  }


  private JRadioButton getUserBtn()  {
    if (userButton == null) {
      try {
        userButton = new JRadioButton("User Permission Migration");
	userButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
	      op = "user";	      
            }
        });
      }
      catch (Exception ex) {
        Categories.app().error(ex);
      }
    }
    return userButton;
  }


  /**
   * Nothing to reload; the radio selection and op persist between visits.
   */
  public void display()  {
  }

  public boolean hasNext() { return true; }

  public boolean validateNext(List list)  {
    if (op.equals("")) {
	  list.add(NO_SELECT_ERROR);
 	  return false;
	}
    getWizardContext().setAttribute("operation", op);
    return true;
  }


  public WizardPanel next()  {
    // Keywords match the strings set by the three button listeners.
    if (op.equals("namespace")) {
      return new NamespaceSelectPanel();
    }
    else if (op.equals("subset"))  {
      return new SubsetSelectPanel();
    }
    else if (op.equals("user"))  {
      return new UserConfirmPanel();
    }
  // Reached only for a keyword other than the three; validateNext() rejects only the empty string.
  return null;
  }


  public boolean canFinish()  {
    return true;
  }


  public boolean validateFinish(List list)  {
    return true;
  }


  /**
   * Ends the whole JVM at once; nothing is closed here, including connections in the wizard
   * context.
   */
  public void finish() {
    System.exit(0);
  }

}
