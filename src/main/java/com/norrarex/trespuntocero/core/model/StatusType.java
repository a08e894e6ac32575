/*
 * Maps status values to integer keys 0 to 2. getStatusType(1) returns ACTIVE, and any unlisted key
 * returns null, not UNKNOWN.
 */
package com.norrarex.trespuntocero.core.model;

public enum StatusType {
  UNKNOWN(0), ACTIVE(1), BACKGROUND(2);
  private final Integer status;

  private StatusType(int status) {
    this.status = status;
  }

  public Integer getKey() {
    return this.status;
  }

  public static final StatusType getStatusType(int key) {
    for (StatusType status : StatusType.values()) {
      if (status.status.equals(key))

        return status;
    }
    return null;
  }
}
