package com.zenlara.utils;

import android.text.TextUtils;

import com.zenlara.common.ApiConstants;
import com.zenlara.device.db.KeyRecord;
import com.zenlara.device.db.KeyStore;

import java.util.List;

/**
 * Checks a PIN against an account's record. The record last read is kept until refresh, which
 * runs whenever an account's registration record is updated or deleted.
 */
public class CryptoUtil {

    private static KeyRecord record;

    /** True when pin hashes to the PIN hash stored for account. */
    public static boolean verify(String account, String pin) {
        KeyRecord r = accountRecord(account);
        return r != null && !TextUtils.isEmpty(pin) && PinUtil.hashPin(pin).equals(r.getPinHash());
    }

    /** Drops the kept record, so the next read sees the store's current values. */
    public static synchronized void refresh() {
        record = null;
    }

    /** The account's registration record (its first record), or null when it has none. */
    static synchronized KeyRecord accountRecord(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        if (record == null || !account.equals(record.getAccount())) {
            List<KeyRecord> records = new KeyStore(ApiConstants.context).queryAccounts(account);
            record = records.isEmpty() ? null : records.get(0);
        }
        return record;
    }
}
