package com.eltelor.beans.dts.layout.module;

import com.eltelor.beans.dts.layout.beans.ModuleBean;

import java.awt.Color;
import java.awt.Dimension;

/**
 * The drop strip between the panels of a multi panel in the layout editor. A module dropped on
 * it is inserted into the parent multi panel at this strip's position.
 */
public class ModuleExpander extends AbstractModulePanel {

	static final long serialVersionUID = 1L;

	private static final int THICKNESS = 4;

	private int index;

	/**
	 * @param horiz true for a vertical strip between the columns of a horizontal multi panel
	 * @param idx   the list position a drop inserts at
	 * @param depth the nesting depth of the parent multi panel; deeper strips are drawn darker
	 */
	public ModuleExpander(ModuleMultiPanel parent, boolean horiz, int idx, int depth, boolean rw) {
		super(parent, null, rw);
		this.index = idx;
		setPreferredSize(horiz ? new Dimension(THICKNESS, 0) : new Dimension(0, THICKNESS));
		Color color = getBackground();
		for (int i = 0; i < depth; i++) {
			color = color.darker();
		}
		setBackground(color);
		setTransferHandler(new DropHandler());
	}

	public String validatePanel() {
		return "";
	}

	public Object unload() {
		return null;
	}

	protected void edit() {
	}

	protected boolean canImportModule(ModuleBean bean) {
		return !bean.isSeparator();
	}

	protected boolean importModuleData(ModuleBean bean) {
		displayDropInformation("Drop on MultiPanel at " + index + ".");
		((ModuleMultiPanel) parent).add(bean, index);
		return true;
	}
}
