/*
 * Program description extended with the user's subscription state. Here subscribed starts true and
 * broadcastSubscribed starts false, unlike UserPrefsADTO, where both start true.
 */
package com.norrarex.trespuntocero.core.model.android;

public class UserProgramADTO extends ProgramADTO {

	private static final long serialVersionUID = 1L;

	private boolean subscribed = true;
	private boolean broadcastSubscribed = false;

	public boolean isBroadcastSubscribed() {
		return broadcastSubscribed;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setBroadcastSubscribed(boolean broadcastSubscribed) {
		this.broadcastSubscribed = broadcastSubscribed;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}
}
