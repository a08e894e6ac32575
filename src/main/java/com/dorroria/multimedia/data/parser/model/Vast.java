/*
 * Root of a VAST document for XStream: it binds the VAST element's version attribute and its one
 * Ad child element.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("VAST")
public class Vast {

    @XStreamAlias("Ad")
    private Ad ad;

    /**
     * version stays a string, so its format is not checked when reading.
     */
    @XStreamAlias("version")
    @XStreamAsAttribute
    private String version;

    public Ad getAd() {
        return ad;
    }

    public String getVersion() {
        return version;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
