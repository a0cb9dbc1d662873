package com.eltelor.wizard;

/**
 * Told when a wizard finishes, is cancelled, or shows another panel.
 */
public interface WizardListener
{
	void wizardFinished(Wizard wizard);

	void wizardCancelled(Wizard wizard);

	void wizardPanelChanged(Wizard wizard);
}
