package com.eltelor.dts.common.subset;

import com.eltelor.dtsserver.common.DtsDataUtil;
import com.eltelor.dtsserver.types.DtsSubsetExpression;
import com.eltelor.dtsserver.types.TSubsetExpression;

/**
 * Subset helpers for the client side.
 */
public class SubsetUtil {

    /**
     * @return the expression in the XML form the server stores (a DtsSubsetExpression document)
     */
    public static String toExpressionXML(TSubsetExpression expression) {
        DtsSubsetExpression doc = new DtsSubsetExpression();
        doc.setExpression(expression);
        return DtsDataUtil.createDtsSubsetExpressionXML(doc);
    }
}
