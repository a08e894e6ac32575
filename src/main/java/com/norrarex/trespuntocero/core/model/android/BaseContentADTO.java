/*
 * Common serializable base of every content DTO listed in ContentType, holding identity, timing,
 * program and broadcast ids, display images, advertising strings and sponsorship. Each subclass
 * constructor writes its own ContentType key into contentType. A receiver can pass that key to
 * ContentType.getContentType to learn the concrete type and its class.
 */
package com.norrarex.trespuntocero.core.model.android;

import com.norrarex.trespuntocero.core.model.SponsoredType;

import java.io.Serializable;

public class BaseContentADTO implements Serializable {

  /**
   * Changing this value makes previously serialized instances of this class and its subclasses
   * fail to deserialize, because the base class descriptor is checked too.
   */
  private static final long serialVersionUID = -2380330171374575722L;

  private String id;
  /**
   * Stays 0, the UNKNOWN key, when the base class is created directly, because only the subclass
   * constructors set it.
   */
  private int contentType;
  /**
   * timestamp and eventTime are boxed Longs, so an unset time is null rather than 0, and unboxing
   * it unchecked throws a NullPointerException.
   */
  private Long timestamp;
  private Long eventTime;
  private String broadcastId;
  private String programId;
  private String advertisingIOS;
  private String advertisingAndroid;
  private String title;
  private String imageUrl;
  private String iconUrl;
  /**
   * This is a primitive, so it defaults to false, while sponsoredType stays null until it is set.
   */
  private boolean sponsored;
  private SponsoredType sponsoredType;

  public String getAdvertisingAndroid() {
    return advertisingAndroid;
  }

  public String getAdvertisingIOS() {
    return advertisingIOS;
  }

  public String getBroadcastId() {
    return broadcastId;
  }

  public int getContentType() {
    return contentType;
  }

  public Long getEventTime() {
    return eventTime;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getId() {
    return id;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getProgramId() {
    return programId;
  }

  public SponsoredType getSponsoredType() {
    return sponsoredType;
  }

  public Long getTimestamp() {
    return timestamp;
  }

  public String getTitle() {
    return title;
  }

  public boolean isSponsored() {
    return sponsored;
  }

  public void setAdvertisingAndroid(String advertisingAndroid) {
    this.advertisingAndroid = advertisingAndroid;
  }

  public void setAdvertisingIOS(String advertisingIOS) {
    this.advertisingIOS = advertisingIOS;
  }

  public void setBroadcastId(String broadcastId) {
    this.broadcastId = broadcastId;
  }

  public void setContentType(int contentType) {
    this.contentType = contentType;
  }

  public void setEventTime(Long eventTime) {
    this.eventTime = eventTime;
  }

  public void setIconUrl(String iconUrl) {
    this.iconUrl = iconUrl;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public void setProgramId(String programId) {
    this.programId = programId;
  }

  public void setSponsored(boolean sponsored) {
    this.sponsored = sponsored;
  }

  public void setSponsoredType(SponsoredType sponsoredType) {
    this.sponsoredType = sponsoredType;
  }

  public void setTimestamp(Long timestamp) {
    this.timestamp = timestamp;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
