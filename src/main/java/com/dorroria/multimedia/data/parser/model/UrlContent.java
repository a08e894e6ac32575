/*
 * Binds the url element of a dataViewer document, keeping each child as text under a field name
 * that differs from its element name.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class UrlContent {

    /**
     * urlVideoFlv maps to urlFlvVideo and urlVideoMp4 maps to urlMp4Video, with the word order
     * swapped, so anything matching by element name must use the alias strings.
     */
    @XStreamAlias("urlVideoFlv")
    private String urlFlvVideo;

    @XStreamAlias("urlHttpVideo")
    private String urlHttpVideo;

    /**
     * The urlImg element is stored in urlMainDomain, and callers read it through getUrlMainDomain.
     */
    @XStreamAlias("urlImg")
    private String urlMainDomain;

    @XStreamAlias("urlVideoMp4")
    private String urlMp4Video;

    @XStreamAlias("urlSmil")
    private String urlSmil;

    public UrlContent() {
    }

    public String getUrlFlvVideo() {
        return urlFlvVideo;
    }

    public String getUrlHttpVideo() {
        return urlHttpVideo;
    }

    public String getUrlMainDomain() {
        return urlMainDomain;
    }

    public String getUrlMp4Video() {
        return urlMp4Video;
    }

    public String getUrlSmil() {
        return urlSmil;
    }

    public void setUrlFlvVideo(String urlFlvVideo) {
        this.urlFlvVideo = urlFlvVideo;
    }

    public void setUrlHttpVideo(String urlHttpVideo) {
        this.urlHttpVideo = urlHttpVideo;
    }

    public void setUrlMainDomain(String urlMainDomain) {
        this.urlMainDomain = urlMainDomain;
    }

    public void setUrlMp4Video(String urlMp4Video) {
        this.urlMp4Video = urlMp4Video;
    }

    public void setUrlSmil(String urlSmil) {
        this.urlSmil = urlSmil;
    }
}
