/*
 * Callbacks for edit-panel, DTD-text and error events, each given an EditPanelEvent.
 */
package com.eltelor.beans.apelxmltree;

import java.util.EventListener;

public interface EditPanelListener extends EventListener {

void handleDTDTextEvent(EditPanelEvent event);
void handleEditPanelEvent(EditPanelEvent event);
void handleErrorEvent(EditPanelEvent event);
}
