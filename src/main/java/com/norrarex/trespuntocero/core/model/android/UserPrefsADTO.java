/*
 * Serializable user preferences: an id plus two subscription flags.
 */
package com.norrarex.trespuntocero.core.model.android;

import java.io.Serializable;

public class UserPrefsADTO implements Serializable {

	private static final long serialVersionUID = -5541587937058766225L;

	private String id;
	/**
	 * Both flags start true, so a freshly built or partly filled object reads as subscribed to
	 * everything until a setter clears them.
	 */
	private boolean subscribed = true;
	private boolean broadcastSubscribed = true;

	public String getId() {
		return id;
	}

	public boolean isBroadcastSubscribed() {
		return broadcastSubscribed;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setBroadcastSubscribed(boolean broadcastSubscribed) {
		this.broadcastSubscribed = broadcastSubscribed;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

}
