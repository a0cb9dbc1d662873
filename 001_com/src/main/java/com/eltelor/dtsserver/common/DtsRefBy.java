package com.eltelor.dtsserver.common;

/**
 * How a DTS object is referenced: by its id, its name or its code.
 */
public enum DtsRefBy {
	ID, NAME, CODE
}
