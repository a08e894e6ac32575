/*
 * Holds one tracking entry: the event attribute goes into event and the element text goes into
 * url.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

/**
 * url is the value field, so <Tracking event="start">text</Tracking> yields event start and url
 * text. Any field added here would become an attribute.
 */
@XStreamConverter(value = ToAttributedValueConverter.class, strings = {"url"})
public class Tracking {

    @XStreamAlias("event")
    @XStreamAsAttribute
    private String event;

    private String url;

    public Tracking() {
    }

    public String getEvent() {
        return event;
    }

    public String getUrl() {
        return url;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
