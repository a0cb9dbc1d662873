/*
 * A contract for asking whether an implementation currently has a transfer target.
 */
package com.eltelor.apps.dts.editor.modules;

public interface ModuleTransferSource
{

  boolean hasTransferTarget();
}
