/*
 * Serializable bean set through setters. Because id and correct are primitives, an answer that was
 * never set has id 0 and is not correct.
 */
package com.norrarex.trespuntocero.core.model.android;

import java.io.Serializable;

/**
 * One answer of a quiz: its numeric id, its text and whether it is the right one.
 */
public class QuizAnswerADTO implements Serializable {
    private static final long serialVersionUID = -4215873361187420931L;

    /**
     * A primitive int, so there is no null id. The value 0 cannot be told apart from an unset id.
     */
    private int id;
    private String content;
    private boolean correct;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public void setId(int id) {
        this.id = id;
    }
}
