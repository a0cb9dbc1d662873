package com.eltelor.graph.dag;

import java.util.ArrayList;

/**
 * A node of a Dag, with the data it stands for in its MetaData.
 */
public interface Node {

	/** @return the nodes directly below this one, in the order they were added */
	ArrayList children();

	MetaData metaData();

	void setMetaData(MetaData metaData);
}
