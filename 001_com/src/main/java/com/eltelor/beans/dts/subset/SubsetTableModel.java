package com.eltelor.beans.dts.subset;

import com.eltelor.beans.dts.plugin.DTSAppManager;
import com.eltelor.beans.dts.querymanager.SubsetTaskHandler;
import com.eltelor.common.log4j.Categories;
import com.eltelor.dts.client.DTSException;
import com.eltelor.dts.client.events.SubsetEvent;
import com.eltelor.dts.client.events.SubsetListener;
import com.eltelor.dts.client.subset.SubsetQuery;
import com.eltelor.dts.common.DataTypeFilter;
import com.eltelor.dts.common.subset.Subset;
import com.eltelor.dts.common.subset.SubsetDescriptor;
import com.eltelor.dts.util.logger.LoggerForListeners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table rows are the subsets currently loaded. Server subset events update or remove single rows
 * in place.
 */
public class SubsetTableModel
    extends AbstractTableModel
    implements SubsetListener
{

    private DataTypeFilter filter;

    /**
     * Holds Subset instances in the order the search returned them. The row index is the list
     * index.
     */
    private ArrayList subsets = new ArrayList();
    /**
     * Each entry is {column name, column class}. The order must match the cases in getValueAt.
     */
    private Object columns[][] = {
        {"Name", String.class},
        {"Concept Count", Integer.class},
        {"Modified Date", Date.class},
        {"Current", Boolean.class}
    };

    /**
     * Get the currently specified Class type for a
     * column in the model.
     *
     * @param colIndex Zero-based column index identifier.
     *
     * @return The Class type for the column specified
     * by <i>colIndex</i>.
     */
    public Class getColumnClass(int colIndex)
    {
        return (Class)columns[colIndex][1];
    }

    /**
     * Get the name associated with the column
     * specified by <i>colIndex</i>.
     *
     * @param colIndex Zero-based column index identifier.
     *
     * @return The column name.
     */
    public String getColumnName(int colIndex)
    {
        return (String)columns[colIndex][0];
    }

    /**
     * Returns the number of columns in the model.
     *
     * @return The supported column count.
     */
    public int getColumnCount()
    {
        return columns.length;
    }

    /**
     * Returns the number of rows in the model
     *
     * @return The rows count.
     */
    public int getRowCount()
    {
        return subsets.size();
    }

    /**
     * Returns the value at the row and column
     * specified by indices <i>rowIndex</i> and
     * <i>columnIndex</i>.
     *
     * @param rowIndex Zero-based row index identifier.
     * @param columnIndex Zero-based column index identifier.
     *
     * @return The model value.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Subset si = (Subset)subsets.get(rowIndex);
        // An unknown column index yields an empty string.
        Object val = "";
        switch (columnIndex) {
            case 0:
                val = si.getName();
                break;
            case 1:
                val = new Integer(si.getConceptCount());
                break;
            case 2:
                val = new Date(si.getModifiedTime());
                break;
            case 3:
                // True when the subset has not changed since its data was created. For example,
                // modified 1000 and created 1200 gives true, while modified 1500 gives false. The
                // created time must not be null.
                val = new Boolean(si.getModifiedTime() <= si.getDataCreatedTime().longValue());
                break;
        }
        return val;
    }

    /**
     * Get the Subset object at position <i>rowIndex</i>.
     *
     * @param rowIndex The position index.
     *
     * @return The Subset instance, or null if the index is out of range.
     */
    public Subset getSubsetAt(int rowIndex)
    {
        if ((rowIndex >= 0) && (rowIndex < subsets.size())) {
            return (Subset)subsets.get(rowIndex);
        }
        else {
            return null;
        }
    }

    /**
     * Set the data type filter for this model.
     *
     * @param filter The data type filter.
     */
    public void setFilter(DataTypeFilter filter)
    {
        this.filter = filter;
    }

    /**
     * Refresh the table model of a particular subset id.
     *
     * @param subsetId the subset identifier.
     *
     * @throws com.eltelor.dts.client.DTSException upon
     * failure to reload the data.
     */
    public void refresh(int subsetId)
        throws DTSException
    {
        // Fields are copied into the existing row object, so its index and any references to it
        // stay valid. An id that is not loaded changes nothing.
        SubsetQuery sq = DTSAppManager.getDtsQuery().getSubsetQuery();
        Subset subset = sq.fetch(subsetId);
        for (int i=0; i<subsets.size(); i++) {
            Subset subsetItem = (Subset)subsets.get(i);
            if (subsetItem.getId() == subset.getId()) {
                subsetItem.setName(subset.getName());
                subsetItem.setExpression(subset.getExpression());
                subsetItem.setModifiedBy(subset.getModifiedBy());
                subsetItem.setModifiedTime(subset.getModifiedTime());
                subsetItem.setConceptCount(subset.getConceptCount());
                subsetItem.setDataCreatedTime(subset.getDataCreatedTime());

                fireTableRowsUpdated(i, i);
                return;
            }
        }
   }


    /**
     * Update the table model with data fetched from the
     * server.
     */
    public void refresh()
    {
        try {
            // The list is cleared before fetching, so a failed fetch leaves the model empty.
            subsets.clear();
            SubsetDescriptor sd = new SubsetDescriptor(false, true);

            Subset[] items = SubsetTaskHandler.find(filter, sd);

            subsets.addAll(Arrays.asList(items));

            fireTableDataChanged();
        }
        catch (DTSException e) {
            Categories.ui().warn("Error loading subsets data", e);
        }
    }

    /**
     * Callback to handle any terminology-server side
     * actions.
     *
     * @param se The SubsetEvent instance.
     */
    public void subsetActionOccurred(final SubsetEvent se)
    {
        // Server events can arrive off the Swing thread. The list change and table events are
        // therefore run on the event dispatch thread. Errors there are logged, not thrown back to
        // the caller.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                try {
                    LoggerForListeners.get().debug("Processing subset action");
                    handleSubsetAction(se);
                    Categories.ui().debug("Completed SubsetListener.subsetActionOccurred()");
                } catch (Exception e) {
                    Categories.ui().warn("Error while processing subset action", e);
                }
            }
        });
    }


    private void handleSubsetAction(SubsetEvent se)
        throws DTSException
    {
        // Action values other than ACTION_MODIFY and ACTION_DELETE are ignored.
        int action = se.getAction();
        int subsetId = se.getSubsetId();

        if (action == SubsetEvent.ACTION_MODIFY) {
            refresh(subsetId);
        }
        else if (action == SubsetEvent.ACTION_DELETE) {

            // Only the first row with this id is removed, and the deletion event carries that
            // row's index.
            for (int i=0; i<subsets.size(); i++) {
                Subset subsetItem = (Subset)subsets.get(i);
                if (subsetItem.getId() == subsetId) {
                    subsets.remove(i);
                    fireTableRowsDeleted(i, i);
                    return;
                }
            }
        }
    }



}
