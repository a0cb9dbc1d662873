package com.eltelor.beans.dts.querymanager;

import com.eltelor.common.util.SwingWorker;

/**
 * Runs a DTS task off the event dispatch thread: construct() on a worker thread, then finished()
 * on the event dispatch thread. The worker thread gets its own query from
 * DTSAppManager.getDtsQuery(); the task closes it when done.
 */
public abstract class DTSSwingWorker extends SwingWorker {
}
