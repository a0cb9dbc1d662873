/*
 * First page of the subset export wizard. It shows a welcome image and a text that names the
 * subset and gives its concept count. It always lets the user move on to
 * SelectExportTypeWizardPanel without checks. Its graphic panel repeats the base panel's image
 * loading, but takes the path from getWelcomeImageResource.
 */
package com.eltelor.beans.dts.subset.export;

import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.wizard.EltelorWelcomeWizardPanel;
import com.eltelor.wizard.WizardPanel;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SubsetExportWelcomeWizardPanel extends EltelorWelcomeWizardPanel
{
	private SubsetExportModel model;
	
	public SubsetExportWelcomeWizardPanel(SubsetExportModel model)
	{
		// Assigned before displayPanels runs. getContentPanel dereferences model, so it must be
		// set before any content is built.
		this.model = model;
		
        try 
        {
            displayPanels();
        } 
        catch (Exception e) 
        {
            Categories.uiView().error("Error initializing SubsetExportWelcomeWizardPanel", e);
        }
	}
	    
    public JPanel getGraphicPanel()
    {
        JPanel panelGraph = new JPanel(new BorderLayout());
        panelGraph.setBorder(BorderFactory.createEmptyBorder());
                
		String resource = getWelcomeImageResource();

		if( resource != null )
		{    
			ImageIcon icon = null;               

			URL url = this.getClass().getResource(resource);
			// If the classpath lookup fails, the path is logged and an empty label is still added
			// in place of the image.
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

    public String getWelcomeImageResource()
    {	
        return "/com/eltelor/beans/apelres/dts/subsetexport/welcome.gif";
    }
    
    public JPanel getContentPanel()
    {
		// Panel with text on it
		String topText = null;
		String bottomText = null;
		
		// The name and concept count come from the Subset object itself; the concepts are not
		// fetched here.
		Subset subset = model.getSubset();
			
		topText = "<html><font size=4 face=arial>The DTS Subset Export Wizard will guide " + 
			"you through the steps needed to export Concepts from the <B>" + subset.getName() + 
			"</B> subset. <p><B>" + subset.getConceptCount() + 
			" </B>Concepts will be exported.</font></html>"; 

		bottomText = "<html><font size=4 face=arial>&nbsp;Click Next to continue.</font></html>";
             
        JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder());

		// The pane is read-only and non-opaque, so the HTML text sits on the panel's own
		// background and cannot be edited.
		JEditorPane idPane = new JEditorPane("text/html", topText);
		idPane.setEditable(false);
		idPane.setOpaque(false);
		panel.add(idPane, BorderLayout.CENTER);	
		panel.add( new JLabel(bottomText), BorderLayout.SOUTH);
		
        return panel;
    }	

	public void display() 
	{ 
	}
     
	public boolean hasNext()
	{
		return true;
	}
	
	/**
	 * This page collects no input, so Next is always accepted.
	 */
	public boolean validateNext(List validateList)
	{
		return true;
	}
	
	public WizardPanel next()
	{
		return new SelectExportTypeWizardPanel();
	}	

    public boolean canFinish()
    {
            // Together with the empty finish below, this means the page offers no finish; it can
            // only be left through Next.
            return false;
    }    

	public boolean validateFinish(java.awt.List validateList)
	{
		return false;
	}

	public void finish() {}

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
