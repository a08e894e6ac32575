/*
 * Serializable holder of one string, null until setValue is called.
 */
package com.norrarex.trespuntocero.core.model.android;

import java.io.Serializable;

/**
 * Result of a quiz or rating for this device, as text ready to show.
 */
public class ResultValueADTO implements Serializable {
    private static final long serialVersionUID = 2290446017152907786L;

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
