package com.zenlara.utils;

import android.content.Context;

import cn.esa.topesa.CertApiException;
import cn.esa.topesa.Certificate;

import com.zenlara.callback.PinCallBack;
import com.zenlara.callback.VerifyCallBack;
import com.zenlara.common.ApiConstants;
import com.zenlara.device.db.KeyRecord;
import com.zenlara.device.db.KeyStore;

/**
 * Checks a typed PIN against ApiConstants.currentAccount. The PIN is handed back only when it is
 * the account's PIN, and as an empty string otherwise.
 */
public class AuthUtil {

    public static void getTopPin(Context ctx, String userExtenValue, PinCallBack callBack) {
        callBack.onPin(CryptoUtil.verify(ApiConstants.currentAccount, userExtenValue) ? userExtenValue : "");
    }

    public static void verifyTopPin(Context ctx, String pin, PinCallBack callBack) {
        getTopPin(ctx, pin, callBack);
    }

    /**
     * verify is true when oldPin is the account's PIN.
     */
    public static void verifyTopPinChange(Context ctx, String oldPin, String newPin, VerifyCallBack callBack) {
        callBack.onVerify(CryptoUtil.verify(ApiConstants.currentAccount, oldPin), oldPin, newPin);
    }

    /**
     * True when the certificate's serial number is on a record of the current account, where
     * CertServiceImpl puts it when the certificate is installed.
     */
    public static boolean isUserCert(Context ctx, String certBase64) throws CertApiException {
        String serialNumber = new Certificate(certBase64).serialNumber();
        for (KeyRecord record : new KeyStore(ctx).queryAccounts(ApiConstants.currentAccount)) {
            if (serialNumber.equals(record.getSerialNumber())) {
                return true;
            }
        }
        return false;
    }
}
