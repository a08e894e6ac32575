/*
 * Serializable carrier for the answers one device gives to one content item within a group. It can
 * be built empty and filled through setters, or filled all at once through the four-argument
 * constructor.
 */
package com.norrarex.trespuntocero.core.model.android;

import java.io.Serializable;
import java.util.List;

public class AnswerADTO implements Serializable {
	
	private static final long serialVersionUID = 6922803181326614252L;
	
    private String deviceId;
	private String contentId;
	private String groupId;
	private List<AnswerValueADTO> answers;
	
	public AnswerADTO() {}
	
	/**
	 * The answers list is stored by reference, so later changes to the caller's list show through
	 * getAnswers.
	 */
	public AnswerADTO(String deviceId, String contentId, String groupId, List<AnswerValueADTO> answers) {
		this.deviceId = deviceId;
		this.contentId = contentId;
		this.groupId = groupId;
		this.answers = answers;
	}
	
	public List<AnswerValueADTO> getAnswers() {
		return answers;
	}
	
	public String getContentId() {
		return contentId;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	public void setAnswers(List<AnswerValueADTO> answers) {
		this.answers = answers;
	}
	
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	
}
