/*
 * Holds one parsed ad of a VAST document. XStream fills the annotated fields, and the getters only
 * read them, since nothing in this class writes them afterwards.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

/**
 * VAST Ad element. The id comes from its attribute; an ad holds either an InLine or a Wrapper
 * child, and the other one stays null.
 */
public class Ad {

    /**
     * XStreamAsAttribute makes XStream read this value from the Ad element's attribute rather than
     * from a child element.
     */
    @XStreamAlias("id")
    @XStreamAsAttribute
    private String id;

    @XStreamAlias("InLine")
    private InLine inLine;

    @XStreamAlias("Wrapper")
    private Wrapper wrapper;

    public Ad() {
    }

    public String getId() {
        return id;
    }

    public InLine getInLine() {
        return inLine;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }
}
