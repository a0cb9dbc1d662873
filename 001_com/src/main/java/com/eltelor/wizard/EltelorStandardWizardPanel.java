package com.eltelor.wizard;

import com.eltelor.common.log4j.Categories;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * A wizard page laid out as an image on the left (getGraphicPanel) and the page content on the
 * right (getContentPanel). Subclasses call displayPanels from their constructor.
 */
public abstract class EltelorStandardWizardPanel extends WizardPanel
{
	/**
	 * Lays out the graphic and content panels.
	 */
	public void displayPanels()
	{
		setLayout(new BorderLayout());

		JPanel graphicPane = getGraphicPanel();
		JPanel contentPane = getContentPanel();

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, graphicPane, contentPane);
		splitPane.setOneTouchExpandable(false);
		splitPane.setDividerSize(1);
		splitPane.setDividerLocation(175);

		graphicPane.setMinimumSize(new Dimension(175, 350));
		contentPane.setMinimumSize(new Dimension(325, 350));

		add(splitPane);
	}

	/**
	 * @return the image of getContextImageResource; a missing image is logged and left blank
	 */
	public JPanel getGraphicPanel()
	{
		JPanel graphicPanel = new JPanel(new BorderLayout());
		graphicPanel.setBorder(BorderFactory.createEmptyBorder());
		JLabel imgLabel = new JLabel();
		String resource = getContextImageResource();
		if (resource != null)
		{
			URL url = getClass().getResource(resource);
			if (url == null)
			{
				Categories.ui().error("Cannot load image [" + resource + "]");
			}
			else
			{
				imgLabel.setIcon(new ImageIcon(url));
			}
		}
		graphicPanel.add(imgLabel);
		return graphicPanel;
	}

	/**
	 * @return class path of the image beside the content, or null for none
	 */
	public String getContextImageResource()
	{
		return null;
	}

	public JPanel getContentPanel()
	{
		return new JPanel();
	}

	public void display()
	{
	}

	public boolean hasNext()
	{
		return true;
	}

	public boolean validateNext(List list)
	{
		return true;
	}

	public WizardPanel next()
	{
		return null;
	}

	public boolean canFinish()
	{
		return false;
	}

	public boolean validateFinish(List list)
	{
		return true;
	}

	public void finish()
	{
	}
}
