package net.youmi.overseas.android.utils;

/**
 * The kind of network the device is on; NONE when it has no connection.
 */
public enum NetworkTypeEnum {
    MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, MOBILE, WIFI, UNKNOWN, NONE
}
