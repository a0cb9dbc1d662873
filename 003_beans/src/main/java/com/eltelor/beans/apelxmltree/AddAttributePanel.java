package com.eltelor.beans.apelxmltree;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelpanel.ApelPanel;
import com.eltelor.common.log4j.Categories;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.w3c.dom.Attr;

/**
 *	UI for Adding an attribute for the selected element
 */
public class AddAttributePanel extends ApelPanel {

  private JLabel ivjJLabel2 = null;
  private JTextField ivjvalueTextBox = null;
  private Attr fAttr = null;
  private String fAttrName = null;
  private String fAttrValue = null;
  private JLabel ivjJLabel = null;
  private JComboBox ivjnameComboBox = null;

/**
 * The combo box starts empty and, by Swing default, not editable, so checkValidEntries fails until
 * setAttribute adds a name.
 */
public AddAttributePanel() {
  super();
  initialize();
}


/**
 * Builds the panel; the given items fill the name combo box, which is
 * then not editable. With no items the name can be typed freely.
 */
public AddAttributePanel(Object[] dtdelems) {
  super();
  initialize();
  // A null array leaves the combo box empty but editable, so any name can be typed.
  if (dtdelems == null) {
    getnameComboBox().setEditable(true);
  }
  else {
			// Items are added in array order, and the first one added becomes the selection.
			for (int i=0;i < dtdelems.length;i++) {
				getnameComboBox().addItem(dtdelems[i]);
			}
    getnameComboBox().setEditable(false);
  }
}


/**
 * @param layout java.awt.LayoutManager
 */
public AddAttributePanel(LayoutManager layout) {
  super(layout);
}


/**
 * @param layout java.awt.LayoutManager
 * @param isDoubleBuffered boolean
 */
public AddAttributePanel(LayoutManager layout, boolean isDoubleBuffered) {
  super(layout, isDoubleBuffered);
}


/**
 * @param isDoubleBuffered boolean
 */
public AddAttributePanel(boolean isDoubleBuffered) {
  super(isDoubleBuffered);
}


/**
 * Reads the entered name and value and reports an error if either is empty.
 */
public boolean checkValidEntries() {
  // The selected item is cast to String, so the items passed to the constructor must be Strings.
  fAttrName = (String)getnameComboBox().getSelectedItem();
  fAttrValue = getvalueTextBox().getText();
  
  // The name is checked before the value, so only the first problem is reported. The fields are
  // updated even when the check fails, so the getters return the last entries read, valid or not.
  if (fAttrName == null || fAttrName.length() == 0) {
    ApelApp.showErrorMsg("Atrribute must have a name, attribute cannot be saved.", this);
    return false;
  }
  else if (fAttrValue == null || fAttrValue.length() == 0) {
    ApelApp.showErrorMsg("Atrribute must have a value, attribute cannot be saved.", this);
    return false;
  }
  return true;
}


private void connEtoM1(ActionEvent event) {
  // Any Throwable from completing the panel is logged and not passed on to the caller.
  try {
    panelComplete(1);
  } catch (Throwable exception) {
    handleException(exception);
  } 
}


/**
 * Return the attribute name for this dialog.
 */
public String getAttributeName() {
  // This is null until checkValidEntries has run.
  return fAttrName;
}


/**
 * Return the attribute value for this dialog.
 */
public String getAttributeValue() {
  return fAttrValue;
}


private static void getBuilderData() {
}


/**
 * main entrypoint - starts the part when it is run as an application
 */
public static void main(String[] args) {
  try {
    JFrame frame = new JFrame();
    AddAttributePanel aAddAttributePanel;
    aAddAttributePanel = new AddAttributePanel();
    frame.setContentPane(aAddAttributePanel);
    frame.setSize(aAddAttributePanel.getSize());
    frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      };
    });
    // The frame is shown first so its insets are known. It is then grown by those insets so the
    // content area keeps the panel's size. For example, a 335x87 panel with insets of 30 top and 4
    // elsewhere gives a 343x121 frame.
    frame.show();
    Insets insets = frame.getInsets();
    frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() + insets.top + insets.bottom);
    frame.setVisible(true);
  } catch (Throwable exception) {
    Categories.uiView().error("Caught Exception",exception);
  }
}

/**
 * Return the "Name" label.
 * 
 * @return javax.swing.JLabel
 */
private JLabel getJLabel() {
	// The label is created on first use and reused after that. If creation throws, the error is
	// logged and null is returned.
	if (ivjJLabel == null) {
		try {
			ivjJLabel = new javax.swing.JLabel();
			ivjJLabel.setName("JLabel");
			ivjJLabel.setText("Name");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabel;
}

/**
 * Return the "Value" label.
 * 
 * @return javax.swing.JLabel
 */
private JLabel getJLabel2() {
	if (ivjJLabel2 == null) {
		try {
			ivjJLabel2 = new javax.swing.JLabel();
			ivjJLabel2.setName("JLabel2");
			ivjJLabel2.setText("Value");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjJLabel2;
}

/**
 * Return the nameComboBox property value.
 * 
 * @return javax.swing.JComboBox
 */
private JComboBox getnameComboBox() {
	if (ivjnameComboBox == null) {
		try {
			ivjnameComboBox = new javax.swing.JComboBox();
			ivjnameComboBox.setName("nameComboBox");
      ivjnameComboBox.setFont(new Font("dialog", Font.PLAIN, 12));
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjnameComboBox;
}

/**
 * Return the valueTextBox property value.
 * 
 * @return javax.swing.JTextField
 */
private JTextField getvalueTextBox() {
	if (ivjvalueTextBox == null) {
		try {
			ivjvalueTextBox = new javax.swing.JTextField();
			ivjvalueTextBox.setName("valueTextBox");
		} catch (java.lang.Throwable ivjExc) {
			handleException(ivjExc);
		}
	}
	return ivjvalueTextBox;
}

/**
 * Logs the given exception.
 */
private void handleException(Throwable exception) {
  Categories.uiView().error("Caught Exception", exception);
}

/**
 * Lays out the labels, the name combo box and the value text field.
 */
private void initialize() {
  try {
    setName("AddAttributePanel");
    setLayout(new GridBagLayout());
    // main sizes its frame from this size.
    setSize(335, 87);   
    
    // Row 0 holds the name and row 1 the value. Column 1 has weightx 1.0, so it takes all extra
    // width.
    GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
    constraintsJLabel2.gridx = 0; constraintsJLabel2.gridy = 1;
    constraintsJLabel2.fill = GridBagConstraints.HORIZONTAL;
    constraintsJLabel2.anchor = GridBagConstraints.EAST;
    constraintsJLabel2.insets = new Insets(4, 4, 4, 4);
    add(getJLabel2(), constraintsJLabel2);

    GridBagConstraints constraintsvalueTextBox = new GridBagConstraints();
    constraintsvalueTextBox.gridx = 1; constraintsvalueTextBox.gridy = 1;
    constraintsvalueTextBox.fill = GridBagConstraints.HORIZONTAL;
    constraintsvalueTextBox.weightx = 1.0;
    constraintsvalueTextBox.insets = new Insets(4, 4, 4, 4);
    add(getvalueTextBox(), constraintsvalueTextBox);

    GridBagConstraints constraintsJLabel = new GridBagConstraints();
    constraintsJLabel.gridx = 0; constraintsJLabel.gridy = 0;
    constraintsJLabel.insets = new Insets(4, 4, 4, 4);
    add(getJLabel(), constraintsJLabel);

    GridBagConstraints constraintsnameComboBox = new GridBagConstraints();
    constraintsnameComboBox.gridx = 1; constraintsnameComboBox.gridy = 0;
    constraintsnameComboBox.fill = GridBagConstraints.HORIZONTAL;
    constraintsnameComboBox.weightx = 1.0;
    constraintsnameComboBox.insets = new Insets(4, 4, 4, 4);
    add(getnameComboBox(), constraintsnameComboBox);
  } catch (Throwable exception) {
    handleException(exception);
  }
}


/**
 * Set the attribute being displayed in this dialog.
 */
public void setAttribute(Attr attr) {
  fAttr = attr;
  // Each call appends a name, so repeated calls add duplicates. attr must not be null.
  getnameComboBox().addItem(fAttr.getName());
  getvalueTextBox().setText(fAttr.getValue());
}


/**
 * Set the Name:Value pair in the combo box.
 */
public void setSelectedAttribute(Attr attr) {
	  // Items are matched to the name with equals. If none matches, the selection stays as it was,
	  // but the value text is still replaced.
	  int size = getnameComboBox().getModel().getSize();
	  for (int i = 0; i < size; i++) {
	      if (((String)getnameComboBox().getItemAt(i)).equals(attr.getName())) {
	        getnameComboBox().setSelectedIndex(i);
	        break;
	      }
	    }
  getvalueTextBox().setText(attr.getValue());
}
}
