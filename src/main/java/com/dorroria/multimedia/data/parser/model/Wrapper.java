/*
 * Holds one parsed Wrapper element: the ad system name, the Creatives and Extensions children,
 * repeated Error and Impression entries and the VASTAdTagURI text. Each field is bound to its
 * element name by an XStream alias.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

public class Wrapper {

    @XStreamAlias("AdSystem")
    private String adSystem;

    @XStreamAlias("Creatives")
    private Creatives creatives;

    /**
     * Error and Impression are implicit collections: their repeated elements sit directly inside
     * Wrapper and are gathered into these lists, which start empty rather than null.
     */
    @XStreamAlias("Error")
    @XStreamImplicit
    private ArrayList<Error> errors = new ArrayList<>();

    @XStreamAlias("Extensions")
    private Extensions extensions;

    @XStreamAlias("Impression")
    @XStreamImplicit
    private ArrayList<Impression> impressions = new ArrayList<>();

    @XStreamAlias("VASTAdTagURI")
    private String vastAdTagURI;

    public String getAdSystem() {
        return adSystem;
    }

    public Creatives getCreatives() {
        return creatives;
    }

    public ArrayList<Error> getErrors() {
        return errors;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    public ArrayList<Impression> getImpressions() {
        return impressions;
    }

    public String getVastAdTagURI() {
        return vastAdTagURI;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public void setCreatives(Creatives creatives) {
        this.creatives = creatives;
    }

    /**
     * The list setters replace the list reference outright, so passing null makes the matching
     * getter return null instead of an empty list.
     */
    public void setErrors(ArrayList<Error> errors) {
        this.errors = errors;
    }

    public void setExtensions(Extensions extensions) {
        this.extensions = extensions;
    }

    public void setImpressions(ArrayList<Impression> impressions) {
        this.impressions = impressions;
    }

    public void setVastAdTagURI(String vastAdTagURI) {
        this.vastAdTagURI = vastAdTagURI;
    }
}
