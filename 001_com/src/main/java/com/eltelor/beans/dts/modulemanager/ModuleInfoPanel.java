/*
 * Shows one module's versions in a combo box and, for the selected version, renders its info text
 * as HTML followed by its release date in a read-only pane. loadModule fills the combo and selects
 * an index. The combo's action event then drives actionPerformed, which looks the name up in the
 * stored module and rebuilds the pane. clear empties both the combo and the pane.
 */
package com.eltelor.beans.dts.modulemanager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLDocument;

public class ModuleInfoPanel extends JPanel implements ActionListener {
	private static ResourceBundle resourceBundle  = ResourceBundle.getBundle("dtseditor");
	private static final String  VERSION          = resourceBundle.getString("Common.Version");
	private static final String  MODULE_INFO      = resourceBundle.getString("ModuleManager.ModuleInfo");
	private JTextPane            infoPane;
	private JComboBox<String>    versionCombo;
	private Module               module;
	
	ModuleInfoPanel() {
		super(new BorderLayout());
		
		// Version combo area.
		JPanel versionPanel = new JPanel();
		versionPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
		BoxLayout layout = new BoxLayout(versionPanel, BoxLayout.LINE_AXIS);
		versionPanel.setLayout(layout);

		// Add components.
		versionPanel.add(Box.createHorizontalGlue());
		versionPanel.add(new JLabel(VERSION + ": "));
		versionCombo = new JComboBox<String>();
		versionCombo.addActionListener(this);
		versionPanel.add(versionCombo);
		add(versionPanel, BorderLayout.PAGE_START);

		// Info text pane.
		infoPane = new JTextPane();
		infoPane.setContentType("text/html");
		Font font = getFont();
		// The stylesheet rule makes the HTML body use the panel's own font family and size, which
		// HTML content would otherwise not take from the component.
		String bodyRule = "body { font-family: " + font.getFamily() + "; " + "font-size: " +
				font.getSize() + "pt; }";
		((HTMLDocument)infoPane.getDocument()).getStyleSheet().addRule(bodyRule);
		infoPane.setEditable(false);
		infoPane.setFont(getFont());
		JScrollPane pane = new JScrollPane(infoPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		add(pane, BorderLayout.CENTER);

		// Add border.
		setBorder(BorderFactory.createTitledBorder(" " + MODULE_INFO + " "));
		clear();
		setPreferredSize(new Dimension(200, 200));
	}
	
	void clear() {
		versionCombo.setModel(new DefaultComboBoxModel<String>());
		infoPane.setText("");
	}
	
	void loadModule(Module module) {
		this.module = module;
		
		ArrayList<String> versionList = new ArrayList<String>();
		for (Version version : module.getVersions()) {
			versionList.add(version.getName());
		}

		versionCombo.setModel(new DefaultComboBoxModel<String>(versionList.toArray(new String[0])));
		
		// Selecting an index fires the combo's action event, so index 0 shows the first version,
		// and -1 clears the pane through the null branch of actionPerformed.
		if (versionList.size() > 0) {
			versionCombo.setSelectedIndex(0);
		} else {
			versionCombo.setSelectedIndex(-1);
		}
	}
	
	// This is where the version info text is filled.
	public void actionPerformed(ActionEvent ae) {
		// Null comes when the version list is empty or the selection was cleared.
		String name = (String) versionCombo.getSelectedItem();

		if (name == null) {
			infoPane.setText("");
			return;
		}
		// The name comes from this module's own version list, so the lookup finds it as long as
		// the module is unchanged.
		Version version = module.getVersion(name);		
		StringBuffer sb = new StringBuffer();

		sb.append("<html>");
		// The info text is inserted as HTML, so any markup in it is rendered.
		sb.append(version.getInfo()); 
		sb.append("<p>");
		sb.append("<i>Release Date: </i>");
		sb.append(version.getDate());
		sb.append("\n");
		sb.append("</html>");
		infoPane.setText(sb.toString());
		// Moves the caret to the start so the pane scrolls to the top of the new text.
		infoPane.setCaretPosition(0);
	}
}
