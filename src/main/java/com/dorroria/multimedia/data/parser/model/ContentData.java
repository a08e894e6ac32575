/*
 * Root of a dataViewer document. XStream maps the dataViewer element onto this class and builds
 * the nested Multimedias and UrlContent objects from their annotated classes. Readers reach the
 * media details through getMultimedias and the video addresses through getUrlContent.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("dataViewer")
public class ContentData {

    @XStreamAlias("multimedias")
    private Multimedias multimedias;

    /**
     * These two fields have no alias, so they map to child elements named exactly numeroCapitulo
     * and numeroTemporada.
     */
    private Integer numeroCapitulo;
    private Integer numeroTemporada;

    @XStreamAlias("url")
    private UrlContent urlContent;

    public ContentData() {
    }

    public Multimedias getMultimedias() {
        return multimedias;
    }

    public Integer getNumeroCapitulo() {
        return numeroCapitulo;
    }

    public Integer getNumeroTemporada() {
        return numeroTemporada;
    }

    public UrlContent getUrlContent() {
        return urlContent;
    }

    public void setMultimedias(Multimedias multimedias) {
        this.multimedias = multimedias;
    }

    public void setNumeroCapitulo(Integer numeroCapitulo) {
        this.numeroCapitulo = numeroCapitulo;
    }

    public void setNumeroTemporada(Integer numeroTemporada) {
        this.numeroTemporada = numeroTemporada;
    }

    public void setUrlContent(UrlContent urlContent) {
        this.urlContent = urlContent;
    }
}
