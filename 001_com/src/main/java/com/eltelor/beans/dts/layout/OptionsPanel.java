package com.eltelor.beans.dts.layout;

import com.eltelor.beans.dts.layout.beans.LayoutBean;
import com.eltelor.beans.dts.uielements.PromptingTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The layout options panel.
 *
 */
public class OptionsPanel extends AbstractLayoutPanel
                         implements ActionListener, DocumentListener {

    static final long serialVersionUID = 1L;
	    // strings used for display
    private static String OPTIONS =
        resourceBundle.getString("Layout.Options");
    private static String DESCRIPTION = 
        resourceBundle.getString("Common.Description");
    private static String ENABLE_PLUGINS = 
        resourceBundle.getString("Layout.EnablePlugins");
    private static String WIDTH = 
        resourceBundle.getString("Layout.Width");
    private static String HEIGHT = 
        resourceBundle.getString("Layout.Height");

    private static String BIG_ERROR =
        resourceBundle.getString("Layout.Error.Big");

    private JCheckBox pluginBox;
    private PromptingIntegerField width;
    private PromptingIntegerField height;
    private JTextField description;

    OptionsPanel() {

        super();
    }

    protected String getPanelName() {

        return OPTIONS;
    } 

    /**
     * No module list panel in this panel.
     */
    protected JComponent getModuleListPanel() {

        return null;
    }

    /**
     * Disable all fields.
     */
    protected void enablePanel(boolean isEditable) {

        // Always disables, whatever isEditable says. Fields become editable only through load.
        enableFields(false);
    }

    /**
     * Construct the top level <code>JComponent</code> holding the option
     * fields, intended to be used inside a <code>JPanel</code> that also
     * contains a module list panel and a button panel.
     * 
     * @return a <code>JComponent</code> containing the main panel.
     */
    protected JComponent getMainPanel() {

        JPanel main = new JPanel(new BorderLayout());
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEtchedBorder());

        panel.add(new JLabel(DESCRIPTION+":"),
                  new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.EAST,
                                         GridBagConstraints.NONE,
                                         new Insets(10,10,0,5),0,0));
        description = new JTextField();
        description.getDocument().addDocumentListener(this); 
        panel.add(description,
                            new GridBagConstraints(1,0,3,1,1,0,GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(10,0,0,10),0,0));
        pluginBox = new JCheckBox(ENABLE_PLUGINS);
        pluginBox.addActionListener(this);
        panel.add(pluginBox,
                  new GridBagConstraints(1,1,2,1,0,0,GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(5,0,0,10),0,0));
        panel.add(new JLabel(WIDTH+":"),
                  new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.EAST,
                                         GridBagConstraints.NONE,
                                         new Insets(5,10,0,5),0,0));
        width = new PromptingIntegerField("1024");
        width.getDocument().addDocumentListener(this); 
        panel.add(width,
                  new GridBagConstraints(1,2,1,1,0,0,GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(5,0,0,10),0,0));
        panel.add(new JLabel(HEIGHT+":"),
                  new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.EAST,
                                         GridBagConstraints.NONE,
                                         new Insets(10,10,10,5),0,0));
        height = new PromptingIntegerField ("768");
        height.getDocument().addDocumentListener(this);
        panel.add(height,
                  new GridBagConstraints(1,3,1,1,0,0,GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(10,0,10,10),0,0));
        JLabel dummy = new JLabel("XXXXXX");
        panel.add(dummy,
                  new GridBagConstraints(1,1,1,1,0,0,GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(10,0,10,10),0,0));

        main.add(panel,BorderLayout.PAGE_START);
        main.add((new JPanel()),BorderLayout.CENTER);

        return main;
    }

    /**
     * Load layout options.
     *
     * @param layout the <code>LayoutBean</code> holding all modules.
     * @param isEditable if <code>true</code> the panel is to be editable.
     */
    protected void load(LayoutBean layout, boolean isEditable) {

        startLayout = layout;
        this.isEditable = isEditable;

        enableFields(isEditable);

        // Load description field
        description.setText(layout.getLayout().getDescription());
        // Load (Enable plugins) check box enablePlugins field
        pluginBox.setSelected(layout.getLayout().getEnablePlugins());
        // Load width field
        int n = (layout.getLayout().getWidth() == null) ? 0 : layout.getLayout().getWidth().intValue();
        // A stored 0 is shown as an empty field, so unload writes null back rather than 0. For
        // example, width 0 becomes "", which becomes setWidth(null).
        width.setText((n == 0) ? "" : n+"");
        // Load height field
        n = (layout.getLayout().getHeight() == null) ? 0 : layout.getLayout().getHeight().intValue();
        height.setText((n == 0) ? "" : n+"");

        loaded = true;
        // The setText calls above already fired MODIFY_ACTION once or more through the document
        // listeners. The final LOAD_ACTION comes after loaded is set.
        fireAction(AbstractLayoutPanel.LOAD_ACTION);
    }

	/**
     * Unload all data from the panel to the layout options.
     *
     * @param layout the <code>LayoutBean</code> holding all modules.
     */
    protected String unload(LayoutBean layout) {

        // Errors accumulate, one line per bad field. An empty result means both sizes were
        // accepted.
        String err = "";

        // Unload description field
        layout.getLayout().setDescription(description.getText());
        // Unload (Enable plugins) check box enablePlugins field
        layout.getLayout().setEnablePlugins(pluginBox.isSelected());
        // Unload width field
        BigInteger big = makeBigInteger(width.getText());
        // Empty text means unset and is not reported as an error.
        if (big == null && !width.getText().equals("")) {
            err = err+MessageFormat.format(BIG_ERROR,width.getText())+"\n";
        }
        // Runs even when the text was rejected, so a bad entry stores null and clears the previous
        // width.
        layout.getLayout().setWidth(big);
        // Unload height field
        big = makeBigInteger(height.getText());
        if (big == null && !height.getText().equals("")) {
            err = err+MessageFormat.format(BIG_ERROR,height.getText())+"\n";
        }
        layout.getLayout().setHeight(big);

        return err;
    }

    /**
     * Reinitialize the panel with empty data.
     */
    protected void clear() {

        description.setText("");
        pluginBox.setSelected(false);
        width.setText("");
        height.setText("");

        // Needed because setSelected on the check box fires no action event, and setText("") on an
        // already empty field fires no document event.
        fireAction(AbstractLayoutPanel.MODIFY_ACTION);
    }

    /**
     * Return <code>null</code> for empty or non-integer string; else return
     * corresponding <code>BigInteger</code>.
     * 
     * @param text a <code>String</code> that should hold an integer.
     * @return a <code>BigInteger</code>, or <code>null</code>.
     */
    private BigInteger makeBigInteger(String text) {

        // Empty text would make the BigInteger constructor throw. It is treated as "no value"
        // here.
        if (text.equals("")) {
            return null;
        }
        try {
            return new BigInteger(text);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    private void enableFields(boolean isEditable) {

        description.setEnabled(isEditable);
        pluginBox.setEnabled(isEditable);
        width.setEnabled(isEditable);
        height.setEnabled(isEditable);
    }

    /**
     * A <code>PromptingTextField</code> that allows only numbers.
     */
    private class PromptingIntegerField extends PromptingTextField {
        
        static final long serialVersionUID = 1L;
		
        PromptingIntegerField(String defValue) {

            super(defValue);
        }

        /**
         * Only digits pass, so a minus sign cannot be typed and entered sizes are non-negative.
         */
        protected boolean filterCharacter(char c) {

            return Character.isDigit(c);
        }
    }

    /**
     * Every document change fires MODIFY_ACTION, including the programmatic setText calls in load
     * and clear.
     */
    public void removeUpdate(DocumentEvent de) { fireAction(AbstractLayoutPanel.MODIFY_ACTION); }
    public void insertUpdate(DocumentEvent de) { fireAction(AbstractLayoutPanel.MODIFY_ACTION); }
    public void changedUpdate(DocumentEvent de) { fireAction(AbstractLayoutPanel.MODIFY_ACTION); }
    public void actionPerformed(ActionEvent ae) { fireAction(AbstractLayoutPanel.MODIFY_ACTION); }
}
