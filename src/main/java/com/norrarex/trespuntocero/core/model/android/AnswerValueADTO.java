/*
 * Immutable pair set only through the constructor. Both parts travel as strings, so a rating keeps
 * its text form.
 */
package com.norrarex.trespuntocero.core.model.android;

import java.io.Serializable;

/**
 * One value of an AnswerADTO: the id it answers (a content or a rating item) and the value given
 * (an answer id, or a rating such as "3.0").
 */
public class AnswerValueADTO implements Serializable {
	
	/**
	 * Fixed so that serialized instances stay readable while the field layout is unchanged.
	 */
	private static final long serialVersionUID = -1538420661395246176L;
	
	private String id;
	private String value;
	
	public AnswerValueADTO(String id, String value) {
		this.id = id;
		this.value = value;
	}
	
	public String getId() {
		return id;
	}
	
	public String getValue() {
		return value;
	}
	
}
