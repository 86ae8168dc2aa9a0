/*
 * Stand-in for com.allenliu.versionchecklib.v2.builder.UIData of CheckVersionLib (v2 API), which
 * Maven Central does not serve: what the update dialog shows and where the file is downloaded
 * from.
 */
package com.allenliu.versionchecklib.v2.builder;

public class UIData {

    private String content;
    private String downloadUrl;

    private UIData() {
    }

    public static UIData create() {
        return new UIData();
    }

    /**
     * The title is not kept: the app's own dialog shows its own.
     */
    public UIData setTitle(String title) {
        return this;
    }

    public UIData setContent(String content) {
        this.content = content;
        return this;
    }

    public String getContent() {
        return content;
    }

    public UIData setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
