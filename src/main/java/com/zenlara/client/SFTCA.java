/*
 * Static entry points for a key-management client: set up the environment, activate the device,
 * bind or remove an account, change or check its PIN, and pick the current account. All shared
 * state lives in static fields of ApiConstants: the context, device id, key mode, PIN mode and
 * currentAccount. Calls that open a KeyStore rely on that context being set up first, and the PIN
 * methods act on whichever account binding or selectAccount last made current. Asynchronous
 * results go to a CommonCallBack, which gets null on success or a CertApiException; the
 * synchronous methods return 0 or an error code. In split-key mode, binding and PIN changes ask
 * the server first and write to the local store only after it answers with retCode 0.
 */
package com.zenlara.client;

import android.content.Context;
import android.text.TextUtils;

import cn.esa.topesa.CertApiException;
import cn.esa.topesa.TCA;
import cn.esa.topesa.TCAErrCode;
import cn.security.crypto.provider.CryptoProvider;

import com.zenlara.callback.CommonCallBack;
import com.zenlara.callback.PinCallBack;
import com.zenlara.callback.VerifyCallBack;
import com.zenlara.config.ActiveParams;
import com.zenlara.common.ApiConstants;
import com.zenlara.config.StorageKeys;
import com.zenlara.net.EnrollHttpClient;
import com.zenlara.net.callback.RequestCallBack;
import com.zenlara.device.db.KeyRecord;
import com.zenlara.device.db.KeyStore;
import com.zenlara.ui.PinInputDialog;
import com.zenlara.utils.AuthUtil;
import com.zenlara.utils.CryptoUtil;
import com.zenlara.utils.DeviceUtil;
import com.zenlara.utils.FileUtil;
import com.zenlara.utils.PinUtil;

import java.security.Security;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SFTCA {


    /**
     * Only hands the application context to ApiConstants; unlike initialize, it sets no device id,
     * key mode, PIN mode or crypto provider.
     */
    public static void setCurrentContext(Context applicationContext) {
        ApiConstants.setContext(applicationContext);
    }

    /**
     * Returns 0 on success, ERR_PARAMETER_INPUT for a null context or empty key, or the error code
     * from a CertApiException thrown by TCA.config.
     */
    public static int initialize(Context mContext, String privatekey) {
        if(mContext == null || TextUtils.isEmpty(privatekey)){
            return TCAErrCode.ERR_PARAMETER_INPUT;
        }
        // The environment is set up before the device id is cached; that device id is sent later
        // with activation and registration requests.
        ApiConstants.initEnv(mContext);
        ApiConstants.deviceId = DeviceUtil.getDeviceId();
        ApiConstants.packageName = mContext.getPackageName();
        try{
            // Both modes are fixed on every call: split keys send binding and PIN changes through
            // the server, and input-PIN mode makes bindingAccount take the PIN as an argument
            // instead of showing a dialog.
            ApiConstants.keyMode = ApiConstants.KeyMode.kSFKeySplit;
            ApiConstants.pinMode = ApiConstants.PinMode.kSFInputPin;
            // Security.addProvider does nothing and returns -1 if a provider with the same name is
            // already installed, so repeated initialize calls do not stack copies.
            Security.addProvider(CryptoProvider.INSTANCE);
            // If TCA.config throws, its error code is returned, but the modes and provider set
            // above stay in place.
            TCA.config("{\"license\":\"dEwBAQAAAAEyMDE4MDkxNzAwMDAwMDIwMTkwOTE3MDAwMDAwMEQCIJqCYWgf7K9W9xmgPAcliS15uqJ0DfZkH6TAJpRZSHZoAiCAbzl5x1W2Sd6zQ1IJsXgX2LqbGZ5Y9UqbqYIWK7NT6QAAACAemuTd82/p0YYQEk9jefx8oPchARVTvPmmV6mZ0eMPVAAAAAAAAAAxdXNlcj1hbmRyb2lkO2FuZHJvaWRQYWNrYWdlPWNuLmVzYS5teWFwcGxpY2F0aW9uOw==\"}", mContext);
            return 0;
        }catch (CertApiException e){
            e.printStackTrace();
            return e.getErrCode();
        }
    }

    /**
     * Returns ERR_PARAMETER_INPUT only for an empty urlConfig and 0 otherwise, without checking
     * the writes. An empty metaInf skips its write, so any earlier COOPERATE_EXTRA value is kept.
     */
    public static int cooperateConfig(String urlConfig, String metaInf){
        if (TextUtils.isEmpty(urlConfig)) {
            return TCAErrCode.ERR_PARAMETER_INPUT;
        }
        FileUtil.write(ApiConstants.context, StorageKeys.COOPERATE_CONFIG, urlConfig);
        if (!TextUtils.isEmpty(metaInf)) {
            FileUtil.write(ApiConstants.context, StorageKeys.COOPERATE_EXTRA, metaInf);
        }
        return 0;
    }


    /**
     * An empty code fails at once through the callback; otherwise the callback fires only when the
     * activation request answers.
     */
    public static void active(String activeCode, CommonCallBack callBack){
        if (TextUtils.isEmpty(activeCode)) {
            callBack.onResult(new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT));
            return;
        }
        insideActiveOnlineMode(activeCode, ActiveParams.ACTIVE_URL, ActiveParams.ACTIVE_ACTION, callBack);
    }

    /**
     * callBack must be non-null, since every path ends in it. In kSFInputPin mode TopPin is
     * required; in any other mode TopPin is ignored and the PIN comes from a dialog.
     */
    public static void bindingAccount(final String AppUser, String TopPin, final String metaInf, final CommonCallBack callBack) {
        if( TextUtils.isEmpty(AppUser) ) {
            callBack.onResult(new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT));
            return;
        }
        if (ApiConstants.pinMode == ApiConstants.PinMode.kSFInputPin) {
            if (TextUtils.isEmpty(TopPin)) {
                callBack.onResult(new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT));
                return;
            }
            registerUser(AppUser, TopPin, metaInf, callBack);
        }
        else {
            // If the dialog returns an empty PIN, it just closes and callBack is never called, so
            // the caller gets no result.
            final PinInputDialog dialog = new PinInputDialog(ApiConstants.getAppContext());
            dialog.setOnPinListener(new PinInputDialog.OnPinListener() {
                @Override
                public void onPinInput(String pin) {
                    if (!TextUtils.isEmpty(pin)) {
                        registerUser(AppUser, pin, metaInf, callBack);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * The account must exist before it is deleted; a missing account and a failed delete get
     * separate error codes.
     */
    public static void resetUser(String AppUser, CommonCallBack callBack){
        if (TextUtils.isEmpty(AppUser)) {
            callBack.onResult(new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT));
            return;
        }
        KeyStore store = new KeyStore(ApiConstants.context);
        if (!store.hasAccount(AppUser)) {
            callBack.onResult(new CertApiException(TCAErrCode.ERROR_USER_NOT_EXIST));
            return;
        }
        if (!store.deleteAccount(AppUser)) {
            callBack.onResult(new CertApiException(TCAErrCode.ERROR_DELETE_USERDATA_FAILURE));
            return;
        }
        callBack.onResult(null);
    }

    /**
     * An account that already exists is rejected before any salt is generated or anything is
     * encrypted.
     */
    private static void registerUser(final String AppUser, final String topPin,
                                                final String metaInf, final CommonCallBack callBack)
    {
        KeyStore store = new KeyStore(ApiConstants.context);
        if (store.hasAccount(AppUser)) {
            callBack.onResult(new CertApiException(TCAErrCode.ERR_ALREADY_HAVE_USER));
            return;
        }
        // Two separate salts are generated. crypeKey encrypts the meta info and is itself
        // encrypted under salt. salt is encrypted under the PIN, and the PIN is encrypted under
        // salt. salt is also encrypted under the meta info (the admin PIN), so the admin PIN can
        // recover the current PIN. Every encryption finishes before anything is stored or sent, so
        // a failure here leaves no record behind.
        final String pinHash = PinUtil.hashPin(topPin);
        // An empty salt from PinUtil is reported as the bare code -1 rather than a named
        // TCAErrCode.
        final String crypeKey = PinUtil.generateSalt();
        if (TextUtils.isEmpty(crypeKey)){
            callBack.onResult(new CertApiException(-1));
            return;
        }
        final String salt = PinUtil.generateSalt();
        if (TextUtils.isEmpty(salt)) {
            callBack.onResult(new CertApiException(-1));
            return;
        }
        // Each encryption has its own try block, so the first failing step's exception goes to the
        // callback unchanged and later steps never run.
        String encryptMI;
        try{
            encryptMI = PinUtil.encrypt(metaInf, crypeKey);
        }catch (CertApiException e){
            e.printStackTrace();
            callBack.onResult(e);
            return;
        }
        String encryptCK;
        try{
            encryptCK = PinUtil.encrypt(crypeKey, salt);
        }catch (CertApiException e){
            e.printStackTrace();
            callBack.onResult(e);
            return;
        }
        String encryptSalt;
        String encryptAS;
        try{
            // Both copies of salt are made in one block; a failure in either reports that
            // exception and stores neither.
            encryptSalt = PinUtil.encrypt(salt, topPin);
            encryptAS = PinUtil.encrypt(salt, metaInf);
        }catch(CertApiException e){
            e.printStackTrace();
            callBack.onResult(e);
            return;
        }
        String encryptTK;
        try{
            encryptTK = PinUtil.encrypt(topPin, salt);
        }catch (CertApiException e){
            e.printStackTrace();
            callBack.onResult(e);
            return;
        }
        // Local mode stores the record with role 0 and makes no network call; split mode stores it
        // with role 1, and only after the server accepts.
        if (ApiConstants.keyMode == ApiConstants.KeyMode.kSFKeyLocal) {
            Boolean innerFlg = innerInsertUser(AppUser,pinHash,encryptTK,0,encryptMI,encryptCK,encryptSalt,encryptAS);
            if (!innerFlg) {
                callBack.onResult(new CertApiException(TCAErrCode.ERR_BINDING_USER_FAILURE));
                return;
            }
            ApiConstants.currentAccount = AppUser;
            callBack.onResult(null);
            return;
        }
        // Only the account, the PIN hash, the server URL and the device id go into the request;
        // the encrypted fields built above are used only in the local record.
        EnrollHttpClient.register(AppUser, pinHash, ApiConstants.serverUrl, ApiConstants.deviceId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jObj = new JSONObject(body);
                    // A missing retCode makes getInt throw JSONException, which is reported as
                    // ERR_JSON_PARSING; a nonzero retCode is passed on as the error code.
                    int retCode = jObj.getInt("retCode");
                    if (retCode != 0) {
                        callBack.onResult(new CertApiException(retCode));
                        return;
                    }
                    if( !innerInsertUser(AppUser,pinHash,encryptTK,1,encryptMI,encryptCK,encryptSalt,encryptAS) ){
                        callBack.onResult(new CertApiException(TCAErrCode.ERR_BINDING_USER_FAILURE));
                        return;
                    }
                    // The newly bound account becomes current, so later PIN change and verify
                    // calls act on it.
                    ApiConstants.currentAccount = AppUser;
                    callBack.onResult(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onResult(new CertApiException(TCAErrCode.ERR_JSON_PARSING));
                }
            }
            @Override
            public void onFailure(Throwable error) {
                // The Throwable's detail is dropped; any transport failure maps to this one code.
                callBack.onResult(new CertApiException(TCAErrCode.ERR_REGISTER_USER_RESPONSE_FAILURE));
            }
        });
    }

    /**
     * Record field mapping: SaltA is the PIN under salt, SaltB is the meta info under crypeKey,
     * SaltC is crypeKey under salt, SaltD is salt under the PIN, and SaltE is salt under the meta
     * info. The result is whatever insertAccount reports.
     */
    private static Boolean innerInsertUser(String AppUser, String pinHash, String encryptTK, int role, String encryptMI, String encryptCK, String encryptSalt, String encryptAS) {
        // A new KeyStore is opened for each insert, and all eight fields are set before
        // insertAccount runs.
        KeyRecord record = new KeyRecord();
        KeyStore store = new KeyStore(ApiConstants.context);
        record.setAccount(AppUser);
        record.setPinHash(pinHash);
        record.setSaltA(encryptTK);
        record.setRole(role);
        record.setSaltB(encryptMI);
        record.setSaltC(encryptCK);
        record.setSaltD(encryptSalt);
        record.setSaltE(encryptAS);
        return store.insertAccount(record);
    }


    /**
     * Both PINs must be non-empty. The change applies to ApiConstants.currentAccount, not to an
     * account named by the caller.
     */
    public static void resetUserPinWithAdminPin(String adminPin, String pinNew, CommonCallBack callBack ){
        if (TextUtils.isEmpty(adminPin) || TextUtils.isEmpty(pinNew)) {
            callBack.onResult(new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT));
            return;
        }
        try{
            // The admin PIN is decrypted to the current PIN, so no PIN prompt is needed. An empty
            // result is reported as -1.
            String oldPin = PinUtil.decryptAdminPin(adminPin);
            if (TextUtils.isEmpty(oldPin)) {
                callBack.onResult(new CertApiException(-1));
                return;
            }
            // From here the path matches changeUserPin, but the AuthUtil verification step is
            // skipped.
            innerChangeUserPin(oldPin,pinNew,callBack);
        }catch (CertApiException e){
            e.printStackTrace();
            callBack.onResult(e);
            return;
        }
    }

    /**
     * The hashes and new SaltA and SaltD values are computed once from the old and new PIN. Both
     * the local and the server branch then apply the same values.
     */
    private static void innerChangeUserPin(final String oldPin, final String newPin, final CommonCallBack callBack){
        final String oldPinHash = PinUtil.hashPin(oldPin);
        final String newPinHash = PinUtil.hashPin(newPin);
        String newSaltA = "";
        String newSaltD = "";
        try{
            // If either derivation fails, its exception goes to the callback and no hash or record
            // is touched.
            newSaltA = PinUtil.encryptNewPin(oldPin,newPin);
        }catch (CertApiException e){
            e.printStackTrace();
            callBack.onResult(e);
            return;
        }
        try{
            newSaltD = PinUtil.encryptNewKey(oldPin,newPin);
        }catch (CertApiException e){
            e.printStackTrace();
            callBack.onResult(e);
            return;
        }
        // These final copies exist so the anonymous request callback can capture them, because
        // newSaltA and newSaltD are reassigned and not effectively final.
        final String encryptSaltA = newSaltA;
        final String encryptSaltD = newSaltD;
        // Every record of the current account gets the new hash, SaltA and SaltD, while SaltB,
        // SaltC and SaltE are left as they are. The loop stops at the first failed update, and records
        // already updated keep the new values. If no records exist, the result is success with
        // nothing changed.
        if (ApiConstants.keyMode == ApiConstants.KeyMode.kSFKeyLocal) {
            KeyStore store = new KeyStore(ApiConstants.context);
            List<KeyRecord> records = store.queryAccounts(ApiConstants.currentAccount);
            Boolean flag = true;
            for (int c = 0; c < records.size(); c++) {
                records.get(c).setPinHash(newPinHash);
                records.get(c).setSaltA(encryptSaltA);
                records.get(c).setSaltD(encryptSaltD);
                flag = store.updateAccount(records.get(c));
                // refresh runs after every update attempt, including the one that fails, before
                // the result is checked.
                CryptoUtil.refresh();
                if (!flag) {
                    callBack.onResult(new CertApiException(TCAErrCode.ERR_CHANGE_USER_PIN_FAILURE));
                    return;
                }
            }
            callBack.onResult(null);
            return;
        }
        // The server gets the account with the old and new PIN hashes. If retCode is not 0 or the
        // request fails, local records are not changed.
        EnrollHttpClient.changePin(ApiConstants.currentAccount, oldPinHash, newPinHash, new RequestCallBack <String> () {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jObj = new JSONObject(body);
                    int retCode = jObj.getInt("retCode");
                    if (retCode != 0) {
                        callBack.onResult(new CertApiException(retCode));
                        return;
                    }
                    KeyStore store = new KeyStore(ApiConstants.context);
                    List<KeyRecord> records = store.queryAccounts(ApiConstants.currentAccount);
                    Boolean flag = true;
                    for (int c = 0; c < records.size(); c++) {
                        records.get(c).setPinHash(newPinHash);
                        records.get(c).setSaltA(encryptSaltA);
                        records.get(c).setSaltD(encryptSaltD);
                        flag = store.updateAccount(records.get(c));
                        CryptoUtil.refresh();
                        if (!flag) {
                            callBack.onResult(new CertApiException(TCAErrCode.ERR_CHANGE_USER_PIN_FAILURE));
                            return;
                        }
                    }
                    callBack.onResult(null);
                }catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onResult(new CertApiException(TCAErrCode.ERR_JSON_PARSING));
                }
            }
            @Override
            public void onFailure(Throwable error) {
                // Every transport failure maps to this single code, with no detail kept.
                callBack.onResult(new CertApiException(TCAErrCode.ERR_CHAGE_PIN_RESPONSE_FAILURE));
            }
        });
    }

    /**
     * currentAccount changes only when the store has the account; on ERROR_USER_NOT_EXIST the
     * previous current account stays selected.
     */
    public static int selectAccount(String account){
        if( TextUtils.isEmpty(account)){
            return TCAErrCode.ERR_PARAMETER_INPUT;
        }
        KeyStore store = new KeyStore(ApiConstants.context);
        if (store.hasAccount(account)) {
            ApiConstants.currentAccount = account;
            return 0;
        }
        return TCAErrCode.ERROR_USER_NOT_EXIST;
    }

    /**
     * The callback's oldPin and newPin shadow the arguments, so the values AuthUtil hands back,
     * not the caller's strings, go to innerChangeUserPin. A false result or an empty PIN gives
     * ERR_VERIFY_TOP_PIN.
     */
    public static void changeUserPin(final String oldPin, final String newPin, final CommonCallBack callback) {
        if( TextUtils.isEmpty( oldPin )|| TextUtils.isEmpty(newPin)){
            callback.onResult(new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT));
            return;
        }
        AuthUtil.verifyTopPinChange(ApiConstants.getAppContext(), oldPin, newPin, new VerifyCallBack() {
            @Override
            public void onVerify(Boolean verify, String oldPin, String newPin) {
                if (verify && !TextUtils.isEmpty(oldPin) && !TextUtils.isEmpty(newPin)) {
                    innerChangeUserPin(oldPin, newPin, callback);
                }
                else {
                    callback.onResult(new CertApiException(TCAErrCode.ERR_VERIFY_TOP_PIN));
                }
            }
        });
    }

    /**
     * AuthUtil.verifyTopPin hands back a PIN, and an empty one counts as a failed verification. A
     * non-empty PIN is then checked against the current account with CryptoUtil.verify.
     */
    public static void verifyUserPin(String pin, final CommonCallBack callBack){
        if (TextUtils.isEmpty(pin)){
            callBack.onResult(new CertApiException(TCAErrCode.ERR_PARAMETER_INPUT));
            return;
        }
        AuthUtil.verifyTopPin(ApiConstants.getAppContext(), pin, new PinCallBack() {
            @Override
            public void onPin(String topPin) {
                if( TextUtils.isEmpty(topPin)){
                    callBack.onResult(new CertApiException(TCAErrCode.ERR_VERIFY_TOP_PIN));
                    return;
                }
                // This checks against whatever currentAccount holds, so binding or selectAccount
                // must have set it for the result to concern the intended user.
                if (CryptoUtil.verify(ApiConstants.currentAccount, topPin)){
                    callBack.onResult(null);
                    return;
                }
                callBack.onResult(new CertApiException(TCAErrCode.ERR_VERIFY_TOP_PIN));
                return;
            }
        });
    }

    private static void insideActiveOnlineMode(String activeCode, String activeUrl,
                                               String strAction, final CommonCallBack callBack) {
        // The request sends only the activation code and the cached device id.
        EnrollHttpClient.activate(activeCode, ApiConstants.deviceId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jObj = new JSONObject(body);
                    int retCode = jObj.getInt("retCode");
                    if (retCode != 0) {
                        callBack.onResult(new CertApiException(retCode));
                        return;
                    }
                    // A missing devSKey makes getString throw JSONException, which is reported as
                    // ERR_JSON_PARSING rather than as a key failure.
                    String devSKey = jObj.getString("devSKey");
                    if (DeviceUtil.isValidKey(devSKey)) {
                        // For a valid key, deviceKey is refreshed and the raw devSKey is written
                        // to storage; success is reported without checking the write.
                        ApiConstants.deviceKey = DeviceUtil.getDeviceKey();
                        FileUtil.write(ApiConstants.context, StorageKeys.DEV_SKEY, devSKey);
                        callBack.onResult(null);
                    } else {
                        callBack.onResult(new CertApiException(TCAErrCode.ERROR_SAVE_DEV_KEY_FAILURE));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onResult(new CertApiException(TCAErrCode.ERR_JSON_PARSING));
                }
            }
            @Override
            public void onFailure(Throwable error) {
                callBack.onResult(new CertApiException(TCAErrCode.ERR_ACTIVATION_RESPONSE_FAILURE));
            }
        });
    }

    // 0 for locally held keys, 1 for split keys
    public static int getKeyMode(){
        // Every mode other than kSFKeyLocal maps to 1, and initialize always sets kSFKeySplit, so
        // this returns 1 unless keyMode is changed elsewhere.
        return ApiConstants.keyMode == ApiConstants.KeyMode.kSFKeyLocal ? 0 : 1;
    }


}
