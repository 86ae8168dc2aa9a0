/*
 * Sends a POST with a JSON body over HttpURLConnection on a background thread and reports the
 * outcome as a message to the inherited mHandler. request() starts a new thread on each call and
 * returns at once. The thread reads the URL, timeouts and headers from mHttpBody, writes
 * getJsonParams() as the body, and then posts WHAT_REQ_SUCCESS with the response text, or one of
 * the failure codes from QRGlobalFied.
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

/**
 * 网络请求器
 */

public class QRPostHttpRequester extends QRHttpRequester {
    private static final String TAG = "QRPostHttpRequester";

    public QRPostHttpRequester(QRHttpCofig mHttpBody, QRICommCallback callback) {
        this.mHttpBody = mHttpBody;
        this.callback = callback;
    }

    @Override
    public void request() {


        // Network I/O runs on this thread, never on the caller's thread, so results come back only
        // through mHandler messages.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String path = mHttpBody.getUrl();
                // MalformedURLException is a subclass of IOException, so its catch must come first
                // or it would be reported as WHAT_IO_EXCEPTION.
                try {
                    URL url = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();


                    connection.setReadTimeout(mHttpBody.getReadTimeOut());
                    connection.setConnectTimeout(mHttpBody.getConnTimeOut());
                    connection.setDoInput(true);//设置可以做输入操作
                    connection.setUseCaches(true);
                    connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // These headers are set after Content-Type, so a caller's header with the same
                    // name wins.
                    if (mHttpBody.getAddHead() != null) {
                        for (Map.Entry<String, String> entry : mHttpBody.getAddHead().entrySet()) {
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    // The body must be written and the stream closed before getResponseCode(),
                    // which sends the request and waits for the reply.
                    DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                    outputStream.write(getJsonParams().getBytes());
                    outputStream.flush();
                    outputStream.close();


                    int responseCode = connection.getResponseCode();
                    // Only 200 counts as success, so a 201 or a 404 both send WHAT_REQ_FAILED with
                    // no body attached.
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        InputStream inputStream = connection.getInputStream();
                        // Reads in chunks of up to 1 MB until read returns -1, so a longer
                        // response arrives as several chunks appended in order.
                        byte[] bytes = new byte[1024 * 1024];
                        ByteArrayOutputStream content = new ByteArrayOutputStream();
                        int len;
                        while ((len = inputStream.read(bytes)) != -1) {
                            content.write(bytes, 0, len);
                        }
                        inputStream.close();
                        // obtainMessage reuses a pooled Message, and the response text goes in obj
                        // for whoever handles WHAT_REQ_SUCCESS.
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
