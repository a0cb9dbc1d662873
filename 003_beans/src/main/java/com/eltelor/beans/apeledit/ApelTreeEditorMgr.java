package com.eltelor.beans.apeledit;

import com.eltelor.beans.apelconfig.ApelConfig;
import com.eltelor.beans.apeltree.ApelTreeMgr;
import com.eltelor.beans.apelwell.ApelWellMgr;

/**
 * Manager for a tree editor: manages both its tree and its wells.
 */
public interface ApelTreeEditorMgr extends ApelTreeMgr, ApelWellMgr {
/**
 * Save indicated property in config file
 * @param cfg com.eltelor.beans.apelconfig.ApelConfig
 * @param panelPosition java.lang.String
 */
public void savePanel (ApelConfig cfg, String panelPosition);
}
