/*
 * Plain record of one concept for classification: its gid, whether it is defined, an optional kind
 * gid, a root flag, and a parent-gid set that starts empty and is filled through the live
 * collection getParentGids returns.
 */
package com.eltelor.classifier;

import java.util.Collection;
import java.util.HashSet;

public class ClassifierConcept {

	private long _gid;
	
	private boolean _defined;

	private Long _kindGid;
	
	private boolean _root;
	
	private Collection<Long> _parentGids = new HashSet<Long>();
	
	public ClassifierConcept(long gid, boolean defined, Long kind,
			boolean root) {
		_gid = gid;
		_defined = defined;
		_kindGid = kind;
		_root = root;
	}

	public long getGid() {
		return _gid;
	}

	public boolean isDefined() {
		return _defined;
	}

	public boolean hasKind() {
		// A concept has a kind exactly when a non-null kind gid was passed in.
		return _kindGid != null;
	}
	
	public boolean isRoot() {
		return _root;
	}
	
	public Collection<Long> getParentGids() {
		return _parentGids;
	}
	
	public boolean hasParents() {
		return _parentGids.size() > 0;
	}
}
