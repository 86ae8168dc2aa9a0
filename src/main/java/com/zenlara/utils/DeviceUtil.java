package com.zenlara.utils;

import android.provider.Settings;
import android.text.TextUtils;

import com.zenlara.common.ApiConstants;
import com.zenlara.device.store.DeviceRecord;
import com.zenlara.device.store.DeviceStore;

import org.bouncycastle.util.encoders.Base64;

import java.security.SecureRandom;

/**
 * Identity and keys of this device.
 */
public class DeviceUtil {

    /** Android's ANDROID_ID for this app and device. */
    public static String getDeviceId() {
        return Settings.Secure.getString(ApiConstants.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A device secret key from the key server is the Base64 of at least 16 bytes. */
    public static boolean isValidKey(String devSKey) {
        if (TextUtils.isEmpty(devSKey)) {
            return false;
        }
        try {
            return Base64.decode(devSKey).length >= 16;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The device's own key: 32 random bytes (Base64) made on first use and kept in DeviceStore.
     */
    public static String getDeviceKey() {
        DeviceStore store = new DeviceStore(ApiConstants.context);
        DeviceRecord record = store.load();
        if (record != null && !TextUtils.isEmpty(record.getValue())) {
            return record.getValue();
        }
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        DeviceRecord created = new DeviceRecord();
        created.setValue(Base64.toBase64String(key));
        store.save(created);
        return created.getValue();
    }
}
