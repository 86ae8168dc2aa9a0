package com.zenlara.utils;

import android.content.Context;

import cn.esa.topesa.CertApiException;
import cn.esa.topesa.Certificate;

import com.zenlara.callback.PinCallBack;
import com.zenlara.callback.VerifyCallBack;
import com.zenlara.common.ApiConstants;
import com.zenlara.device.db.KeyRecord;
import com.zenlara.device.db.KeyStore2;
import com.zenlara.ui.PinInputDialog;

/**
 * Obtains the user's PIN and checks it against ApiConstants.currentAccount. In typed-PIN mode the
 * PIN is the one passed in; otherwise it comes from a PinInputDialog. The PIN is handed back only
 * when it is the account's PIN, and as an empty string otherwise.
 */
public class AuthUtil {

    public static void getTopPin(Context ctx, String userExtenValue, final PinCallBack callBack) {
        if (ApiConstants.pinMode == ApiConstants.PinMode.kSFInputPin) {
            callBack.onPin(checked(userExtenValue));
            return;
        }
        final PinInputDialog dialog = new PinInputDialog(ctx);
        dialog.setOnPinListener(new PinInputDialog.OnPinListener() {
            @Override
            public void onPinInput(String pin) {
                dialog.dismiss();
                callBack.onPin(checked(pin));
            }
        });
        dialog.show();
    }

    public static void verifyTopPin(Context ctx, String pin, PinCallBack callBack) {
        getTopPin(ctx, pin, callBack);
    }

    /**
     * verify is true when oldPin is the account's PIN. Outside typed-PIN mode both PINs come from
     * dialogs, the old one first.
     */
    public static void verifyTopPinChange(final Context ctx, String oldPin, String newPin, final VerifyCallBack callBack) {
        if (ApiConstants.pinMode == ApiConstants.PinMode.kSFInputPin) {
            callBack.onVerify(CryptoUtil.verify(ApiConstants.currentAccount, oldPin), oldPin, newPin);
            return;
        }
        final PinInputDialog oldDialog = new PinInputDialog(ctx);
        oldDialog.setOnPinListener(new PinInputDialog.OnPinListener() {
            @Override
            public void onPinInput(final String typedOld) {
                oldDialog.dismiss();
                final PinInputDialog newDialog = new PinInputDialog(ctx);
                newDialog.setOnPinListener(new PinInputDialog.OnPinListener() {
                    @Override
                    public void onPinInput(String typedNew) {
                        newDialog.dismiss();
                        callBack.onVerify(CryptoUtil.verify(ApiConstants.currentAccount, typedOld), typedOld, typedNew);
                    }
                });
                newDialog.show();
            }
        });
        oldDialog.show();
    }

    /**
     * True when the certificate's serial number is on a record of the current account, where
     * CertServiceImpl puts it when the certificate is installed.
     */
    public static boolean isUserCert(Context ctx, String certBase64) throws CertApiException {
        String serialNumber = new Certificate(certBase64).serialNumber();
        for (KeyRecord record : new KeyStore2(ctx).queryAccounts(ApiConstants.currentAccount)) {
            if (serialNumber.equals(record.getSerialNumber())) {
                return true;
            }
        }
        return false;
    }

    private static String checked(String pin) {
        return CryptoUtil.verify(ApiConstants.currentAccount, pin) ? pin : "";
    }
}
