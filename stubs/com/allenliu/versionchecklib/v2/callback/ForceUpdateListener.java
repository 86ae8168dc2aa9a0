/*
 * Stand-in for com.allenliu.versionchecklib.v2.callback.ForceUpdateListener of CheckVersionLib
 * (v2 API), which Maven Central does not serve: set for a mandatory update, called when the user
 * cancels the update dialog.
 */
package com.allenliu.versionchecklib.v2.callback;

public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
