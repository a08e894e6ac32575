/*
 * Plain serializable bean filled through setters. No field is checked or derived, so callers must
 * expect null for any value not yet set.
 */
package com.norrarex.trespuntocero.core.model.android;

import java.io.Serializable;

/**
 * One broadcast of a program. Start and end are epoch milliseconds, boxed and null until set.
 */
public class BroadcastADTO implements Serializable {
    /**
     * Fixed so that serialized instances stay compatible while the fields stay the same.
     */
    private static final long serialVersionUID = -6605237714312869158L;

    private String id;
    private String programId;
    /**
     * Boxed so that an unset time stays null. Unboxing it into a long before it is set throws
     * NullPointerException.
     */
    private Long startDate;
    private Long endDate;

    public Long getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public String getProgramId() {
        return programId;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }
}
