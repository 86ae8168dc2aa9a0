/*
 * Signs each comma-separated piece of a plain text with one certificate and collects the results
 * into a map from piece to Base64 signature. work() starts one signP7 call per piece and counts
 * finished signatures down in totalCount. When all signatures have arrived, the map goes to
 * innerCallBack; the first failure goes to callBack with a null map.
 */
package cn.telnono.QR.sdk.handle;

import android.util.Base64;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.sdk.bean.QRCertBean;
import cn.telnono.QR.sdk.callback.QRInnerHandleQrCodeCallBack;

import com.zenlara.callback.SignCallBack;
import com.zenlara.client.SFCertificate;

import java.util.HashMap;

public class BatchSignLoader {
    private CallBack innerCallBack = null;
    private String safePin;
    private String plain;
    private QRCertBean qrCertBean;
    private QRInnerHandleQrCodeCallBack callBack;
    /**
     * Number of signatures still outstanding: set to the piece count in work(), lowered by one per
     * success, and forced to -1 by the first failure so it can no longer reach zero.
     */
    private int totalCount = 0;

    public BatchSignLoader(String safePin,
                       String plain,
                       QRCertBean qrCertBean,
                       CallBack innerCallBack,
                       QRInnerHandleQrCodeCallBack callBack
    ) {
        this.innerCallBack = innerCallBack;
        this.callBack = callBack;
        this.safePin = safePin;
        this.plain = plain;
        this.qrCertBean = qrCertBean;
    }

    public void work() throws CertApiException {
        HashMap<String, String> signHashMap = new HashMap<>();
        // One certificate, built from the bean's Base64 buffer, signs every piece; a
        // CertApiException thrown here or by signP7 propagates out of work().
        SFCertificate cert = new SFCertificate(qrCertBean.base64Buffer);
        // String.split drops trailing empty pieces, so "a,b," gives two pieces, while an empty
        // plain still gives one empty piece, which is then signed.
        String[] split = plain.split(",");
        // Set before the first signP7 call, so any callback, even one that fires during the loop,
        // counts down from the full total.
        totalCount = split.length;
        for (int i = 0; i < split.length; i++) {
            final int finalI = i;
            // Each piece is signed as its bytes in the platform default charset.
            cert.signP7(split[i].getBytes(), safePin, new SignCallBack() {
                @Override
                public void onResult(byte[] signdata, CertApiException pExp) {
                    // The first failure is reported and sets totalCount below zero, so later
                    // failures are not reported again and innerCallBack is not reached.
                    if (pExp != null) {
                        if (totalCount > 0) {
                            totalCount = -1;
                            callBack.onResult(null, pExp);
                        }
                    } else {
                        // Keys are the pieces themselves, so duplicates such as "a,a" share one
                        // map entry while totalCount still drops twice; the final map can hold
                        // fewer entries than pieces.
                        signHashMap.put(split[finalI], Base64.encodeToString(signdata, Base64.NO_WRAP));
                        totalCount -= 1;
                        if (totalCount == 0) {
                            innerCallBack.callback(signHashMap);
                        }
                    }
                }
            });
        }
    }

    public interface CallBack {
        void callback(HashMap<String, String> result);
    }
}
