package com.norrarex.trespuntocero.core.model.android;

import java.io.Serializable;

/**
 * Count of items for one broadcast id.
 */
public class HistoryCountADTO implements Serializable {
    private static final long serialVersionUID = 92904661120684689L;
    
    private String broadcastId;
    /**
     * Defaults to 0, so an unset count looks the same as a real zero.
     */
    private int count;

    public String getBroadcastId() {
        return broadcastId;
    }

    public int getCount() {
        return count;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
