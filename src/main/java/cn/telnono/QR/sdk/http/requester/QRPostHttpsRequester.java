/*
 * Does the same JSON POST as the HTTP requester, but over HttpsURLConnection. Each request() call
 * starts a new thread and returns at once. That thread applies mHttpBody's timeouts and headers,
 * writes getJsonParams(), and reports through the inherited mHandler. A 200 reply sends
 * WHAT_REQ_SUCCESS with the body text. Any other status sends WHAT_REQ_FAILED, and a bad URL or an
 * I/O error sends its own code from QRGlobalFied. HOSTNAME_VERIFIER is a public verifier that
 * passes every check to the platform default.
 */
package cn.telnono.QR.sdk.http.requester;

import android.os.Message;

import cn.telnono.QR.sdk.http.bean.QRGlobalFied;
import cn.telnono.QR.sdk.http.bean.QRHttpCofig;
import cn.telnono.QR.sdk.http.callBack.QRICommCallback;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 网络请求器
 */

public class QRPostHttpsRequester extends QRHttpRequester {
    private static final String TAG = "QRPostHttpsRequester";
    /**
     * Captured once when the class loads, so HOSTNAME_VERIFIER keeps using this instance even if
     * the default is changed later.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    // checks host names with the platform's default verifier
    public final static HostnameVerifier HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return PLATFORM_VERIFIER.verify(hostname, session);
        }
    };


    public QRPostHttpsRequester(QRHttpCofig mHttpBody, QRICommCallback callback) {
        this.mHttpBody = mHttpBody;
        this.callback = callback;
    }

    @Override
    public void request() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String path = mHttpBody.getUrl();
                // MalformedURLException is caught ahead of IOException because it extends it.
                // Other exceptions are not caught here.
                try {
                    URL url = new URL(path);
                    // The URL must use https so that openConnection returns an HttpsURLConnection;
                    // otherwise this cast throws ClassCastException.
                    HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                    connection.setReadTimeout(mHttpBody.getReadTimeOut());
                    connection.setConnectTimeout(mHttpBody.getConnTimeOut());
                    connection.setDoInput(true);//设置可以做输入操作
                    connection.setUseCaches(true);
                    // Set before the custom headers, so a Content-Type entry in mHttpBody
                    // overrides this JSON default.
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    if (mHttpBody.getAddHead() != null) {
                        for (Map.Entry<String, String> entry : mHttpBody.getAddHead().entrySet()) {
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    // Writing and closing the body before getResponseCode() matters, because that
                    // call sends the request and blocks for the status.
                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                    outputStream.write(getJsonParams().getBytes());
                    outputStream.flush();
                    outputStream.close();

                    // Any status other than 200, including other 2xx codes such as 204, is treated
                    // as failure and carries no body.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        InputStream inputStream = connection.getInputStream();
                        // Copies the response in chunks of up to 1 MB until end of stream, then
                        // sends it as one string in msg.obj.
                        byte[] bytes = new byte[1024 * 1024];
                        ByteArrayOutputStream content = new ByteArrayOutputStream();
                        int len;
                        while ((len = inputStream.read(bytes)) != -1) {
                            content.write(bytes, 0, len);
                        }
                        inputStream.close();
                        Message msg = mHandler.obtainMessage();
                        msg.what = QRGlobalFied.WHAT_REQ_SUCCESS;
                        msg.obj = content.toString();
                        mHandler.sendMessage(msg);

                    } else {
                        mHandler.sendEmptyMessage(QRGlobalFied.WHAT_REQ_FAILED);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(QRGlobalFied.WHAT_MALFORMED_URL_EXCEPTION);
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(QRGlobalFied.WHAT_IO_EXCEPTION);
                }


            }
        };
        thread.start();
    }


}
