/*
 * Adds the text of a message to the fields inherited from BaseContentADTO.
 */
package com.norrarex.trespuntocero.core.model.android;

import com.norrarex.trespuntocero.core.model.ContentType;

/**
 * Text message content.
 */
public class MessageADTO extends BaseContentADTO {
    private static final long serialVersionUID = 3127748923530178546L;

    /**
     * Null until setMessage is called, because the constructor only fixes the content type.
     */
    private String message;

    /**
     * Sets content code 5 (MESSAGE).
     */
    public MessageADTO() {
        setContentType(ContentType.MESSAGE.getKey());
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
