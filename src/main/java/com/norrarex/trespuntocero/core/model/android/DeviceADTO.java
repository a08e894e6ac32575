/*
 * Serializable bean filled through setters. Nothing here validates that type and status hold known
 * keys.
 */
package com.norrarex.trespuntocero.core.model.android;

import java.io.Serializable;

/**
 * Device registration sent to the service: type is a DeviceType key and status a StatusType key,
 * both null until set.
 */
public class DeviceADTO implements Serializable {
	
	private static final long serialVersionUID = 4797315436385210398L;
	
	private String id;
	/**
	 * Boxed, so unboxing type or status before it is set throws NullPointerException.
	 */
	private Integer type;
	private String token;
	private Integer status;
	
	public String getId() {
		return id;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public String getToken() {
		return token;
	}
	
	public Integer getType() {
		return type;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setType(Integer type) {
		this.type = type;
	}
	
}
