/*
 * Container that XStream fills from a TrackingEvents element. Callers read the pixels only through
 * the getter.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

/**
 * VAST TrackingEvents element: one Tracking entry per event pixel, with no further wrapper.
 */
public class TrackingEvents {

    /**
     * XStreamImplicit lets each Tracking child append to this list directly, in document order.
     */
    @XStreamAlias("Tracking")
    @XStreamImplicit
    private ArrayList<Tracking> trackings = new ArrayList<>();

    public TrackingEvents() {
    }

    public ArrayList<Tracking> getTrackings() {
        return trackings;
    }
}
