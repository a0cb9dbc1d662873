/*
 * Paints diff table cells with one reused JLabel whose role, row header or data cell, is fixed in
 * the constructor. Each call to getTableCellRendererComponent restyles and returns that same
 * label. Row headers show the text, a tooltip, an optional icon from the model and the table
 * header's colours. Data cells get their colours from the model's getCellDiff code and their
 * tooltip from the model. The model is read on every paint, so passing a null model causes a
 * NullPointerException.
 */
package com.eltelor.beans.apeldiff;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

class DiffCellRenderer extends JLabel implements TableCellRenderer {
	
	public static final int ROW_HEADER = 0;
	public static final int CELL = 1;
	
	private int m_iType;

	//this is needed to get images/text from the original model
	private ApelDiffModel m_pADM = null;  
        
	public DiffCellRenderer(int iType, ApelDiffModel pADM) {
		super();
		
		m_iType = iType;
		m_pADM = pADM;
		
		// Uses the header font for both roles; ApelDiffView measures text with this font to size
		// rows and columns.
		setFont(UIManager.getFont("TableHeader.font"));
			setOpaque(true);

		switch(m_iType)
		{
			case ROW_HEADER:
			
				setVerticalAlignment(SwingConstants.CENTER);
				// With icons, left alignment keeps the icon and the text together at the left
				// edge; without them the label is centred.
				if(pADM.hasRowHeaderIcons())
					setHorizontalAlignment(SwingConstants.LEFT);
				else
					setHorizontalAlignment(SwingConstants.CENTER);
				setOpaque(true);
				
				Border border = UIManager.getBorder("TableHeader.cellBorder");
				// Adds a 1-pixel left gap inside the header border so the text does not touch it.
				Border margin = new EmptyBorder(0, 1, 0, 0);
				setBorder(new CompoundBorder(border, margin));
				
				break;
			
			case CELL:

				setVerticalAlignment(SwingConstants.CENTER);
				setHorizontalAlignment(SwingConstants.LEFT);
				setBorder(new EmptyBorder(1, 2, 1, 1));
				
				break;
		}
	}
	
	public Component getTableCellRendererComponent(JTable table, Object
		value, boolean isSelected, boolean hasFocus, int row, int column) 
		{
		
		switch(m_iType)
		{
			case ROW_HEADER:

				// A null value shows as empty text, and an empty label gets no tooltip.
				setText( (value == null) ? "" : value.toString() );
				if ( this.getText().length() > 0 )
					this.setToolTipText(this.getText());
				else
					this.setToolTipText(null);
					
				//only show an icon when the model provides row header icons
				if(m_pADM.hasRowHeaderIcons())
					setIcon(m_pADM.getRowHeaderIcon(row));
				else
					setIcon(null);
				
				setForeground(table.getTableHeader().getForeground());
				setBackground(table.getTableHeader().getBackground());
				
				break;
			
			case CELL:

				ApelDiffModel pADM = null;
				int iDiff = 0;
				
				// The colour comes from the model's diff code, not from the value being drawn.
				iDiff = m_pADM.getCellDiff(row, column);
				
				setIcon(null);
				
				switch(iDiff)
				{
					case ApelDiffModel.SAME:
						
						setBackground(Color.white);
						setForeground(Color.black);
				
						break;
			    
					case ApelDiffModel.NEW:
						
						setBackground(Color.green);
						setForeground(Color.black);
						break;
			    
					case ApelDiffModel.CHANGED:
						
						setBackground(Color.red);
						setForeground(Color.white);
						break;
			    
					case ApelDiffModel.DELETED:
						
						setBackground(Color.blue);
						setForeground(Color.white);
						break;
			    
				    // The label is shared, so an unknown code keeps whatever colours the
				    // previously painted cell left.
				    default:
				    	
				    	break;
				}
				
				
				setText( (value == null) ? "" : value.toString() );
				this.setToolTipText(m_pADM.getTooltipTextValueAt(row, column));
					
				// The focused cell uses the system caption colours in place of its diff colour.
				if (hasFocus) {    
					setBackground(SystemColor.activeCaption);
			    	setForeground(SystemColor.activeCaptionText);
				}
				
				break;

		}
		
		return this;
	}
}
