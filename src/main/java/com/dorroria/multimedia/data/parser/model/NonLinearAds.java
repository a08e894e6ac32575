/*
 * Collects the NonLinear elements of a creative into a list, alongside one TrackingEvents object
 * shared by the whole group.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

public class NonLinearAds {


    /**
     * Implicit collection with no initializer, so the list is null until XStream or setNonLinear
     * fills it, and readers should check for null.
     */
    @XStreamAlias("NonLinear")
    @XStreamImplicit
    ArrayList<NonLinear> nonLinear;

    @XStreamAlias("TrackingEvents")
    private TrackingEvents trackingEvents;

    public NonLinearAds() {
    }

    public ArrayList<NonLinear> getNonLinear() {
        return nonLinear;
    }

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }

    public void setNonLinear(ArrayList<NonLinear> nonLinear) {
        this.nonLinear = nonLinear;
    }

    public void setTrackingEvents(TrackingEvents trackingEvents) {
        this.trackingEvents = trackingEvents;
    }
}
