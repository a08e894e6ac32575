/*
 * Groups one multimedia entry with a relacionados element for ContentData, and XStream builds both
 * nested objects from their classes.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class Multimedias {

    @XStreamAlias("multimedia")
    private Multimedia multimedia;

    /**
     * A single field, so it holds only one relacionados element under multimedias.
     */
    @XStreamAlias("relacionados")
    private Relacionados relacionados;

    public Multimedias() {
    }

    public Multimedia getMultimedia() {
        return multimedia;
    }

    public Relacionados getRelacionados() {
        return relacionados;
    }

    public void setMultimedia(Multimedia multimedia) {
        this.multimedia = multimedia;
    }

    public void setRelacionados(Relacionados relacionados) {
        this.relacionados = relacionados;
    }
}
