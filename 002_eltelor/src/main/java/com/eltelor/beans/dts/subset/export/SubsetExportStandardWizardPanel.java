/*
 * Base class for the export wizard's step panels. It supplies the wizard title as the context
 * message, an empty content panel, no finish, and help that opens the subsets help page. It builds
 * the side graphic from whatever image path a subclass returns from getContextImageResource.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.common.log4j.Categories;
import com.eltelor.wizard.EltelorStandardWizardPanel;

import java.awt.BorderLayout;
import java.awt.List;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SubsetExportStandardWizardPanel extends EltelorStandardWizardPanel
{	
	public JPanel getGraphicPanel()
    {
            JPanel panelGraph = new JPanel(new BorderLayout());
            panelGraph.setBorder(BorderFactory.createEmptyBorder());

            String resource = getContextImageResource();

            // A null path, which this class itself returns, logs an error and leaves the graphic
            // panel empty.
            if( resource != null )
            {
                    ImageIcon icon = null;               
    
                    // The path is resolved through getClass, so a path starting with "/" is looked
                    // up from the classpath root. A missing resource logs an error and still adds
                    // a label, without an icon.
                    URL url = this.getClass().getResource(resource);
                    if (url == null) 
                    {
                            Categories.ui().error("Cannot load image [" + resource + "]");
                    }
                    else
                    {
                            icon = new ImageIcon(url);
                    }

                    JLabel label = new JLabel();
                    if (icon != null) 
                    {
                            label.setIcon(icon);
                    }	
                    panelGraph.add(label);
            }
            else
            {
                    Categories.ui().error("Graphic Panel image resource is not found.");
            }

            return panelGraph;
    }
    
    public String getContextMessage()
	{
		return "Subset Export Wizard";
	}    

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
       
    /**
     * A step built on this class offers only Next unless it overrides this method and
     * validateFinish.
     */
    public boolean canFinish()
    {
		return false;
    }    

	public boolean validateFinish(List validateList)
	{
		return false;
	}

    public boolean hasHelp()
    {
		return true;
    }

    public void help() 
    {
		try
		{
			Utils.setHelpPage("dtssubsets.htm");
		}
		catch (Exception e) {}
    }   	
}
