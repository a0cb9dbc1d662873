package com.eltelor.dts.client.classifier;

import java.util.Date;

/**
 * The classification status of a namespace: whether it must be classified again, and when it
 * was last classified.
 */
public class ClassifyDetail {

    private final boolean classifyRequired;
    private final Date classifiedLastAt;

    public ClassifyDetail(boolean classifyRequired, Date classifiedLastAt) {
        this.classifyRequired = classifyRequired;
        this.classifiedLastAt = classifiedLastAt;
    }

    public boolean isClassifyRequired() {
        return classifyRequired;
    }
}
