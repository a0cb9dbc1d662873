package com.eltelor.beans.dts.connect;

import com.eltelor.beans.dts.plugin.connection.ConnectionCloseVeto;
import com.eltelor.beans.dts.plugin.connection.VetoCloseDescriptor;

import java.util.ArrayList;

/**
 * Collects the vetoes that connection listeners raise while a connection is about to close.
 */
public class ConnectionCloseVetoImpl implements ConnectionCloseVeto {

	private ArrayList<VetoCloseDescriptor> vetos = new ArrayList<VetoCloseDescriptor>();

	public void setVeto(VetoCloseDescriptor veto) {
		vetos.add(veto);
	}

	/**
	 * Get the vetoes raised so far, in the order they came.
	 */
	public VetoCloseDescriptor[] getVetos() {
		return vetos.toArray(new VetoCloseDescriptor[vetos.size()]);
	}
}
