/*
 * Stand-in for cn.esa.topesa.TCA of the closed CA/crypto SDK, which no registry serves: its
 * licence check.
 */
package cn.esa.topesa;

import android.content.Context;

/**
 * The SDK's licence check. The stand-in cannot verify the licence issuer's signature, so it
 * refuses every licence: no setting, date or key passes it.
 */
public final class TCA {

    private TCA() {
    }

    public static void config(String json, Context context) throws CertApiException {
        throw new CertApiException(TCAErrCode.ERR_LICENSE_INVALID);
    }
}
