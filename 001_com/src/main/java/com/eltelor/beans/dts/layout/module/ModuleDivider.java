package com.eltelor.beans.dts.layout.module;

import com.eltelor.apps.dts.editor.layout.Divider;

import java.awt.Dimension;

import javax.swing.BorderFactory;

/**
 * Shows a Divider of a multi panel in the layout editor: a thin bar across the panel.
 */
public class ModuleDivider extends AbstractModulePanel {

	static final long serialVersionUID = 1L;

	private static final int THICKNESS = 6;

	/**
	 * @param vert true when the parent multi panel stacks its panels vertically, so the bar
	 *             runs horizontally
	 */
	public ModuleDivider(ModulePanelListener parent, Divider divider, boolean vert, boolean rw) {
		super(parent, divider, rw);
		setBorder(BorderFactory.createRaisedBevelBorder());
		setPreferredSize(vert ? new Dimension(0, THICKNESS) : new Dimension(THICKNESS, 0));
		modulePopup.add(removeAction);
		addMouseListener(new ModulePopupListener());
	}

	public String validatePanel() {
		return "";
	}

	public Object unload() {
		return panelObject;
	}

	/**
	 * A divider has nothing to edit.
	 */
	protected void edit() {
	}
}
