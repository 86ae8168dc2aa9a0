package com.zenlara.net;

import android.os.Handler;
import android.os.Looper;

import com.zenlara.client.SFUserInfo;
import com.zenlara.common.ApiConstants;
import com.zenlara.config.ActiveParams;
import com.zenlara.config.StorageKeys;
import com.zenlara.net.callback.RequestCallBack;
import com.zenlara.utils.FileUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the cooperating key server.
 *
 * Address: the value SFTCA.cooperateConfig stores under StorageKeys.COOPERATE_CONFIG (for example
 * "http://host:port" or "https://host/prefix"; a trailing "/" is dropped), followed by the path.
 * Every request is an HTTP POST with header "Content-Type: application/json;charset=utf-8" and a
 * UTF-8 JSON object as body. An HTTP 200 reply hands its body (a JSON object) to onSuccess; any
 * other status, or a connection or I/O failure, goes to onFailure. Callbacks run on the main thread.
 *
 * POST /register   {"account":"...","pinHash":"...","deviceId":"..."}
 *                  -> {"retCode":0}
 * POST /changePin  {"account":"...","oldPinHash":"...","newPinHash":"..."}
 *                  -> {"retCode":0}
 * POST /activate   {"activeCode":"...","deviceId":"..."}
 *                  -> {"retCode":0,"devSKey":"<Base64 of at least 16 bytes>"}
 * POST /enroll     {"account":"...","csr":"<Base64 DER PKCS#10>"}
 *                  -> {"retCode":0,"certSignBuf":"<Base64 DER signing certificate>",
 *                      "certSignBufKmc":"<Base64 DER encryption certificate>",
 *                      "certKmcRep1":"<Base64 PKCS#7 EnvelopedData to the signing certificate,
 *                                      content = DER PKCS#8 encryption private key>"}
 *
 * pinHash values are PinUtil.hashPin (SHA-256, lower-case hex). account is the app's user account
 * (for enroll, ApiConstants.currentAccount). A nonzero retCode means refusal and is passed on as
 * the error code; the other reply fields are read only when retCode is 0.
 */
public class EnrollHttpClient {

    private static final String REGISTER = "/register";
    private static final String CHANGE_PIN = "/changePin";
    private static final String ENROLL = "/enroll";
    private static final int TIMEOUT = 15000;

    /**
     * serverUrl is not used: the address is the one cooperateConfig stored, as for every request.
     */
    public static void register(String account, String pinHash, String serverUrl, String deviceId,
                                RequestCallBack<String> callBack) {
        post(REGISTER, callBack, "account", account, "pinHash", pinHash, "deviceId", deviceId);
    }

    public static void changePin(String account, String oldPinHash, String newPinHash,
                                 RequestCallBack<String> callBack) {
        post(CHANGE_PIN, callBack, "account", account, "oldPinHash", oldPinHash, "newPinHash", newPinHash);
    }

    public static void activate(String activeCode, String deviceId, RequestCallBack<String> callBack) {
        post(ActiveParams.ACTIVE_URL, callBack, "activeCode", activeCode, "deviceId", deviceId);
    }

    public static void enroll(SFUserInfo userInfo, String csrBase64, RequestCallBack<String> callBack) {
        post(ENROLL, callBack, "account", ApiConstants.currentAccount, "csr", csrBase64);
    }

    /**
     * Sends the JSON object of the name/value pairs (null values left out) on a new thread.
     */
    private static void post(final String path, final RequestCallBack<String> callBack, final String... fields) {
        final String address = FileUtil.read(ApiConstants.context, StorageKeys.COOPERATE_CONFIG);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    for (int i = 0; i < fields.length; i += 2) {
                        body.put(fields[i], fields[i + 1]);
                    }
                    final String reply = send(url(address, path), body.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(reply);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e);
                        }
                    });
                }
            }
        }.start();
    }

    private static String url(String address, String path) {
        return (address.endsWith("/") ? address.substring(0, address.length() - 1) : address) + path;
    }

    private static String send(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                reply.write(buffer, 0, len);
            }
            in.close();
            return new String(reply.toByteArray(), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
