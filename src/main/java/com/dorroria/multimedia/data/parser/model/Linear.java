/*
 * Binds the linear part of a creative through XStream, all as child elements. Duration and ad
 * parameters stay plain text, while MediaFiles, TrackingEvents and VideoClicks are built from
 * their own annotated classes. Readers reach these getters through Creative.getLinear, and any
 * absent child leaves its field null.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class Linear {

    @XStreamAlias("AdParameters")
    private String adParameters;

    /**
     * Duration is kept as the raw element text, and turning it into a time value is left to the
     * reader.
     */
    @XStreamAlias("Duration")
    private String duration;

    @XStreamAlias("MediaFiles")
    private MediaFiles mediaFiles;

    @XStreamAlias("TrackingEvents")
    private TrackingEvents trackingEvents;

    @XStreamAlias("VideoClicks")
    private VideoClicks videoClicks;

    public Linear() {
    }

    public String getAdParameters() {
        return adParameters;
    }

    public String getDuration() {
        return duration;
    }

    public MediaFiles getMediaFiles() {
        return mediaFiles;
    }

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public void setAdParameters(String adParameters) {
        this.adParameters = adParameters;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setMediaFiles(MediaFiles mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    public void setTrackingEvents(TrackingEvents trackingEvents) {
        this.trackingEvents = trackingEvents;
    }

    public void setVideoClicks(VideoClicks videoClicks) {
        this.videoClicks = videoClicks;
    }
}
