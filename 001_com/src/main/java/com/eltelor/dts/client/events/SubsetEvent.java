/*
 * Carries a notice that a subset was added, modified or deleted, identified by one of the action
 * codes and a subset id. It can also carry the affected subsets in either of two forms. The raw
 * server list is stored directly, and the presentation array is converted to or from it on demand
 * through DataModelFactory.
 */
package com.eltelor.dts.client.events;

import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.util.DataModelFactory;
import com.eltelor.dtsserver.types.TSubset;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

/**
 * The subsetActionOccurred event is fired when a subset is created, modified or deleted.
 */

public class SubsetEvent extends EventObject {
    /**
     * Values accepted for action; the constructor does not check that the value passed is one of
     * these three.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_MODIFY = 2;
    public static final int ACTION_DELETE = 3;

    private int action;
    private int subsetId;
    /**
     * Defaults to true, so listeners see a refresh request unless the sender turns it off.
     */
    private boolean refreshSubsets = true;
    /**
     * Only setSubsetList sets this flag, so an event filled through setSubsets still reports
     * false.
     */
    private boolean isInit = false;

    private List<TSubset> subsetList;

    public SubsetEvent(Object source, int action, int subsetId) {
        super(source);
        this.action = action;
        this.subsetId = subsetId;
    }

    public int getAction() {
        return action;
    }

    public int getSubsetId() {
        return subsetId;
    }

    public boolean getRefreshSubsets() {
        return refreshSubsets;
    }

    public void setRefreshSubsets(boolean refreshSubsets) {
        this.refreshSubsets = refreshSubsets;
    }

    public List<TSubset> getSubsetList() {
        return subsetList;
    }

    public boolean getIsInit() {
        return isInit;
    }

    /**
     * Setter with the thrift data objects.
     */
    public void setSubsetList(List<TSubset> subsetList) {
        this.subsetList = subsetList;
        this.isInit = true;  // marks the event as initialized with a subset list
    }

    /**
     * Java data object "presentation view" of the thrift nodes.
     */
    public Subset[] getSubsets() {
        // Events that never received a list return null rather than an empty array.
        if (this.subsetList == null) {
            return null;
        }
        // A new array is built and each element converted again on every call, so callers get
        // separate objects each time.
        Subset[] subsets = new Subset[subsetList.size()];
        for (int i = 0; i < subsets.length; i++) {
            Subset subset = DataModelFactory.toSubset(subsetList.get(i));
            subsets[i] = subset;
        }
        return subsets;
    }

    /**
     * Setter for java data objects.
     */
    public void setSubsets(Subset[] src) {
        // A null argument leaves any existing list untouched, while a non-null one replaces it
        // entirely.
        if (src != null) {
            subsetList = new ArrayList<TSubset>();
            for (int i = 0; i < src.length; i++) {
                TSubset tSubset = DataModelFactory.toTSubset(src[i]);
                subsetList.add(tSubset);
            }
        }
    }

}
