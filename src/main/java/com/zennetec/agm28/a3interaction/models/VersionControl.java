package com.zennetec.agm28.a3interaction.models;

import java.io.Serializable;
import java.util.List;

/**
 * Filled by Gson from JSON in ApiService, so field names must match the JSON keys; sent as a
 * Serializable intent extra.
 */
public class VersionControl implements Serializable{ 
    
    /**
     * Keep this value fixed so instances serialized earlier can still be read after field changes.
     */
    private static final long serialVersionUID = -4742247780679235688L;

    private String device;
    private String min;
    private String actual;
    private List<String> blocked;
    
    public String getActual() {
        return actual;
    }
    /**
     * Null when the JSON has no such key, since Gson leaves missing fields unset.
     */
    public List<String> getBlocked() {
        return blocked;
    }
    public String getDevice() {
        return device;
    }
    public String getMin() {
        return min;
    }
    public void setActual(String actual) {
        this.actual = actual;
    }
    public void setBlocked(List<String> blocked) {
        this.blocked = blocked;
    }
    public void setDevice(String device) {
        this.device = device;
    }
    public void setMin(String min) {
        this.min = min;
    } 

    /**
     * Application update!
     *
     */
    public enum AppUpdate {
        /** Update of currently installed app is mandatory */
        MANDATORY, 
        /** Update of currently installed app is optional */
        OPTIONAL, 
        /** Does not need update of currently installed app */
        NONE
    }

}
