package com.eltelor.dts.common.subset;

import com.eltelor.dtsserver.types.TSubsetExpression;

/**
 * Options of a subset preview: the expression to evaluate, the subset it is compared with, the
 * most concepts returned and the kind of preview: the concepts the expression would add
 * (PREVIEW_DIFF_ADDITIONS, type 1), those it would drop (PREVIEW_DIFF_DELETIONS, type 2) or
 * all it matches (PREVIEW_FULL, type 3).
 */
public class PreviewOptions implements java.io.Serializable {

    public static final PreviewOptions PREVIEW_DIFF_ADDITIONS = new PreviewOptions(1);
    public static final PreviewOptions PREVIEW_DIFF_DELETIONS = new PreviewOptions(2);
    public static final PreviewOptions PREVIEW_FULL = new PreviewOptions(3);

    private final int previewType;
    private int subsetId;
    private int limit;
    private TSubsetExpression subsetExpressionObject;

    private PreviewOptions(int previewType) {
        this.previewType = previewType;
    }

    public int getPreviewType() {
        return previewType;
    }

    public int getSubsetId() {
        return subsetId;
    }

    public void setSubsetId(int subsetId) {
        this.subsetId = subsetId;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public TSubsetExpression getSubsetExpressionObject() {
        return subsetExpressionObject;
    }

    public void setSubsetExpressionObject(TSubsetExpression expression) {
        this.subsetExpressionObject = expression;
    }
}
