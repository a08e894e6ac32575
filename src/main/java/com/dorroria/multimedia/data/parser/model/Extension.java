/*
 * Binds one extension element through XStream. Name and type come from attributes, AdInfo is built
 * as a nested object from its own attribute-only class, and Passback is kept as element text.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class Extension {

    @XStreamAlias("AdInfo")
    private AdInfo adInfo;

    @XStreamAlias("name")
    @XStreamAsAttribute
    private String name;

    /**
     * Passback is read as plain element text.
     */
    @XStreamAlias("Passback")
    private String passback;

    @XStreamAlias("type")
    @XStreamAsAttribute
    private String type;

    public Extension() {
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getName() {
        return name;
    }

    public String getPassback() {
        return passback;
    }

    public String getType() {
        return type;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassback(String passback) {
        this.passback = passback;
    }

    public void setType(String type) {
        this.type = type;
    }
}
