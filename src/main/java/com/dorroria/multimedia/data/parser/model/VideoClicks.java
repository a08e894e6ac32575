/*
 * Holds the click data of one parsed XML element. It has one ClickThrough text, zero or more
 * ClickTracking entries and one CustomClick text, each bound to its element name by XStream
 * annotations.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

public class VideoClicks {

    @XStreamAlias("ClickThrough")
    private String clickThrough;

    /**
     * This is an implicit collection: each repeated ClickTracking element is added here directly,
     * with no wrapping element. The list starts empty rather than null.
     */
    @XStreamAlias("ClickTracking")
    @XStreamImplicit
    private ArrayList<ClickTracking> clickTrackings = new ArrayList<>();

    @XStreamAlias("CustomClick")
    private String customClick;

    public String getClickThrough() {
        return clickThrough;
    }

    public ArrayList<ClickTracking> getClickTrackings() {
        return clickTrackings;
    }

    public String getCustomClick() {
        return customClick;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public void setClickTrackings(ArrayList<ClickTracking> clickTrackings) {
        this.clickTrackings = clickTrackings;
    }

    public void setCustomClick(String customClick) {
        this.customClick = customClick;
    }
}
