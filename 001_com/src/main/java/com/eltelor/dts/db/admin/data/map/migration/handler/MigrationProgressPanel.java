/*
 * Shows one MigrationWorker run: clicking Migrate disables the button and starts the worker, and
 * the panel, registered as the worker's property listener, moves the bar on "progress", names the
 * step on "thisStep" and, once the worker's state becomes DONE, reports either success or the step
 * where it failed.
 */
package com.eltelor.dts.db.admin.data.map.migration.handler;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * The Migrate button, progress bar and step of a MigrationWorker; the button starts the worker.
 */
public class MigrationProgressPanel extends JPanel implements ActionListener, PropertyChangeListener {

	private MigrationWorker worker;
	private JButton migrateButton = new JButton("Migrate");
	private JProgressBar progressBar = new JProgressBar(0, 100);
	private JLabel stepLabel = new JLabel(" ");

	public MigrationProgressPanel(MigrationWorker worker) {
		super(new BorderLayout(10, 10));
		this.worker = worker;
		progressBar.setStringPainted(true);
		migrateButton.addActionListener(this);
		worker.addPropertyChangeListener(this);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(migrateButton);
		add(buttonPanel, BorderLayout.PAGE_START);
		add(progressBar, BorderLayout.CENTER);
		add(stepLabel, BorderLayout.PAGE_END);
	}

	public void actionPerformed(ActionEvent e) {
		// Disabled before starting, so a second click cannot reach execute; a SwingWorker runs
		// only once in any case.
		migrateButton.setEnabled(false);
		worker.execute();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		// SwingWorker delivers its property changes on the event dispatch thread, so the bar and
		// label can be set here directly.
		if ("progress".equals(evt.getPropertyName())) {
			progressBar.setValue(((Integer) evt.getNewValue()).intValue());
		} else if ("thisStep".equals(evt.getPropertyName())) {
			stepLabel.setText("Migration step " + evt.getNewValue());
		} else if ("state".equals(evt.getPropertyName()) && evt.getNewValue() == SwingWorker.StateValue.DONE) {
			// Read only after DONE, when doInBackground has returned, so the flag covers the whole
			// run; on failure the worker has already called rollback.
			if (worker.isMigrationComplete())
				stepLabel.setText("Migration complete. Click Next to continue.");
			else
				stepLabel.setText("Migration failed at step " + worker.getThisStep() + " and was rolled back. See kbcontent.log for details.");
		}
	}
}
