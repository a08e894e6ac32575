/*
 * Holds an inline ad as bound by XStream. Title, system, description and survey are element text,
 * Creatives and Extensions are nested objects, and Error and Impression entries are repeated
 * elements gathered into lists. The lists start empty when the object is made through its
 * constructor. The getters hand back those same list objects, so changes made by callers show in
 * this instance.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

public class InLine {

    @XStreamAlias("AdSystem")
    private String adSystem;

    @XStreamAlias("AdTitle")
    private String adTitle;

    @XStreamAlias("Creatives")
    private Creatives creatives;

    @XStreamAlias("Description")
    private String description;

    /**
     * Implicit collection: the entries are repeated elements directly inside InLine, with no
     * wrapping element around them.
     */
    @XStreamAlias("Error")
    @XStreamImplicit
    private List<Error> errors = new ArrayList<>();

    @XStreamAlias("Extensions")
    private Extensions extensions;

    @XStreamAlias("Impression")
    @XStreamImplicit
    private List<Impression> impressions = new ArrayList<>();

    @XStreamAlias("Survey")
    private String survey;

    public InLine() {
    }

    public String getAdSystem() {
        return adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public Creatives getCreatives() {
        return creatives;
    }

    public String getDescription() {
        return description;
    }

    public List<Error> getErrors() {
        return errors;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    public List<Impression> getImpressions() {
        return impressions;
    }

    public String getSurvey() {
        return survey;
    }

    public void setAdSystem(String adSystem) {
        this.adSystem = adSystem;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setCreatives(Creatives creatives) {
        this.creatives = creatives;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrors(List<Error> errors) {
        this.errors = errors;
    }

    public void setExtensions(Extensions extensions) {
        this.extensions = extensions;
    }

    /**
     * Takes an ArrayList even though the field and getter use List, so callers holding another
     * List type must copy it first.
     */
    public void setImpressions(ArrayList<Impression> impressions) {
        this.impressions = impressions;
    }

    public void setSurvey(String survey) {
        this.survey = survey;
    }
}
