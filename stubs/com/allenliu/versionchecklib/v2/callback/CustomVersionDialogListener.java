/*
 * Stand-in for com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener of
 * CheckVersionLib (v2 API), which Maven Central does not serve: supplies the app's own update
 * dialog, which must contain a view with the id versionchecklib_version_dialog_commit.
 */
package com.allenliu.versionchecklib.v2.callback;

import android.app.Dialog;
import android.content.Context;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface CustomVersionDialogListener {
    Dialog getCustomVersionDialog(Context context, UIData versionBundle);
}
