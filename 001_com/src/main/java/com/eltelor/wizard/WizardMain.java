package com.eltelor.wizard;

import com.eltelor.beans.apelapp.ApelApp;
import com.eltelor.beans.apelres.ApelResourceMgr;
import com.eltelor.common.log4j.Categories;

import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Reader;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.WindowConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base of the wizard programs: run opens a frame whose content is a Wizard started on the
 * named first panel; the program ends when the wizard finishes or is cancelled.
 */
public class WizardMain implements WizardListener
{
	/** the frame of the running wizard */
	public static JFrame frame;
	/** the wizard's saved settings, read from defWizardFileName when run starts */
	public static WizardConfig wizardConfig;
	/** the log file of the validated log configuration, null until validated */
	public static String logFileName;

	/** the settings file of the wizard */
	public String defWizardFileName = "wizardconfig.xml";

	private ApelApp apelApp;

	public ApelApp getApelApp()
	{
		if (apelApp == null)
			apelApp = new ApelApp();
		return apelApp;
	}

	/**
	 * Reads a log4j configuration and sets logFileName to the file its file appender writes.
	 */
	public void validate(Reader log4j) throws Exception
	{
		NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse(new InputSource(log4j)).getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++)
		{
			String fileName = ((Element) elements.item(i)).getAttribute("fileName");
			if (fileName.length() > 0)
			{
				logFileName = fileName;
				return;
			}
		}
	}

	/**
	 * Opens the wizard frame on the panel of that class (public no-argument constructor).
	 */
	public void run(String panelClassName)
	{
		wizardConfig = new WizardConfig(defWizardFileName);
		WizardPanel firstPanel;
		try
		{
			firstPanel = (WizardPanel) Class.forName(panelClassName).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			Categories.app().error("Cannot create wizard panel " + panelClassName, e);
			throw new IllegalArgumentException("Cannot create wizard panel " + panelClassName, e);
		}
		final Wizard wizard = new Wizard();
		wizard.addWizardListener(this);

		frame = new JFrame(getTitle());
		URL icon = getFrameIcon();
		if (icon != null)
			frame.setIconImage(new ImageIcon(icon).getImage());
		frame.setContentPane(wizard);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				wizard.cancel();
			}
		});
		wizard.start(firstPanel);
		frame.pack();
		Dimension size = frame.getSize();
		frame.setSize(Math.max(size.width, 640), Math.max(size.height, 480));
		frame.setResizable(false);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	protected String getTitle()
	{
		return "Wizard";
	}

	/**
	 * @return image name for ApelResourceMgr used as frame icon, or null for none
	 */
	protected String getImageIcon()
	{
		return null;
	}

	protected URL getFrameIcon()
	{
		String name = getImageIcon();
		return name == null ? null : ApelResourceMgr.class.getResource(name);
	}

	public void wizardFinished(Wizard wizard)
	{
		frame.dispose();
		System.exit(0);
	}

	public void wizardCancelled(Wizard wizard)
	{
		frame.dispose();
		System.exit(0);
	}

	public void wizardPanelChanged(Wizard wizard)
	{
	}
}
