/*
 * Callback that receives the ids of the nodes forming one detected cycle.
 */
package com.eltelor.common.util.graph;

import java.util.List;

public interface GraphCycleHandler {
    void handleCycle(List<Long> ids);
}
