/*
 * Mutable request settings that the POST requesters read: the URL, both timeouts in milliseconds,
 * extra headers and a params map. Setters that return this can be chained, as in new
 * QRHttpCofig().setUrl(u).setReadTimeOut(10000). The other setters and getters just store and
 * return their values. By default the read timeout is 30000 ms, the connect timeout is 5000000 ms
 * and javaBean is String.class.
 */
package cn.telnono.QR.sdk.http.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求简单的数据封装
 */
public class QRHttpCofig {

    /**
     * 请求超时时间
     */
    private int readTimeOut = 30000;
    /**
     * 连接超时时间
     */
    private int connTimeOut = 5000000;
    /**
     * 请求地址
     */
    private String url;//请求地址
    /**
     * 请求的数据
     */
    private Map<String, Object> params = new HashMap<>();
    /***json contentType**/
    private Boolean jsonContentVal;
    /**
     * Extra headers that the requesters copy onto the connection after their own Content-Type, so
     * an entry named Content-Type replaces the JSON default.
     */
    private Map<String, String> headParams = new HashMap<>();
    private Boolean addHead;
    private String basic;


    /**
     * Puts the header into the map, so the same key given twice keeps only the last value.
     */
    public QRHttpCofig addHead(String key, String value) {
        headParams.put(key, value);
        return this;
    }

    /**
     * Returns the live header map itself, not a copy.
     */
    public Map<String, String> getAddHead() {
        return headParams;
    }


    public Boolean getJsonContentVal() {
        return jsonContentVal;
    }

    public void setJsonContentVal(Boolean jsonContentVal) {
        this.jsonContentVal = jsonContentVal;
    }

    public void setAddHead(Boolean addHead) {
        this.addHead = addHead;

    }

    public String getBasic() {
        return basic;
    }

    public void setBasic(String basic) {
        this.basic = basic;
    }


    private Class javaBean = String.class;

    public QRHttpCofig addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public QRHttpCofig setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;

    }

    public int getConnTimeOut() {
        return connTimeOut;
    }

    public QRHttpCofig setConnTimeOut(int connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public QRHttpCofig setUrl(String url) {
        this.url = url;
        return this;
    }

    public Class getJavaBean() {
        return javaBean;
    }

    public QRHttpCofig setJavaBean(Class javaBean) {
        this.javaBean = javaBean;
        return this;
    }


    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Swaps in the caller's map, so later addParam calls write into that same map.
     */
    public QRHttpCofig setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }
}
