package cn.telnono.QR.adapter;

/**
 * Name and type for one row. PlatformAdapter uses the type to choose which buttons appear.
 */
public class PlatformBean {

    private String platformName;
    private String platformType;

    public PlatformBean(String plName, String plType) {
        this.platformName = plName;
        this.platformType = plType;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getPlatformType() {
        return platformType;
    }

}
