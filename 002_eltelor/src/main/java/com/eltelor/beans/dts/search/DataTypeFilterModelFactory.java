/*
 * Hands out DataTypeFilterModel instances and gives stored settings only to names on a fixed list.
 */
package com.eltelor.beans.dts.search;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Factory that releases predefined Namespace Type Filters
 * 
 */
public final class DataTypeFilterModelFactory {
    private static ArrayList modelList = new ArrayList(Arrays.asList(new String [] {"SubsetListView"}));
    
    public static DataTypeFilterModel createModel(String modelName) {
        // Unknown names, null included, get a model that never loads or saves settings.
        if (!modelList.contains(modelName))
            return new DataTypeFilterModel();
        
        return new DataTypeFilterModel(modelName);
    }    
}
