/*
 * Maps device platforms to integer keys. getDeviceType scans the constants, so getDeviceType(2)
 * gives IOS and an unmatched key such as 7 gives null.
 */
package com.norrarex.trespuntocero.core.model;

public enum DeviceType {

  UNKNOWN(0), ANDROID(1), IOS(2), WINPHONE(3);
  private final Integer device;

  private DeviceType(Integer device) {
    this.device = device;
  }

  public Integer getKey() {
    return this.device;
  }

  public static final DeviceType getDeviceType(int key) {
    for (DeviceType device : DeviceType.values()) {
      if (device.device.equals(key))
        return device;
    }
    return null;
  }
}
