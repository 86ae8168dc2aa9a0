package cn.telnono.QR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.sdk.bean.BaseBean;
import cn.telnono.QR.sdk.bean.QRMKeyServerInfoBean;
import cn.telnono.QR.sdk.http.QRNetworkClient;
import cn.telnono.QR.sdk.http.callBack.QRHttpCallback;
import cn.telnono.QR.sdk.main.QRErrorCode;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.sdk.util.BaseModel;
import cn.telnono.QR.sdk.util.SFQRCConfig;
import cn.telnono.QR.sdk.util.SFQRSPUtils;
import cn.telnono.QR.sdk.util.UserDefaults;
import cn.telnono.QR.utils.MySPUtils;
import com.zenlara.client.SFTCA;
import com.zenlara.utils.CryptoUtil;
import qrserver.QrServer;

/**
 * Tests begin behind the licence check: sdkInit is run and refused, then this sets what sdkInit
 * sets after a passed check (the QR server URL, the key server from ccsInit, the init status).
 * The stand-in server runs in the test's JVM on a free port.
 */
public final class TestEnv {

    private static QrServer server;

    private TestEnv() {
    }

    public static synchronized QrServer server() throws Exception {
        if (server == null) {
            server = QrServer.start(0);
        }
        return server;
    }

    /** Runs sdkInit (refused by the licence check), then sets up the SDK behind it. */
    public static QrServer initBehindLicence() throws Exception {
        QrServer qrServer = server();
        // each test has a new app, database and preferences, but these statics outlive it
        CryptoUtil.refresh();
        for (Class<?> prefs : new Class<?>[] {MySPUtils.class, SFQRSPUtils.class}) {
            Field sp = prefs.getDeclaredField("sp");
            sp.setAccessible(true);
            sp.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<CertApiException> refusal = new AtomicReference<>();
        SFQRCodeSignSDK.sdkInit(app, "test-licence", qrServer.baseUrl(), null, refusal::set);
        assertEquals(QRErrorCode.InitVerifyLicenseFailure, refusal.get().getErrCode().intValue());

        // saved before QRURL is first loaded, which fixes every endpoint from it
        UserDefaults.saveQRserverUrl(qrServer.baseUrl());
        final AtomicReference<String> ccs = new AtomicReference<>();
        QRNetworkClient.doGetCooperationServerInfo(new QRHttpCallback<String>() {
            @Override
            public void onSucceed(String json) {
                ccs.set(json);
            }

            @Override
            public void onFailed(Throwable t) {
                throw new AssertionError(t);
            }
        });
        await(() -> ccs.get() != null);
        BaseBean<QRMKeyServerInfoBean> bean = new BaseModel().toBean(ccs.get(), QRMKeyServerInfoBean.class);
        assertEquals(0, SFTCA.cooperateConfig(bean.data.ccsServerUrl, bean.data.ccsServerCert));
        SFQRCConfig.sdkInitStatus = true;
        return qrServer;
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
