/*
 * An event whose source is the clicked tree node and which also carries the mouse event behind the
 * click.
 */
package com.eltelor.beans.apeltree;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public class ApelTreeEvent extends EventObject
{
    private MouseEvent me;

    public ApelTreeEvent(Object source, MouseEvent me)
    {
	super(source);
	this.me = me;
    }

    public MouseEvent getMouseEvent()
    {
	return me;
    }
}
