/*
 * Audio content item that adds an audio URL and an autoplay flag to the shared content fields.
 */
package com.norrarex.trespuntocero.core.model.android;

import com.norrarex.trespuntocero.core.model.ContentType;

public class AudioADTO extends BaseContentADTO {
    private static final long serialVersionUID = -2288326369267675318L;

    private String audioUrl;
    private Boolean autoPlay;

    /**
     * Stamps the content type key 3 from ContentType.AUDIO, so the object maps back to AUDIO
     * without any setter call.
     */
    public AudioADTO() {
        setContentType(ContentType.AUDIO.getKey());
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public Boolean getAutoPlay() {
        return autoPlay;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setAutoPlay(Boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
