/*
 * XStream builds one instance per MediaFile element. After parsing, the only change a caller can
 * make is replacing url through setUrl, while every attribute keeps its parsed value.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * Same converter as Tracking: the element's text is the media url, and delivery, type, sizes,
 * bitrate and id come from attributes. Any field added here must be an attribute.
 */
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"url"})
public class MediaFile {

    /**
     * This is a primitive, so a MediaFile without a bitrate attribute reads as 0 and sorts before
     * the others.
     */
    @XStreamAlias("bitrate")
    @XStreamAsAttribute
    private int bitrate;

    @XStreamAlias("delivery")
    @XStreamAsAttribute
    private String delivery;

    // Boxed, unlike bitrate, so a missing height or width attribute stays null. Callers must check
    // for null before unboxing.
    @XStreamAlias("height")
    @XStreamAsAttribute
    private Integer height;

    @XStreamAlias("id")
    @XStreamAsAttribute
    private String id;

    @XStreamAlias("type")
    @XStreamAsAttribute
    private String type;

    // Not an attribute: the converter's strings entry routes the element's text here.
    private String url;

    @XStreamAlias("width")
    @XStreamAsAttribute
    private Integer width;

    public MediaFile() {
    }

    public int getBitrate() {
        return bitrate;
    }

    public String getDelivery() {
        return delivery;
    }

    public Integer getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public Integer getWidth() {
        return width;
    }

    // Lets a caller swap the media url after parsing without touching the attribute fields.
    public void setUrl(String url) {
        this.url = url;
    }
}
