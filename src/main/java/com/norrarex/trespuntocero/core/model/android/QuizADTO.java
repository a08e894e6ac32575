/*
 * Quiz content item: a question with its QuizAnswerADTO list, the messages for a correct and an
 * incorrect reply, a group id and a lastContent flag, added to the shared content fields.
 */
package com.norrarex.trespuntocero.core.model.android;

import com.norrarex.trespuntocero.core.model.ContentType;

import java.util.List;

public class QuizADTO extends BaseContentADTO {
    private static final long serialVersionUID = 6598849830487212673L;

    private String groupId;
    private String question;
    private String correctMessage;
    private String incorrectMessage;
    /**
     * This is a primitive, so it reads false unless set; answers, by contrast, stays null until
     * setAnswers is called.
     */
    private boolean lastContent;

    private List<QuizAnswerADTO> answers;

    /**
     * Stamps key 4 from ContentType.QUIZ so that a receiver resolving the key gets QUIZ and its
     * class QuizADTO.
     */
    public QuizADTO() {
        setContentType(ContentType.QUIZ.getKey());
    }

    public List<QuizAnswerADTO> getAnswers() {
        return answers;
    }

    public String getCorrectMessage() {
        return correctMessage;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getIncorrectMessage() {
        return incorrectMessage;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isLastContent() {
        return lastContent;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list change this
     * quiz.
     */
    public void setAnswers(List<QuizAnswerADTO> answers) {
        this.answers = answers;
    }

    public void setCorrectMessage(String correctMessage) {
        this.correctMessage = correctMessage;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIncorrectMessage(String incorrectMessage) {
        this.incorrectMessage = incorrectMessage;
    }

    public void setLastContent(boolean lastContent) {
        this.lastContent = lastContent;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
