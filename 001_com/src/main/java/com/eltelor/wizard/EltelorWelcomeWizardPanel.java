package com.eltelor.wizard;

/**
 * The first page of a wizard: its image is getWelcomeImageResource.
 */
public abstract class EltelorWelcomeWizardPanel extends EltelorStandardWizardPanel
{
	/**
	 * @return class path of the welcome image, or null for none
	 */
	public String getWelcomeImageResource()
	{
		return null;
	}

	public String getContextImageResource()
	{
		return getWelcomeImageResource();
	}

	public boolean hasBack()
	{
		return false;
	}
}
