/*
 * Maps one companion element onto a bean through XStream annotations. Its data is split into
 * attributes (id, size, expanded size, apiFramework) and child elements (resources, click-through,
 * alt text, parameters, tracking). XStream builds the nested StaticResource and TrackingEvents
 * objects from their own annotated classes, so this class only links them. Fields whose element or
 * attribute is missing from the XML stay null.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class Companion {

    /**
     * Child element text, kept as an unparsed string.
     */
    @XStreamAlias("AdParameters")
    private String adParameters;

    @XStreamAlias("AltText")
    private String altText;

    @XStreamAlias("apiFramework")
    @XStreamAsAttribute
    private String apiFramework;

    @XStreamAlias("CompanionClickThrough")
    private String companionClickThrough;

    /**
     * Integer wrappers rather than int, so an absent attribute reads as null instead of 0. XStream
     * converts the attribute text, so a non-numeric value makes the conversion fail.
     */
    @XStreamAlias("expandedHeight")
    @XStreamAsAttribute
    private Integer expandedHeight;

    @XStreamAlias("expandedWidth")
    @XStreamAsAttribute
    private Integer expandedWidth;

    @XStreamAlias("height")
    @XStreamAsAttribute
    private Integer height;

    /**
     * HTMLResource, IFrameResource and StaticResource are separate fields, and the class does not
     * choose between them, so a reader must check each one.
     */
    @XStreamAlias("HTMLResource")
    private String htmlResource;

    @XStreamAlias("id")
    @XStreamAsAttribute
    private String id;

    @XStreamAlias("IFrameResource")
    private String iframeResource;

    /**
     * Bound through StaticResource's own converter, which takes the element text as url and
     * creativeType as an attribute.
     */
    @XStreamAlias("StaticResource")
    private StaticResource staticResource;

    /**
     * Tracking is held per companion here, whereas NonLinearAds keeps a single TrackingEvents for
     * all of its NonLinear entries.
     */
    @XStreamAlias("TrackingEvents")
    private TrackingEvents trackingEvents;

    @XStreamAlias("width")
    @XStreamAsAttribute
    private Integer width;

    public Companion() {

    }

    public String getAdParameters() {
        return adParameters;
    }

    public String getAltText() {
        return altText;
    }

    public String getApiFramework() {
        return apiFramework;
    }

    public String getCompanionClickThrough() {
        return companionClickThrough;
    }

    public Integer getExpandedHeight() {
        return expandedHeight;
    }

    public Integer getExpandedWidth() {
        return expandedWidth;
    }

    public Integer getHeight() {
        return height;
    }

    public String getHtmlResource() {
        return htmlResource;
    }

    public String getId() {
        return id;
    }

    public String getIframeResource() {
        return iframeResource;
    }

    public StaticResource getStaticResource() {
        return staticResource;
    }

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }

    public Integer getWidth() {
        return width;
    }

    public void setAdParameters(String adParameters) {
        this.adParameters = adParameters;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
    }

    public void setCompanionClickThrough(String companionClickThrough) {
        this.companionClickThrough = companionClickThrough;
    }

    public void setExpandedHeight(Integer expandedHeight) {
        this.expandedHeight = expandedHeight;
    }

    public void setExpandedWidth(Integer expandedWidth) {
        this.expandedWidth = expandedWidth;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setHtmlResource(String htmlResource) {
        this.htmlResource = htmlResource;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIframeResource(String iframeResource) {
        this.iframeResource = iframeResource;
    }

    public void setStaticResource(StaticResource staticResource) {
        this.staticResource = staticResource;
    }

    public void setTrackingEvents(TrackingEvents trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
