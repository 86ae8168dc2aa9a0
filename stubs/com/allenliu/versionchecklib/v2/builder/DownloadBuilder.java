/*
 * Stand-in for com.allenliu.versionchecklib.v2.builder.DownloadBuilder of CheckVersionLib (v2
 * API), which Maven Central does not serve. executeMission shows the app's own update dialog on
 * the main thread; its versionchecklib_version_dialog_commit view closes the dialog and downloads
 * the file at the download URL into the app's cache dir on a background thread. Installing the
 * file is left to the device and not done here.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBuilder {

    private static final String TAG = "DownloadBuilder";
    private static final String DEFAULT_FILE_NAME = "update.apk";

    private final UIData versionBundle;
    private CustomVersionDialogListener customVersionDialogListener;
    private ForceUpdateListener forceUpdateListener;

    public DownloadBuilder(UIData versionBundle) {
        this.versionBundle = versionBundle;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener customVersionDialogListener) {
        this.customVersionDialogListener = customVersionDialogListener;
        return this;
    }

    /**
     * Makes the update mandatory: cancelling the dialog calls the listener.
     */
    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    /**
     * May be called from any thread; the dialog is shown on the main thread.
     */
    public void executeMission(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showVersionDialog(context);
            }
        });
    }

    private void showVersionDialog(Context context) {
        final Context appContext = context.getApplicationContext();
        final Dialog dialog = customVersionDialogListener.getCustomVersionDialog(context, versionBundle);
        int commitId = context.getResources().getIdentifier(
                "versionchecklib_version_dialog_commit", "id", context.getPackageName());
        dialog.findViewById(commitId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownload(appContext);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (forceUpdateListener != null) {
                    forceUpdateListener.onShouldForceUpdate();
                }
            }
        });
        dialog.show();
    }

    private void startDownload(final Context appContext) {
        final String downloadUrl = versionBundle.getDownloadUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(downloadUrl, new File(appContext.getCacheDir(), fileNameOf(downloadUrl)));
                } catch (IOException e) {
                    Log.w(TAG, "download of " + downloadUrl + " failed", e);
                }
            }
        }).start();
    }

    /**
     * The last path segment of the URL, or update.apk when it has none.
     */
    private static String fileNameOf(String downloadUrl) {
        String name = Uri.parse(downloadUrl).getLastPathSegment();
        return name == null ? DEFAULT_FILE_NAME : name;
    }

    /**
     * Writes to a temporary file first, so the target only appears once complete.
     */
    private static void download(String downloadUrl, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        File temp = new File(target.getPath() + ".tmp");
        try {
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + responseCode);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
        } finally {
            connection.disconnect();
            temp.delete();
        }
    }
}
