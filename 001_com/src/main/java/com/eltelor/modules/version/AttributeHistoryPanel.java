/*
 * Swing panel laid out with BorderLayout that holds a field of a private JTable subclass adding no
 * behavior of its own.
 */
package com.eltelor.modules.version;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Panel for viewing attribute history information.
 */
public class AttributeHistoryPanel extends JPanel
{
    private HistoryTable table;
    
    AttributeHistoryPanel()
    {
        super(new BorderLayout());
    }


    private class HistoryTable extends JTable
    {
    }
}
