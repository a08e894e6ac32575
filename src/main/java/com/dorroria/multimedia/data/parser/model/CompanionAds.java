/*
 * Container that XStream fills from a CompanionAds element. Callers reach the companions only
 * through the getter.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

/**
 * VAST CompanionAds element: its repeated Companion children collect in one implicit list.
 */
public class CompanionAds {

    /**
     * XStreamImplicit drops the wrapping list element, so each Companion child is added here
     * directly, in document order.
     */
    @XStreamAlias("Companion")
    @XStreamImplicit
    private ArrayList<Companion> companions = new ArrayList<>();

    public CompanionAds() {
    }

    public ArrayList<Companion> getCompanions() {
        return companions;
    }
}
