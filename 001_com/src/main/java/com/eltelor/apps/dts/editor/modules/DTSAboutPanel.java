package com.eltelor.apps.dts.editor.modules;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * About panel of the editor: product name, version and copyright above a details component.
 */
public class DTSAboutPanel extends JPanel {

	public DTSAboutPanel(String name, String version, int year, String company, JComponent details) {
		super(new BorderLayout(0, 10));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JPanel header = new JPanel(new GridLayout(0, 1));
		JLabel nameLabel = new JLabel(name);
		// Bold, and four points larger than the label's default font.
		nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, nameLabel.getFont().getSize2D() + 4));
		header.add(nameLabel);
		header.add(new JLabel("Version " + version));
		header.add(new JLabel("Copyright \u00a9 " + year + " " + company));
		add(header, BorderLayout.NORTH);

		// Without details the panel holds only the header.
		if (details != null) {
			JScrollPane scroll = new JScrollPane(details);
			// The scroll pane asks for 500 by 300 pixels, however large the details are.
			scroll.setPreferredSize(new Dimension(500, 300));
			add(scroll, BorderLayout.CENTER);
		}
	}
}
