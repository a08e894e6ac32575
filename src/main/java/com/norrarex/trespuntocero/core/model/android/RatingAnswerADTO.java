/*
 * Serializable bean of two strings, both null until their setters run.
 */
package com.norrarex.trespuntocero.core.model.android;

import java.io.Serializable;

/**
 * One item of a rating: the id its value is sent under and the text shown next to its bar.
 */
public class RatingAnswerADTO implements Serializable {
    private static final long serialVersionUID = 7365019271560834212L;

    /**
     * A string, so it can be sent as the id of an AnswerValueADTO without conversion.
     */
    private String id;
    private String content;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }
}
