/*
 * Stand-in for com.allenliu.versionchecklib.v2.AllenVersionChecker of CheckVersionLib (v2 API),
 * which Maven Central does not serve: the entry that hands out a DownloadBuilder for a known
 * download URL.
 */
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public class AllenVersionChecker {

    private static final AllenVersionChecker INSTANCE = new AllenVersionChecker();

    private AllenVersionChecker() {
    }

    public static AllenVersionChecker getInstance() {
        return INSTANCE;
    }

    /**
     * No version request: the update described by versionBundle is offered as it is.
     */
    public DownloadBuilder downloadOnly(UIData versionBundle) {
        return new DownloadBuilder(versionBundle);
    }
}
