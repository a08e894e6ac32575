/*
 * Reads a StaticResource element whose text becomes url and whose creativeType is an attribute.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * url is named as the value field, so it takes the element's text and every other field becomes an
 * attribute. For example, <StaticResource creativeType="image/png">text</StaticResource> gives
 * creativeType image/png and url text.
 */
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"url"})
public class StaticResource {

    @XStreamAlias("creativeType")
    @XStreamAsAttribute
    private String creativeType;

    private String url;

    public StaticResource() {
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getUrl() {
        return url;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
