/*
 * Builds request header values: a Base64 client-description JSON from getX_Qrsp_Client, and
 * authentication and login tokens read straight from UserDefaults. getX_Qrsp_Client combines a
 * device ID from getIMEI, the app version name from getVersion, and the OS release and phone brand
 * and model. getIMEI computes the device ID once and stores it in UserDefaults, so later calls
 * return that stored value even if device properties change. getX_Qrsp_Client passes
 * SFQRCConfig.qrContext to both helpers, so that context has to be set before it runs.
 */
package cn.telnono.QR.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;

import cn.telnono.QR.utils.PermissionsUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpHeadUtil {

    static String[] permissions = { Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.VIBRATE,
    };

    static PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {

        }

        @Override
        public void forbitPermissons() {

        }
    };

    /**
     * Returns the versionName of the app's own package, or "Unknown" when the package lookup
     * throws NameNotFoundException.
     */
    public static String getVersion(Context context) {
        String version;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(e.getMessage(), e);
            version = "Unknown";
        }

        return version;
    }

    /**
     * True only when there is an active network and it reports itself connected; no active network
     * gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }


    /**
     * Returns the stored ID from UserDefaults when it is non-empty; otherwise it builds one from
     * ANDROID_ID plus a suffix chosen by API level and stores it.
     */
    public static String getIMEI(Context context) {
        String deviceId;

        String savedId = UserDefaults.getEquipmentIdentification();
        if (savedId.isEmpty()) {
            String androidId = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Above API 28 the suffix comes from build property lengths; API 26 to 28 use
            // Build.getSerial; lower levels use Build.SERIAL.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // digits derived from build property lengths, appended as text
                String buildDigits = "35" + Build.BOARD.length() % 10
                        + Build.BRAND.length() % 10 + Build.CPU_ABI.length()
                        % 10 + Build.DEVICE.length() % 10
                        + Build.DISPLAY.length() % 10 + Build.HOST.length()
                        % 10 + Build.ID.length() % 10
                        + Build.MANUFACTURER.length() % 10
                        + Build.MODEL.length() % 10 + Build.PRODUCT.length()
                        % 10 + Build.TAGS.length() % 10
                        + Build.TYPE.length() % 10 + Build.USER.length() % 10;

                // Each term in buildDigits is a length mod 10, a single digit, appended as text
                // after "35", so the suffix is "35" plus 13 digits, 15 characters; for example a
                // BOARD of length 12 contributes "2".
                deviceId = androidId + buildDigits;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // From API 26 to 28, Build.getSerial needs READ_PHONE_STATE; without it the method
                // returns null before anything is stored, so the next call tries again.
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }

                deviceId = androidId + Build.getSerial();
            } else {
                // Below API 26 the Build.SERIAL field is read directly, with no permission check.
                deviceId = androidId + Build.SERIAL;
            }

            // Stored so that every later call returns this exact ID instead of recomputing it.
            UserDefaults.saveEquipmentIdentification(deviceId);

        } else {
            deviceId = savedId;
        }

        return deviceId;
    }

    /**
     * Builds a JSON object with the keys serial, os, app and position, then returns it as one
     * Base64 string.
     */
    public static String getX_Qrsp_Client() {


        String imei = getIMEI(SFQRCConfig.qrContext);
        String version = getVersion(SFQRCConfig.qrContext);

        try {
            JSONObject jsonObject = new JSONObject();

            JSONObject appObject = new JSONObject();
            appObject.put("version", version);

            JSONObject osObject = new JSONObject();
            osObject.put("type", "Android");
            osObject.put("version", Build.VERSION.RELEASE);
            osObject.put("phone", Build.BRAND + " " + Build.MODEL);

            JSONObject locationObject = new JSONObject();
            locationObject.put("X", "123.465");
            locationObject.put("Y", "456.789");

            // If getIMEI returned null, org.json's put removes the serial key, so the header
            // carries no serial rather than failing.
            jsonObject.put("serial", imei);
            jsonObject.put("os", osObject);
            jsonObject.put("app", appObject);
            jsonObject.put("position", locationObject);

            byte[] bytes = null;
            try {
                // The JSON text is encoded as UTF-8 bytes, and NO_WRAP keeps the Base64 output on
                // one line with no newline, as a single header value needs.
                bytes = jsonObject.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                bytes = jsonObject.toString().getBytes();
            }

            return Base64.encodeToString(bytes, Base64.NO_WRAP);

        } catch (JSONException e) {
            // A JSONException from any put gives null instead of a header value.
            return null;
        }
    }

    /**
     * Returned as UserDefaults holds it, with no encoding; the login token getter below works the
     * same way.
     */
    public static String getX_Qrsp_Authentication_Token() {
        return UserDefaults.getQrsAuthenToken();
    }

    public static String getX_Qrsp_Client_Login_Token() {
        return UserDefaults.getQrsLoginToken();
    }
}
