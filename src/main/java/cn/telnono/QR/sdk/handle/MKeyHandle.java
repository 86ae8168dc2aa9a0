/*
 * Static helpers that drive the certificate library's key store: they bind and select a user
 * account, generate a certificate signing request, install signing and encryption certificates,
 * and verify a certificate. Each asynchronous helper reports through one SDK callback and turns
 * library and network failures into CertApiException values, in several places with a fixed
 * QRErrorCode in place of the library's own error. In key mode 1, binding first fetches an
 * activation code over HTTP, activates the library with it, and only then binds and selects the
 * account. Each step runs inside the previous step's success callback, so any failure stops the
 * chain.
 */
package cn.telnono.QR.sdk.handle;

import android.text.TextUtils;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.sdk.bean.BaseBean;
import cn.telnono.QR.sdk.bean.QRActiveCodeBean;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.callback.QRGenCsrCallBack;
import cn.telnono.QR.sdk.callback.QRGetCertListCallBack;
import cn.telnono.QR.sdk.http.QRNetworkClient;
import cn.telnono.QR.sdk.http.callBack.QRHttpCallback;
import cn.telnono.QR.sdk.main.QRErrorCode;
import cn.telnono.QR.sdk.util.BaseModel;
import cn.telnono.QR.sdk.util.UserDefaults;

import com.zenlara.callback.CommonCallBack;
import com.zenlara.callback.GenCsrCallBack;
import com.zenlara.callback.GetCertCallBack;
import com.zenlara.client.SFCertStore;
import com.zenlara.client.SFCertificate;
import com.zenlara.client.SFCsr;
import com.zenlara.client.SFTCA;

import java.util.ArrayList;
import java.util.List;

public class MKeyHandle {
    /**
     * 激活sdk的用户
     *
     * @param userId
     * @param userPin
     * @param adminPin
     * @param callBack
     */
    public static void handleBandingMkeyUserWithUserID(final String userId,
                                                       final String userPin,
                                                       final String adminPin,
                                                       final QRCommonCallBack callBack) {
        // Key mode 0 binds the given userId directly and mode 1 activates first; any other mode
        // takes neither branch, so callBack is not called.
        if (SFTCA.getKeyMode() == 0) {
            SFTCA.bindingAccount(userId, userPin, adminPin, new CommonCallBack() {
                @Override
                public void onResult(CertApiException exception) {
                    if (exception != null) {
                        callBack.onResult(exception);
                        return;
                    }
                    // Binding alone does not finish the job: the account must also be selected,
                    // and a nonzero return code from selectAccount becomes the code of the
                    // reported CertApiException.
                    int ret = SFTCA.selectAccount(userId);
                    if (ret != 0) {
                        callBack.onResult(new CertApiException(ret));
                        return;
                    }
                    // Success is reported, with a null exception, only after both binding and
                    // selection have succeeded.
                    callBack.onResult(null);

                }
            });
        } else if (SFTCA.getKeyMode() == 1) {
            // The activation code comes from the cooperation server as a raw response string,
            // which is parsed below.
            QRNetworkClient.doGetCooperationServerActiveCode(new QRHttpCallback<String>() {
                @Override
                public void onSucceed(String result) {
                    // Read from stored user defaults when the reply arrives; mode 1 never uses the
                    // userId argument. Captured as final so the nested callbacks bind and select
                    // this same account.
                    final String activeUserID = UserDefaults.getActiveUserID();
                    BaseBean<QRActiveCodeBean> baseBean = new BaseModel().toBean(result, QRActiveCodeBean.class);
                    // Only status "11000000" proceeds; any other status becomes a CertApiException
                    // from the status parsed as an integer, or ParseResponseFailure when the reply
                    // or its status cannot be read.
                    if (baseBean == null
                            || !baseBean.status
                            .equals(BaseBean.CODE_SUCCESS)) {
                        callBack.onResult(new CertApiException(BaseModel.errorCode(baseBean)));
                        return;
                    }
                    QRActiveCodeBean qrActiveCodeBean = baseBean.data;
                    //激活码为空
                    if (qrActiveCodeBean == null) {
                        callBack.onResult(new CertApiException(QRErrorCode.MKeyActiveCodeStatusFailure));
                        return;
                    }

                    // Activation must succeed before binding; a failure here ends the chain and is
                    // passed to callBack unchanged.
                    SFTCA.active(qrActiveCodeBean.ccsActivationCode, new CommonCallBack() {
                        @Override
                        public void onResult(CertApiException exception) {
                            if (exception != null) {
                                callBack.onResult(exception);
                                return;
                            }
                            // Same bind-then-select sequence as mode 0, but against activeUserID.
                            SFTCA.bindingAccount(activeUserID,
                                    userPin,
                                    adminPin,
                                    new CommonCallBack() {
                                        @Override
                                        public void onResult(CertApiException exception) {
                                            if (exception != null) {
                                                callBack.onResult(exception);
                                                return;
                                            }
                                            int ret = SFTCA.selectAccount(activeUserID);
                                            if (ret != 0) {
                                                callBack.onResult(new CertApiException(ret));
                                                return;
                                            }
                                            callBack.onResult(null);
                                        }
                                    });

                        }
                    });

                }

                // Any transport failure becomes HttpConnectResponseFailure; the Throwable itself
                // is not passed on.
                @Override
                public void onFailed(Throwable error) {
                    // 网络错误回调
                    callBack.onResult(new CertApiException(QRErrorCode.HttpConnectResponseFailure));
                }
            });
        }
    }

    /**
     * @param pin
     * @param keyAlgorithm
     * @param keyLength
     * @param activeCert
     * @param subject
     * @param callBack
     */
    public static void handleGenCsrWithPin(final String pin,
                                           final String keyAlgorithm, int keyLength,
                                           final String activeCert,
                                           final String subject,
                                           final QRGenCsrCallBack callBack) {
        // A non-empty activeCert derives the CSR from that certificate with the given subject, and
        // keyAlgorithm and keyLength are ignored. An empty or null activeCert generates from
        // keyAlgorithm and keyLength instead, and subject is ignored.
        if (!TextUtils.isEmpty(activeCert)) {
            try {
                SFCertificate sfCertificate = new SFCertificate(activeCert);
                new SFCertStore().genCsrWithCert(sfCertificate, pin, subject,
                        new GenCsrCallBack() {

                            @Override
                            public void onResult(SFCsr pCsr,
                                                 CertApiException pExp) {
                                if (pExp != null) {
                                    callBack.onResult(null, pExp);
                                } else {
                                    try {
                                        // getBase64 can itself throw, so even a successful library
                                        // callback may end with (null, exception) rather than
                                        // (csr, null).
                                        String csr = pCsr.getBase64();
                                        callBack.onResult(csr, null);
                                    } catch (CertApiException e) {
                                        e.printStackTrace();
                                        callBack.onResult(null, e);
                                    }
                                }
                            }
                        });
            } catch (CertApiException e) {
                // Failures thrown synchronously, while parsing activeCert or starting generation,
                // go to the same callback instead of propagating to the caller.
                e.printStackTrace();
                callBack.onResult(null, e);
            }
        } else {
            // 生成证书请求
            try {
                new SFCertStore().genCsr(pin, keyAlgorithm, keyLength,
                        new GenCsrCallBack() {

                            @Override
                            public void onResult(SFCsr pCsr,
                                                 CertApiException pExp) {
                                if (pExp != null) {
                                    callBack.onResult(null, pExp);
                                } else {
                                    try {
                                        String csr = pCsr.getBase64();
                                        callBack.onResult(csr, null);
                                    } catch (CertApiException e) {
                                        e.printStackTrace();
                                        callBack.onResult(null, e);
                                    }
                                }
                            }
                        });
            } catch (CertApiException e) {
                e.printStackTrace();
                callBack.onResult(null, e);
            }
        }
    }

    /**
     * 安装证书
     *
     * @param pin        pin
     * @param signCert   signCert
     * @param encCert    encCert
     * @param keyPairsId keyPairsId
     * @param withResult withResult
     * @param callBack   callBack
     */
    public static void handleInstallCertWithPin(final String pin,
                                                final String signCert,
                                                final String encCert,
                                                final String keyPairsId,
                                                final Boolean withResult,
                                                final QRGetCertListCallBack callBack) {
        // The signing certificate is always installed first; if that throws, no encryption
        // certificate is attempted and the catch below reports InstallCertFailure.
        try {
            final List<String> list = new ArrayList<>();
            // 安装签名证书
            SFCertStore.installCert(signCert);
            // If encCert or keyPairsId is empty or null, only the signing certificate is installed
            // and the list holds just signCert. Otherwise withResult is unboxed, and a null
            // withResult throws NullPointerException, which the CertApiException catch below does
            // not handle.
            if (TextUtils.isEmpty(encCert)
                    || TextUtils.isEmpty(keyPairsId)) {
                list.add(signCert);
                callBack.onResult(list, null);

            } else {
                // Without withResult the encryption certificate is installed on its own, without
                // the pin or keyPairsId.
                if (!withResult) {
                    SFCertStore.installCert(encCert);
                    list.add(signCert);
                    list.add(encCert);
                    callBack.onResult(list, null);
                } else {
                    // Installs the encryption certificate against the key pair named by
                    // keyPairsId, using pin; the outcome arrives through GetCertCallBack rather
                    // than as a return value.
                    SFCertStore.installCert(signCert, encCert, keyPairsId, pin, new GetCertCallBack() {
                        @Override
                        public void onResult(SFCertificate pCert, CertApiException pExp) {
                            if (pExp != null) {
                                // The library's exception is replaced by the fixed
                                // InstallEncCertFailure code, and nothing here removes the signing
                                // certificate installed earlier.
                                callBack.onResult(null, new CertApiException(QRErrorCode.InstallEncCertFailure));
                            } else {
                                // 加密证书安装成功
                                list.add(signCert);
                                // On success the list holds the signing certificate first and the
                                // encryption certificate second, the same order as the
                                // withResult-false branch.
                                list.add(encCert);
                                callBack.onResult(list, null);
                            }
                        }
                    });
                }
            }
        } catch (CertApiException e) {
            // A CertApiException thrown synchronously by any of the install calls is reported as
            // InstallCertFailure, and the original code is dropped.
            e.printStackTrace();
            callBack.onResult(null, new CertApiException(QRErrorCode.InstallCertFailure));
        }
    }

    /**
     * handleVerifyCertValidDate
     *
     * @param cert cert
     * @return java.lang.Boolean
     */
    public static Boolean handleVerifyCertValidDate(String cert) {
        // The result is exactly certificate.verify(); an unparsable cert string, or a
        // CertApiException from verify, yields false instead of an exception.
        try {
            SFCertificate certificate = new SFCertificate(cert);
            return certificate.verify();
        } catch (CertApiException e) {
            e.printStackTrace();
            return false;
        }
    }
}
