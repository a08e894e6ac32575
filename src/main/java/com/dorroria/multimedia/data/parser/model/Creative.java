/*
 * Binds one creative element through XStream: id, AdID and sequence are attributes, and the
 * Linear, NonLinearAds and CompanionAds children become nested objects. Each child field is null
 * when its element is absent, so readers must test which of the three is present before using it.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class Creative {

    /**
     * The attribute name is AdID with these capitals, and XStream matches aliases
     * case-sensitively.
     */
    @XStreamAlias("AdID")
    @XStreamAsAttribute
    private String adID;

    @XStreamAlias("CompanionAds")
    private CompanionAds companionAds;

    @XStreamAlias("id")
    @XStreamAsAttribute
    private String id;

    @XStreamAlias("Linear")
    private Linear linear;

    @XStreamAlias("NonLinearAds")
    private NonLinearAds nonLinearAds;

    /**
     * Integer, so an absent sequence stays null. XStream parses the attribute text, and a
     * non-numeric value makes the conversion fail.
     */
    @XStreamAlias("sequence")
    @XStreamAsAttribute
    private Integer sequence;

    public Creative() {
    }

    public String getAdID() {
        return adID;
    }

    public CompanionAds getCompanionAds() {
        return companionAds;
    }

    public String getId() {
        return id;
    }

    public Linear getLinear() {
        return linear;
    }

    public NonLinearAds getNonLinearAds() {
        return nonLinearAds;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public void setCompanionAds(CompanionAds companionAds) {
        this.companionAds = companionAds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinear(Linear linear) {
        this.linear = linear;
    }

    public void setNonLinearAds(NonLinearAds nonLinearAds) {
        this.nonLinearAds = nonLinearAds;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }
}
