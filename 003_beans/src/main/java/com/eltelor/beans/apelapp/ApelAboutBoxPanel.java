package com.eltelor.beans.apelapp;

import com.eltelor.beans.apelpanel.ApelPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSeparator;

public class ApelAboutBoxPanel extends ApelPanel {
	private boolean fShowCopySymbol = true;
	/**
	 * This defaults to the current year at the time the panel is constructed.
	 */
	private int fCopyrightYear = Calendar.getInstance().get(Calendar.YEAR);
	private JLabel appNameLabel = null;
	private JLabel copyrightLabel = null;
	private JButton JButton1 = null;
	private JSeparator JSeparator1 = null;
	private JLabel logoLabel = null;
	private JLabel userNameLabel = null;
	private JLabel versionLabel = null;
	EventHandler eventHandler = new EventHandler();
	private JLabel javaVersionLabel = null;
	
	class EventHandler implements ActionListener, PropertyChangeListener  {
		public void actionPerformed(java.awt.event.ActionEvent e) {
			// Calling the getter creates the button if it does not exist yet, so the comparison
			// always has a component to compare against.
			if (e.getSource() == ApelAboutBoxPanel.this.getJButton1())
				ApelAboutBoxPanel.this.onOkClicked(e);
		}
		
		/**
		 * JLabel.setText fires a "text" property change, which is passed on here as "javaVersion".
		 * Swing fires nothing when the old and new values are equal and non-null.
		 */
		public void propertyChange(java.beans.PropertyChangeEvent evt) {
			if (evt.getSource() == ApelAboutBoxPanel.this.getjavaVersionLabel() && evt.getPropertyName().equals("text"))
				ApelAboutBoxPanel.this.onJavaVersionChanged(evt);
		}
	}
	
	/**
	 * Default constructor
	 */
	public ApelAboutBoxPanel() {
		super();
		initialize();
	}


	/**
	 * Create an ApelAboutBoxPanel with a copyright symbol setting.
	 */
	public ApelAboutBoxPanel(boolean newShowCopySymbol) {
		super();
		setShowCopySymbol(newShowCopySymbol);
		initialize();
	}


	/**
	 * Create an ApelAboutBoxPanel with a copyright year setting.
	 */
	public ApelAboutBoxPanel(int newCopyrightYear) {
		super();
		setCopyrightYear(newCopyrightYear);
		initialize();
	}


/**
 * ApelAboutBoxPanel constructor
 */
public ApelAboutBoxPanel(java.awt.LayoutManager layout) {
	// This constructor does not call initialize(), so no child components are added and no
	// listeners are registered.
	super(layout);
}


/**
 * ApelAboutBoxPanel constructor
 */
public ApelAboutBoxPanel(java.awt.LayoutManager layout, boolean isDoubleBuffered) {
	// Like the single-argument layout constructor, this one adds no components and registers no
	// listeners.
	super(layout, isDoubleBuffered);
}


	/**
	 * Re-fires a change of the Java version label text as a 'javaVersion' property change.
	 */
	private void onJavaVersionChanged(java.beans.PropertyChangeEvent evt) {
		try {
			firePropertyChange("javaVersion", evt.getOldValue(), evt.getNewValue());
		}
		catch (Throwable exception) {
			handleException(exception);
		}
	}


	/**
	 * Completes the panel when the OK button is pressed.
	 */
	private void onOkClicked(java.awt.event.ActionEvent event) {
		try {
			panelComplete(0);				

		}
		catch (Throwable exception) {
			handleException(exception);
		}
	}


	/**
	 * Return the appNameLabel property value.
	 * 
	 */
	private JLabel getappNameLabel() {
		if (appNameLabel == null) {
			try {
				appNameLabel = new JLabel();
				appNameLabel.setName("appNameLabel");
				// A single space rather than empty text keeps this row's height in the layout
				// before a value is set.
				appNameLabel.setText(" ");			
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return appNameLabel;
	}
/**
 * Method to handle static initialization block for methods and variables generated in Builder
 */
private static void getBuilderData() {
}


	/**
	 * Return the copyrightLabel property value.
	 */
	private JLabel getcopyrightLabel() {
		if (copyrightLabel == null) {
			try {
				copyrightLabel = new JLabel();
				copyrightLabel.setName("copyrightLabel");
				copyrightLabel.setText("Copyright (c) 2001 Examplesoft Ltd.");
				String copyrightText = "<html>Copyright ";
				if (showCopySymbol()) {
					copyrightText += "&copy; ";
				}
				copyrightText += copyrightYear() + " Examplesoft Ltd.</html>";
				copyrightLabel.setText(copyrightText);

			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return copyrightLabel;
	}


	/**
	 * Return the Java Version property value.
	 */
	public String getJavaVersion() {
		// This returns "Java version" until setJavaVersion is called.
		return getjavaVersionLabel().getText();
	}


	/**
	 * Return the javaVersionLabel property value.
	 */
	private JLabel getjavaVersionLabel() {
		if (javaVersionLabel == null) {
			try {
				javaVersionLabel = new JLabel();
				javaVersionLabel.setName("javaVersionLabel");
				javaVersionLabel.setText("Java version");
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return javaVersionLabel;
	}


	/**
	 * Return the JButton1 property value.
	 * 
	 */
	private JButton getJButton1() {
		if (JButton1 == null) {
			try {
				JButton1 = new JButton();
				JButton1.setName("JButton1");
				JButton1.setText("OK");
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return JButton1;
	}


	/**
	 * Return the JSeparator1 property value.
	 * 
	 */
	private JSeparator getJSeparator1() {
		if (JSeparator1 == null) {
			try {
				JSeparator1 = new JSeparator();
				JSeparator1.setName("JSeparator1");
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return JSeparator1;
	}


	/**
	 * Return the logoLabel property value.
	 */
	private JLabel getlogoLabel() {
		if (logoLabel == null) {
			try {
				logoLabel = new JLabel();
				logoLabel.setName("logoLabel");
				// If the image resource is missing, getResource returns null and building the icon
				// fails. The exception is logged, and the label has already been created, so it
				// stays in the layout without an icon.
				logoLabel.setIcon(new ImageIcon(getClass().getResource("/com/eltelor/beans/apelapp/eltelor.gif")));
				logoLabel.setText("");
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return logoLabel;
	}


	/**
	 * Return the userNameLabel property value.
	 */
	private JLabel getuserNameLabel() {
		if (userNameLabel == null) {
			try {
				userNameLabel = new JLabel();
				userNameLabel.setName("userNameLabel");
				userNameLabel.setText(" ");			
			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return userNameLabel;
	}


	/**
	 * Return the versionLabel property value.
	 */
	private JLabel getversionLabel() {
		if (versionLabel == null) {
			try {
				versionLabel = new JLabel();
				versionLabel.setName("versionLabel");
				versionLabel.setText(" ");	

			} catch (java.lang.Throwable exception) {
				handleException(exception);
			}
		}
		return versionLabel;
	}

	/**
	 * Returns the value of the 'showCopySymbol' property.
	 */
	public boolean showCopySymbol() {
	return fShowCopySymbol;
	}


	/**
	 * Returns the value of the 'copyrightYear' property.
	 */
	public int copyrightYear() {
		return fCopyrightYear;
	}
	/**
	 * Called whenever the part throws an exception.
	 */
	private void handleException(java.lang.Throwable exception) {
	
		com.eltelor.common.log4j.Categories.uiView().error("Caught Exception", exception);
	}
	/**
	 * Registers the event handler with the OK button and the Java version label.
	 */
	private void initConnections() throws Exception {
		getJButton1().addActionListener(eventHandler);
		getjavaVersionLabel().addPropertyChangeListener(eventHandler);
	}

	/**
	 * Lays out the panel and initializes connections
	 */
	private void initialize() {
		try {
			setName("ApelAboutBoxPanel");
			// The layout is one column with rows 0 to 7. The logo and the button have weighty 1.0
			// and every other row has 0.5, so the logo and button rows get twice the share of
			// extra vertical space.
			setLayout(new GridBagLayout());
			setSize(200, 211);
			GridBagConstraints constraintslogoLabel = new GridBagConstraints();
			constraintslogoLabel.gridx = 0;
			constraintslogoLabel.gridy = 0;
			constraintslogoLabel.weighty = 1.0;
			constraintslogoLabel.insets = new Insets(4, 0, 2, 0);
			add(getlogoLabel(), constraintslogoLabel);

			GridBagConstraints constraintsappNameLabel = new GridBagConstraints();
			constraintsappNameLabel.gridx = 0;
			constraintsappNameLabel.gridy = 1;
			constraintsappNameLabel.weighty = 0.5;
			constraintsappNameLabel.insets = new Insets(2, 4, 2, 4);
			add(getappNameLabel(), constraintsappNameLabel);

			GridBagConstraints constraintsversionLabel = new GridBagConstraints();
			constraintsversionLabel.gridx = 0;
			constraintsversionLabel.gridy = 2;
			constraintsversionLabel.weighty = 0.5;
			constraintsversionLabel.insets = new Insets(2, 4, 2, 4);
			add(getversionLabel(), constraintsversionLabel);

			GridBagConstraints constraintsjavaVersionLabel = new GridBagConstraints();
			constraintsjavaVersionLabel.gridx = 0;
			constraintsjavaVersionLabel.gridy = 3;
			constraintsjavaVersionLabel.weighty = 0.5;
			constraintsjavaVersionLabel.insets = new Insets(2, 4, 2, 4);
			add(getjavaVersionLabel(), constraintsjavaVersionLabel);

			GridBagConstraints constraintsuserNameLabel = new GridBagConstraints();
			constraintsuserNameLabel.gridx = 0;
			constraintsuserNameLabel.gridy = 4;
			constraintsuserNameLabel.weighty = 0.5;
			constraintsuserNameLabel.insets = new Insets(2, 4, 2, 4);
			add(getuserNameLabel(), constraintsuserNameLabel);

			GridBagConstraints constraintscopyrightLabel = new GridBagConstraints();
			constraintscopyrightLabel.gridx = 0;
			constraintscopyrightLabel.gridy = 5;
			constraintscopyrightLabel.weighty = 0.5;
			constraintscopyrightLabel.insets = new Insets(2, 4, 4, 4);
			add(getcopyrightLabel(), constraintscopyrightLabel);

			GridBagConstraints constraintsJSeparator1 = new GridBagConstraints();
			constraintsJSeparator1.gridx = 0;
			constraintsJSeparator1.gridy = 6;
			// The separator has no width of its own, so it is stretched across the column width.
			constraintsJSeparator1.fill = GridBagConstraints.HORIZONTAL;
			constraintsJSeparator1.weighty = 0.5;
			constraintsJSeparator1.insets = new Insets(4, 4, 4, 4);
			add(getJSeparator1(), constraintsJSeparator1);

			GridBagConstraints constraintsJButton1 = new GridBagConstraints();
			constraintsJButton1.gridx = 0;
			constraintsJButton1.gridy = 7;
			constraintsJButton1.weighty = 1.0;
			constraintsJButton1.insets = new Insets(4, 4, 4, 4);
			add(getJButton1(), constraintsJButton1);
			// Listeners are registered only after every component exists. Calling the getters here
			// creates the components if they do not exist yet.
			initConnections();
		} catch (java.lang.Throwable exception) {
			handleException(exception);
		}
	}


	/**
	 * main entrypoint - starts the part when it is run as an application
	 */
	public static void main(java.lang.String[] args) {
		try {
			JFrame frame = new JFrame();
			ApelAboutBoxPanel aboutPanel = new ApelAboutBoxPanel();
			frame.setContentPane(aboutPanel);
			// The frame takes the 200 x 211 size that initialize() gave the panel.
			frame.setSize(aboutPanel.getSize());
			frame.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			frame.setVisible(true);
		} catch (java.lang.Throwable exception) {
			com.eltelor.common.log4j.Categories.uiView().error("Caught Exception", exception);
		}
	}


	/**
	 * Sets the appName property value.
	 */
	public void setAppName(String appname) {
		getappNameLabel().setText(appname);
	}


	/**
	 * Sets the Java Version property value.
	 */
	public void setJavaVersion(String javaVersion) {
		getjavaVersionLabel().setText(javaVersion);
	}


	/**
	 * Sets the Username property value.
	 */
	public void setUsername(String username) {
		// The prefix is always added, so a null username shows as "User: null".
		getuserNameLabel().setText("User: " + username);
	}


	/**
	 * Sets the version property value.
	 * This can be set to either a plain String, or to an html String.
	 * For example:<BR>
	 * myAboutPanel.setVersion("1.2");<BR>
	 * or, to a string in multiple lines:<BR>
	 * String html = "<html>Version: 7.6.4<BR>Build: 2.15.1</html>";<BR>
	 * myAboutPanel.setVersion(html);
	 */
	public void setVersion(String version) {
		// A null version throws NullPointerException here. The "<html>" check ignores case, and
		// HTML text is shown as given with no "Version: " prefix. Plain text gets the prefix, so
		// "1.2" shows as "Version: 1.2".
		if (version.toLowerCase().startsWith("<html>")) {
			getversionLabel().setText(version);
		}
		else {
			getversionLabel().setText("Version: " + version);
		}
	}


	/**
	 * Sets the value of the 'showCopySymbol' property.
	 */
	public void setShowCopySymbol(boolean newShowCopySymbol) {
	fShowCopySymbol = newShowCopySymbol;
	updateCopyrightText();
	}


	/**
	 * Sets the value of the 'copyrightYear' property.
	 */
	public void setCopyrightYear(int newCopyrightYear) {
		fCopyrightYear = newCopyrightYear;
		updateCopyrightText();
	}


	/**
	 * Rebuilds the copyright label text if the label already exists.
	 */
	private void updateCopyrightText() {
		if (copyrightLabel != null) {
			String copyrightText = "<html>Copyright ";
			if (showCopySymbol()) {
				copyrightText += "&copy; ";
			}
			copyrightText += copyrightYear() + " Examplesoft Ltd.</html>";
			copyrightLabel.setText(copyrightText);
		}
	}
}
