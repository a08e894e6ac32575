/*
 * Video content item adding a video URL and an autoplay flag. The constructor stamps key 2 from
 * ContentType.VIDEO.
 */
package com.norrarex.trespuntocero.core.model.android;

import com.norrarex.trespuntocero.core.model.ContentType;

public class VideoADTO extends BaseContentADTO {
    private static final long serialVersionUID = -2053311677509209596L;
    
    private String videoUrl;
    /**
     * This is a boxed Boolean, so it has three states: true, false, and null when never set.
     */
    private Boolean autoPlay;

    public VideoADTO() {
        setContentType(ContentType.VIDEO.getKey());
    }
    
    public Boolean getAutoPlay() {
        return autoPlay;
    }
    
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setAutoPlay(Boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
    
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
