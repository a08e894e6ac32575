/*
 * Maps one ClickTracking element to an object that XStream fills and callers only read, as there
 * are no setters.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * Click tracking pixel: the element's text goes into url and the optional id comes from its
 * attribute.
 */
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"url"})
public class ClickTracking {

    @XStreamAlias("id")
    @XStreamAsAttribute
    private String id;

    // Named in the converter's strings, so it receives the element body instead of an attribute.
    // Renaming the field means changing the annotation too.
    private String url;

    public ClickTracking() {
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
