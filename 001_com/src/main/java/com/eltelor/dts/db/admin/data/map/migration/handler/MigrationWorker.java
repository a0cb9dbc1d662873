package com.eltelor.dts.db.admin.data.map.migration.handler;

import com.eltelor.common.log4j.Categories;

import javax.swing.SwingWorker;

/**
 * Runs the import status table migration off the event thread: back up the table, create it with
 * the new key, copy the old rows, add the rows of imported maps, key the incomplete rows and drop
 * the backup. Progress runs from 0 to 100; a failing step rolls the migration back. The wizard's
 * connection commits each statement itself.
 */
public class MigrationWorker extends SwingWorker<Void, Void> {

	private MigrationManager mm;
	private String thisStep = "0";
	private boolean migrationStarted = false;
	private boolean migrationComplete = false;
	private boolean exceptionThrown = false;

	public MigrationWorker(MigrationManager mm) {
		this.mm = mm;
	}

	protected Void doInBackground() {
		migrationStarted = true;
		try {
			step("1", 10);
			mm.backupTable();
			step("2", 20);
			mm.updateSchema();
			step("3", 30);
			mm.populateAlteredTable();
			step("4", 40);
			mm.updateDTSImportStatus(this);
			step("5", 80);
			mm.migrateIncompleteRows();
			step("6", 90);
			mm.removeBackupTable();
			updateProgress(100);
			migrationComplete = true;
			Categories.dataDb().info("Import status table migration complete.");
		} catch (Exception e) {
			exceptionThrown = true;
			Categories.dataDb().error("Import status table migration failed at step " + thisStep + ": " + e.getMessage(), e);
			mm.rollback();
		}
		return null;
	}

	private void step(String step, int progress) {
		setThisStep(step);
		updateProgress(progress);
	}

	public String getThisStep() {
		return thisStep;
	}

	public void setThisStep(String step) {
		String old = thisStep;
		thisStep = step;
		firePropertyChange("thisStep", old, step);
	}

	public void updateProgress(int progress) {
		setProgress(Math.min(progress, 100));
	}

	public boolean isMigrationStarted() {
		return migrationStarted;
	}

	public boolean isMigrationComplete() {
		return migrationComplete;
	}

	public boolean isExceptionThrown() {
		return exceptionThrown;
	}
}
