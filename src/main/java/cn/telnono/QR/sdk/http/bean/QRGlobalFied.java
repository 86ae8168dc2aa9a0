package cn.telnono.QR.sdk.http.bean;

/**
 * 全局数据
 */

public class QRGlobalFied {
    /**
     * 请求成功
     */
    public final static int WHAT_REQ_SUCCESS = 1001;
    /**
     * 请求失败
     */
    public final static int WHAT_REQ_FAILED = 1002;
    /**
     * Url异常
     */
    public final static int WHAT_MALFORMED_URL_EXCEPTION = 1003;
    /**
     * IO异常
     */
    public final static int WHAT_IO_EXCEPTION = 1004;
    /**
     * 下载完成
     */
    public static final int WHAT_DOWNLOAD_FINISHED = 1006;
}
