/*
 * Stand-in for the ad service's banner size: ads are not rebuilt here.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_320_50
}
