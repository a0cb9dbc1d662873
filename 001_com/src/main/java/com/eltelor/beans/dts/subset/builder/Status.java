/*
 * Maps the subset builder's status choices onto server item statuses. ALL stands for no status
 * restriction and so carries null.
 */
package com.eltelor.beans.dts.subset.builder;

import com.eltelor.dtsserver.types.TItemStatus;

/**
* <code>Status</code> represents the status of concept item in
* a subset.
*/
public enum Status {
    ALL(null),
    ACTIVE(TItemStatus.ACTIVE),
    INACTIVE(TItemStatus.INACTIVE),
    DELETED(TItemStatus.DELETED);

    private TItemStatus itemStatus;

    private Status(TItemStatus status) {
        itemStatus = status;
    }

    public TItemStatus getTItemStatus() {
        return itemStatus;
    }

    public static Status getStatus(TItemStatus tstatus) {
        // A null server status means no restriction and reads back as ALL. Any status other than
        // ACTIVE or INACTIVE falls through to DELETED.
        if (tstatus == null) {
            return ALL;
        } else {
            switch (tstatus) {
                case ACTIVE:
                    return ACTIVE;
                case INACTIVE:
                    return INACTIVE;
                default:
                    return DELETED;
            }
        }
    }

    /**
     * In the reverse direction, ALL and a null argument both give null.
     */
    public static TItemStatus getTItemStatus(Status status) {
        if (status == ACTIVE) {
            return TItemStatus.ACTIVE;
        } else if (status == DELETED) {
            return TItemStatus.DELETED;
        } else if (status == INACTIVE) {
            return TItemStatus.INACTIVE;
        } else if (status == ALL) {
            return null;
        }
        return null;
    }
}
