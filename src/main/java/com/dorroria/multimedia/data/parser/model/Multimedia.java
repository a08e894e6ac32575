/*
 * Binds one multimedia element of a dataViewer document, using XStream aliases to map element
 * names such as descripcion and nombre onto differently named fields. Text fields hold the element
 * text as is. The two file entries are separate MultimediaFile objects built from the same class.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class Multimedia {

    /**
     * The field names differ from the XML names. Renaming a field here leaves parsing intact, but
     * changing an alias string changes which element is read.
     */
    @XStreamAlias("aspecto")
    private String aspect;

    @XStreamAlias("clasificacion")
    private String clasification;

    @XStreamAlias("descripcion")
    private String description;

    @XStreamAlias("info")
    private String info;

    /**
     * archivoMultimedia and archivoMultimediaMaxi share the MultimediaFile type, so both carry an
     * alt and a file value. Either may be null when its element is missing.
     */
    @XStreamAlias("archivoMultimedia")
    private MultimediaFile multimediaFile;

    @XStreamAlias("archivoMultimediaMaxi")
    private MultimediaFile multimediaFileMaxi;

    @XStreamAlias("nombre")
    private String name;

    @XStreamAlias("seccion")
    private String section;

    @XStreamAlias("urlShared")
    private String urlShared;

    public Multimedia() {
    }

    public String getAspect() {
        return aspect;
    }

    public String getClasification() {
        return clasification;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }

    public MultimediaFile getMultimediaFile() {
        return multimediaFile;
    }

    public MultimediaFile getMultimediaFileMaxi() {
        return multimediaFileMaxi;
    }

    public String getName() {
        return name;
    }

    public String getSection() {
        return section;
    }

    public String getUrlShared() {
        return urlShared;
    }

    public void setAspect(String aspect) {
        this.aspect = aspect;
    }

    public void setClasification(String clasification) {
        this.clasification = clasification;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setMultimediaFile(MultimediaFile multimediaFile) {
        this.multimediaFile = multimediaFile;
    }

    public void setMultimediaFileMaxi(MultimediaFile multimediaFileMaxi) {
        this.multimediaFileMaxi = multimediaFileMaxi;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setUrlShared(String urlShared) {
        this.urlShared = urlShared;
    }
}
