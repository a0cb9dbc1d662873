package com.eltelor.wizard;

import java.util.List;

import javax.swing.JPanel;

/**
 * One page of a wizard. The validate methods add their error messages to the list they are
 * given and return false to keep the wizard on this page.
 */
public abstract class WizardPanel extends JPanel
{
	private WizardContext wizardContext;

	/** Called each time the wizard shows this panel. */
	public abstract void display();

	public abstract boolean hasNext();

	public abstract boolean validateNext(List list);

	public abstract WizardPanel next();

	public abstract boolean canFinish();

	public abstract boolean validateFinish(List list);

	public abstract void finish();

	public boolean hasHelp()
	{
		return false;
	}

	public void help()
	{
	}

	public boolean hasBack()
	{
		return true;
	}

	public boolean isBackAllowed()
	{
		return true;
	}

	public boolean validateBack(List list)
	{
		return true;
	}

	public boolean validateCancel(List list)
	{
		return true;
	}

	public WizardContext getWizardContext()
	{
		return wizardContext;
	}

	public void setWizardContext(WizardContext wizardContext)
	{
		this.wizardContext = wizardContext;
	}
}
