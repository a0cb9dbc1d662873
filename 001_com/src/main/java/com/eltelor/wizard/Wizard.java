/*
 * Keeps the shown panel in current and the panels left behind on a stack, so Back retraces the
 * path taken. Each button first runs the current panel's validate method with a fresh error list.
 * start must run first, because it creates the shared context and sets current. Listeners hear of
 * panel changes, finishes and cancels.
 */
package com.eltelor.wizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Shows one WizardPanel at a time with Back, Next, Finish, Cancel and Help buttons. The panels
 * share one WizardContext, made by start.
 */
public class Wizard extends JPanel
{
	private JButton backButton = new JButton("< Back");
	private JButton nextButton = new JButton("Next >");
	private JButton finishButton = new JButton("Finish");
	private JButton cancelButton = new JButton("Cancel");
	private JButton helpButton = new JButton("Help");

	private JPanel panelHolder = new JPanel(new BorderLayout());
	private WizardPanel current;
	/**
	 * Next pushes the panel being left, Back pops it, and start empties the stack.
	 */
	private Stack<WizardPanel> previous = new Stack<WizardPanel>();
	private WizardContext wizardContext;
	private List<WizardListener> listeners = new ArrayList<WizardListener>();

	public Wizard()
	{
		super(new BorderLayout());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, getForeground()));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(finishButton);
		buttons.add(cancelButton);
		buttons.add(helpButton);
		add(panelHolder, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);

		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { back(); }
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { next(); }
		});
		finishButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { finish(); }
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { cancel(); }
		});
		helpButton.addActionListener(new ActionListener() {
			// current is read at click time, so help goes to the panel now on show.
			public void actionPerformed(ActionEvent e) { current.help(); }
		});
	}

	public void addWizardListener(WizardListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Starts the wizard on its first panel with a new context.
	 */
	public void start(WizardPanel panel)
	{
		wizardContext = new WizardContext();
		// Clearing the history here means a restarted wizard cannot go Back into an earlier run.
		previous.clear();
		showPanel(panel);
	}

	/**
	 * Enables the buttons as the current panel allows.
	 */
	public void refreshButtons()
	{
		// Back needs both history and the panel's consent. On the first panel the stack is empty,
		// so Back stays off whatever the panel returns.
		backButton.setEnabled(!previous.isEmpty() && current.hasBack() && current.isBackAllowed());
		nextButton.setEnabled(current.hasNext());
		finishButton.setEnabled(current.canFinish());
		helpButton.setEnabled(current.hasHelp());
	}

	/**
	 * Closes the wizard as the Cancel button does, if the current panel allows it.
	 */
	public void cancel()
	{
		List errors = new ArrayList();
		if (!validated(current.validateCancel(errors), errors))
			return;
		// Iterating over a copy lets a listener add or remove listeners during the callback
		// without breaking the loop.
		for (WizardListener l : new ArrayList<WizardListener>(listeners))
			l.wizardCancelled(this);
	}

	private void back()
	{
		List errors = new ArrayList();
		if (!validated(current.validateBack(errors), errors))
			return;
		showPanel(previous.pop());
	}

	private void next()
	{
		List errors = new ArrayList();
		if (!validated(current.validateNext(errors), errors))
			return;
		WizardPanel nextPanel = current.next();
		// A null next panel keeps the current page and pushes nothing, so history grows only when
		// the page changes.
		if (nextPanel != null)
		{
			previous.push(current);
			showPanel(nextPanel);
		}
	}

	private void finish()
	{
		List errors = new ArrayList();
		if (!validated(current.validateFinish(errors), errors))
			return;
		// The panel finishes its own work before listeners learn that the wizard is done.
		current.finish();
		for (WizardListener l : new ArrayList<WizardListener>(listeners))
			l.wizardFinished(this);
	}

	/**
	 * Shows the messages of a failed validation.
	 */
	private boolean validated(boolean ok, List errors)
	{
		// A failed check with an empty error list still blocks the action but shows no dialog.
		// Messages are joined one per line.
		if (!ok && !errors.isEmpty())
		{
			StringBuilder msg = new StringBuilder();
			for (Object error : errors)
				msg.append(error).append('\n');
			JOptionPane.showMessageDialog(this, msg.toString(), "Wizard", JOptionPane.ERROR_MESSAGE);
		}
		return ok;
	}

	private void showPanel(WizardPanel panel)
	{
		current = panel;
		// The context is set before display, so display already sees the shared context.
		panel.setWizardContext(wizardContext);
		panelHolder.removeAll();
		panelHolder.add(panel, BorderLayout.CENTER);
		panel.display();
		// Buttons are refreshed after display, so hasNext and canFinish are asked about the panel
		// as display left it.
		refreshButtons();
		panelHolder.revalidate();
		panelHolder.repaint();
		for (WizardListener l : new ArrayList<WizardListener>(listeners))
			l.wizardPanelChanged(this);
	}
}
