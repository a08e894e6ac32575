/*
 * Maps one Impression element for XStream. There are no setters, so both values stay as parsed.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * Impression pixel: the element's text goes into url and the optional id comes from its
 * attribute. The url is kept as raw text, surrounding whitespace included.
 */
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"url"})
public class Impression {

    // Read from the attribute, so it stays null when the element has no id attribute.
    @XStreamAlias("id")
    @XStreamAsAttribute
    private String id;

    // Receives the element body because the converter's strings name this field. Callers that
    // build requests from it may need to trim it first.
    private String url;

    public Impression() {
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
