package com.eltelor.common;

/**
 * Marks a component that shows the stages and progress of a long running session.
 */
public interface SessionMgr {
}
