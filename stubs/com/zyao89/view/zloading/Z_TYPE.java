/*
 * Stand-in for com.zyao89.view.zloading.Z_TYPE of the ZLoading library (loading-animation
 * dialog), which Maven Central does not serve: the animation kinds the app picks from.
 */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    CIRCLE
}
