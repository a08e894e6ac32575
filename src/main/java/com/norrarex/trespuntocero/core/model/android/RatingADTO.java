/*
 * Rating content item: a question, a message, a group id and a list of RatingAnswerADTO choices,
 * added to the shared content fields through plain accessors.
 */
package com.norrarex.trespuntocero.core.model.android;

import com.norrarex.trespuntocero.core.model.ContentType;

import java.util.List;

public class RatingADTO extends BaseContentADTO {
    private static final long serialVersionUID = -8671372365985759706L;

    private String groupId;
    
    private String question;
    private String message;
    
    private List<RatingAnswerADTO> answers;
    
    /**
     * Stamps key 7 from ContentType.RATING. The answers field stays null until setAnswers stores
     * the given list by reference.
     */
    public RatingADTO() {
        setContentType(ContentType.RATING.getKey());
    }

    public List<RatingAnswerADTO> getAnswers() {
        return answers;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessage() {
        return message;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswers(List<RatingAnswerADTO> answers) {
        this.answers = answers;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
