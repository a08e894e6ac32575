/*
 * Serializable description of one program: identity, name and description, several URL and web
 * view strings, images, per-platform advertising strings, colours and a sponsorship flag. All
 * fields are read and written through plain accessors with no checks. UserProgramADTO extends it
 * with subscription flags.
 */
package com.norrarex.trespuntocero.core.model.android;

import java.io.Serializable;

public class ProgramADTO implements Serializable {

  /**
   * This value also governs deserialization of the ProgramADTO part of UserProgramADTO objects, so
   * changing it breaks reading of earlier serialized instances of both classes.
   */
  private static final long serialVersionUID = -5976631900562929623L;

  private String id;
  private String name;
  private String description;
  private String broadcast;
  /**
   * This is a primitive int, so a program whose site was never set reports 0, which cannot be told
   * apart from a real site id of 0.
   */
  private int siteId;
  private String hashtag;
  private String programUrl;
  private String menuUrl;
  private String imageUrl;
  private String iconUrl;
  private String advertisingIOS;
  private String advertisingAndroid;
  private String sponsoredContentIcon;
  /**
   * bgColor and fgColor are kept as raw strings with no format check, so whatever format a sender
   * uses passes through unchanged.
   */
  private String bgColor;
  private String fgColor;
  /**
   * Separate strings are kept for phone and tablet web views. The class does not pick between
   * them, so a reader must choose one itself.
   */
  private String programPhoneWV;
  private String programTabletWV;
  /**
   * This is a primitive boolean defaulting to false, unlike the String fields, which stay null
   * until set.
   */
  private boolean sponsored;

  public String getAdvertisingAndroid() {
    return advertisingAndroid;
  }

  public String getAdvertisingIOS() {
    return advertisingIOS;
  }

  public String getBgColor() {
    return bgColor;
  }

  public String getBroadcast() {
    return broadcast;
  }

  public String getDescription() {
    return description;
  }

  public String getFgColor() {
    return fgColor;
  }

  public String getHashtag() {
    return hashtag;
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

  public String getMenuUrl() {
    return menuUrl;
  }

  public String getName() {
    return name;
  }

  public String getProgramPhoneWV() {
    return programPhoneWV;
  }

  public String getProgramTabletWV() {
    return programTabletWV;
  }

  public String getProgramUrl() {
    return programUrl;
  }

  public int getSiteId() {
    return siteId;
  }

  public String getSponsoredContentIcon() {
    return sponsoredContentIcon;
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

  public void setBgColor(String bgColor) {
    this.bgColor = bgColor;
  }

  public void setBroadcast(String broadcast) {
    this.broadcast = broadcast;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setFgColor(String fgColor) {
    this.fgColor = fgColor;
  }

  public void setHashtag(String hashtag) {
    this.hashtag = hashtag;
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

  public void setMenuUrl(String menuUrl) {
    this.menuUrl = menuUrl;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setProgramPhoneWV(String programPhoneWV) {
    this.programPhoneWV = programPhoneWV;
  }

  public void setProgramTabletWV(String programTabletWV) {
    this.programTabletWV = programTabletWV;
  }

  public void setProgramUrl(String programUrl) {
    this.programUrl = programUrl;
  }

  public void setSiteId(int siteId) {
    this.siteId = siteId;
  }

  public void setSponsored(boolean sponsored) {
    this.sponsored = sponsored;
  }

  public void setSponsoredContentIcon(String sponsoredContentIcon) {
    this.sponsoredContentIcon = sponsoredContentIcon;
  }


}
