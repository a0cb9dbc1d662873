package com.eltelor.beans.apelwell;

/**
 * Manager of the wells an ApelWellPanel shows; a tree editor's manager is also its wells' manager.
 */
public interface ApelWellMgr {
}
