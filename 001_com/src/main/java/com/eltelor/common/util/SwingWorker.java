package com.eltelor.common.util;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a worker thread, then finished() on the event dispatch thread.
 */
public abstract class SwingWorker {

	/**
	 * The work; runs on the worker thread.
	 */
	public abstract Object construct();

	/**
	 * Runs on the event dispatch thread after construct() has returned.
	 */
	public void finished() {
	}

	public void start() {
		new Thread(() -> {
			try {
				construct();
			} finally {
				SwingUtilities.invokeLater(this::finished);
			}
		}).start();
	}
}
