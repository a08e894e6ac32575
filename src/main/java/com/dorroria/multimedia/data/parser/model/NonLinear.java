/*
 * Binds one NonLinear element through XStream. Size, expanded size, scaling flags, id,
 * apiFramework and minimum duration are attributes on its start tag, while the resources,
 * click-through and ad parameters are child elements. NonLinearAds gathers several of these into a
 * list. Each field left out of the XML stays null, including the Boolean and Integer ones, so
 * readers cannot rely on defaults.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class NonLinear {

    @XStreamAlias("AdParameters")
    private String adParameters;

    @XStreamAlias("apiFramework")
    @XStreamAsAttribute
    private String apiFramework;

    /**
     * Integer wrappers keep absent dimensions null. XStream parses the attribute text, so
     * width="300" becomes 300, and a non-numeric value makes the conversion fail.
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
     * As in Companion, the three resource kinds are independent fields and nothing here picks one,
     * so a reader checks HTMLResource, IFrameResource and StaticResource in turn.
     */
    @XStreamAlias("HTMLResource")
    private String htmlResource;

    @XStreamAlias("id")
    @XStreamAsAttribute
    private String id;

    @XStreamAlias("IFrameResource")
    private String iframeResource;

    /**
     * Boolean rather than boolean, so a missing attribute is null and can be told apart from an
     * explicit false. For example, maintainAspectRatio="true" yields true, and leaving the
     * attribute out leaves the field null.
     */
    @XStreamAlias("maintainAspectRatio")
    @XStreamAsAttribute
    private Boolean maintainAspectRatio;

    /**
     * minSuggestedDuration stays as the attribute's raw text rather than a parsed time.
     */
    @XStreamAlias("minSuggestedDuration")
    @XStreamAsAttribute
    private String minSuggestedDuration;

    /**
     * NonLinearClickThrough is read as plain element text.
     */
    @XStreamAlias("NonLinearClickThrough")
    private String nonLinearClickThrough;

    /**
     * Same rule as maintainAspectRatio: null when absent, otherwise the converted attribute text.
     */
    @XStreamAlias("scalable")
    @XStreamAsAttribute
    private Boolean scalable;

    @XStreamAlias("StaticResource")
    private StaticResource staticResource;

    @XStreamAlias("width")
    @XStreamAsAttribute
    private Integer width;

    public NonLinear() {
    }

    public String getAdParameters() {
        return adParameters;
    }

    public String getApiFramework() {
        return apiFramework;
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

    public Boolean getMaintainAspectRatio() {
        return maintainAspectRatio;
    }

    public String getMinSuggestedDuration() {
        return minSuggestedDuration;
    }

    public String getNonLinearClickThrough() {
        return nonLinearClickThrough;
    }

    public Boolean getScalable() {
        return scalable;
    }

    public StaticResource getStaticResource() {
        return staticResource;
    }

    public Integer getWidth() {
        return width;
    }

    public void setAdParameters(String adParameters) {
        this.adParameters = adParameters;
    }

    public void setApiFramework(String apiFramework) {
        this.apiFramework = apiFramework;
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

    public void setMaintainAspectRatio(Boolean maintainAspectRatio) {
        this.maintainAspectRatio = maintainAspectRatio;
    }

    public void setMinSuggestedDuration(String minSuggestedDuration) {
        this.minSuggestedDuration = minSuggestedDuration;
    }

    public void setNonLinearClickThrough(String nonLinearClickThrough) {
        this.nonLinearClickThrough = nonLinearClickThrough;
    }

    public void setScalable(Boolean scalable) {
        this.scalable = scalable;
    }

    public void setStaticResource(StaticResource staticResource) {
        this.staticResource = staticResource;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
