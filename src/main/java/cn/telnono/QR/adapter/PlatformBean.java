/*
 * Holds one platform's display name and type string; the adapter shows different buttons for types
 * "0" and "1".
 */
package cn.telnono.QR.adapter;

public class PlatformBean {

    private String platformName;
    private String platformType;

    public PlatformBean(String platformName, String platformType) {
        this.platformName = platformName;
        this.platformType = platformType;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPlatformType() {
        return platformType;
    }

}
