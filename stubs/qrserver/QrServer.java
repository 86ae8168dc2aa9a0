/*
 * Stand-in for the QR server the app talks to (sdk/http/QRURL.java, base URL given to sdkInit), for
 * the web side that shows its QR codes, and for the cooperating key server it hands out in
 * app/ccs/ccsInit (see KeyServer). None of them can be had. One JDK HTTP server on 127.0.0.1 answers
 * all three from memory; accounts, phones and platforms come from accounts.json beside this file.
 */
package qrserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.telnono.QR.BuildConfig;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Hex;

/**
 * Start with {@link #start(int)} (0 picks a free port) or from the command line with
 * {@code main(port [versionCode [versionName]])}. The app's base URL is {@link #baseUrl()}.
 *
 * Paths below the base URL:
 * - the app's calls (E1-E29 of the SDK layer notes), POST with a JSON body;
 * - {@code download/update_apk.json} (GET), the version the app compares with its own, and the
 *   {@code downloadurl} it names (GET): no installable APK can be had, so its body only names the version;
 * - {@code web/business?type=&user=&data=[&sealSignType=]}, the web side: makes a QR business of type
 *   1-9 for user and answers its QR text (text/plain), as {@link #newBusiness} does;
 * - {@code ccs/...}, the cooperating key server (KeyServer), whose address ccsInit hands out.
 *
 * Every answer to the app is HTTP 200 with {"status", "message"[, "data"]}: "11000000" for success,
 * otherwise a decimal code the app knows (utils/SSErrorMsg).
 */
public class QrServer {

    static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final String ACCOUNTS_FILE = "stubs/qrserver/accounts.json";

    private static final String OK = "11000000";
    private static final String EMPTY_PARAM = "11000001";
    private static final String BAD_PARAM = "11000002";
    private static final String SYSTEM_ERROR = "11000003";
    private static final String WRONG_CODE = "11000004";
    private static final String CODE_NOT_FOR_USER = "11000005";
    private static final String BAD_QR = "11000007";
    private static final String NO_USER = "11000008";
    private static final String BAD_TICKET = "11000011";
    private static final String NO_CERT = "11000014";
    private static final String BAD_SIGNATURE = "11000027";
    private static final String NO_PHONE = "11000029";
    private static final String NO_SEAL = "11000030";
    private static final String QR_USED = "11000036";
    private static final String ENROLL_FAILED = "11000041";
    private static final String UPDATE_FAILED = "11000042";
    private static final String REPLACE_FAILED = "11000043";
    private static final String CODE_EXPIRED = "11000047";
    private static final String OTHER_DEVICE = "11000054";

    private static final int CERT_DAYS = 365;

    private final SecureRandom random = new SecureRandom();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Ca ca;
    private final KeyServer keyServer;
    private final HttpServer http;
    private final String baseUrl;
    private final String createTime;

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> loginTokens = new HashMap<String, String>();
    private final Map<String, Account> authTokens = new HashMap<String, Account>();
    private final Set<String> revokedTokens = new HashSet<String>();
    private final Map<String, Challenge> challenges = new HashMap<String, Challenge>();
    private final Map<String, String> lastSmsCodes = new HashMap<String, String>();
    private final Map<String, Issued> certs = new HashMap<String, Issued>();
    private final Map<String, Business> businesses = new HashMap<String, Business>();

    private long smsCodeTtl = 5 * 60 * 1000;
    private int apkVersionCode = BuildConfig.VERSION_CODE;
    private String apkVersionName = BuildConfig.VERSION_NAME;
    private int nextId = 1;

    public static void main(String[] args) throws Exception {
        QrServer server = start(Integer.parseInt(args[0]));
        if (args.length > 1) {
            server.setApkVersion(Integer.parseInt(args[1]), args.length > 2 ? args[2] : args[1]);
        }
    }

    /**
     * Starts a server on 127.0.0.1:port (0 for a free port) with the accounts of accounts.json.
     */
    public static QrServer start(int port) throws Exception {
        return new QrServer(port);
    }

    private QrServer(int port) throws Exception {
        ca = new Ca();
        keyServer = new KeyServer(ca, random);
        createTime = dateFormat.format(new Date());
        Reader reader = new InputStreamReader(new FileInputStream(new File(ACCOUNTS_FILE)), UTF_8);
        try {
            for (Account account : new Gson().fromJson(reader, AccountFile.class).accounts) {
                account.id = nextId++;
                accounts.put(account.userName, account);
            }
        } finally {
            reader.close();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        log("listening on " + baseUrl + " with " + accounts.size() + " accounts");
    }

    /** The app's base URL (for sdkInit), ending with "/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** The last SMS code sent to phone (login, activation or PIN reset), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastSmsCodes.get(phone);
    }

    /** The CA certificate (Base64 DER) whose key signs the QR codes: the app's qrServerP7. */
    public String certificate() throws IOException {
        return Base64.getEncoder().encodeToString(ca.certificate().getEncoded());
    }

    /** The version download/update_apk.json gives; by default the app's own. */
    public synchronized void setApkVersion(int versionCode, String versionName) {
        apkVersionCode = versionCode;
        apkVersionName = versionName;
    }

    /** How long an SMS code stays valid, in milliseconds (5 minutes unless set). */
    public synchronized void setSmsCodeTtl(long millis) {
        smsCodeTtl = millis;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Makes a QR business of type 1-9 for user, as the web side does, and gives its QR text.
     * data is Base64 of the bytes to sign (2, 8), encrypt (3), put in an envelope to the user's
     * certificate (7), or of the comma-separated texts of a batch (9); other types ignore it.
     * sealSignType ("P1" or "P7", default "P7") is for type 8. user may be null for type 6.
     */
    public synchronized String newBusiness(int type, String user, String data, String sealSignType) throws Exception {
        return makeBusiness(type, user, data, sealSignType).text;
    }

    private Business makeBusiness(int type, String user, String data, String sealSignType) throws Exception {
        Account account = accounts.get(user);
        if (account == null && !(type == 6 && (user == null || user.isEmpty()))) {
            throw new IllegalArgumentException("unknown user " + user);
        }
        byte[] bytes = null;
        if (type == 2 || type == 3 || type == 7 || type == 8 || type == 9) {
            if (data == null || data.isEmpty()) {
                throw new IllegalArgumentException("type " + type + " needs data (Base64)");
            }
            bytes = Base64.getDecoder().decode(data);
        }
        if ((type == 7 || type == 9) && account.cert == null) {
            throw new IllegalArgumentException(user + " has no certificate to encrypt to");
        }
        Business business = new Business(type, account, newId(), newRandom());
        business.data = bytes;
        Map<String, String> d = new LinkedHashMap<String, String>();
        switch (type) {
            case 1:
                d.put("activeCode", business.uuid);
                d.put("random", business.random);
                break;
            case 2:
                d.put("uuid", business.uuid);
                d.put("username", account.userName);
                d.put("plain", data);
                break;
            case 3:
                d.put("uuid", business.uuid);
                d.put("username", account.userName);
                d.put("plain", data);
                d.put("random", business.random);
                break;
            case 4:
                d.put("uuid", business.uuid);
                d.put("random", business.random);
                break;
            case 5:
                d.put("uuid", business.uuid);
                d.put("username", account.userName);
                d.put("random", business.random);
                break;
            case 6:
                d.put("uuid", business.uuid);
                d.put("random", business.random);
                if (account != null) {
                    d.put("username", account.userName);
                }
                break;
            case 7:
                d.put("uuid", business.uuid);
                d.put("random", business.random);
                d.put("username", account.userName);
                d.put("secretData", Base64.getEncoder().encodeToString(ca.envelope(bytes, account.cert)));
                break;
            case 8:
                business.sealSignType = sealSignType == null || sealSignType.isEmpty() ? "P7" : sealSignType;
                d.put("uuid", business.uuid);
                d.put("username", account.userName);
                d.put("plain", data);
                d.put("random", business.random);
                d.put("sealSignType", business.sealSignType);
                break;
            case 9:
                business.envelope = ca.envelope(bytes, account.cert);
                d.put("uuid", business.uuid);
                d.put("username", account.userName);
                break;
            default:
                throw new IllegalArgumentException("unknown business type " + type);
        }
        business.text = qrText(type, d);
        businesses.put(business.uuid, business);
        log("business " + type + " " + business.uuid + " for " + user + ": " + business.text);
        return business;
    }

    /**
     * The QR text in the app's format: base/qr/v/s/sv/p/m/t/d/sign/signPlain, where d is Base64 of
     * a flat JSON object, signPlain the SHA-256 of d in hex, and sign the CA's raw signature of
     * signPlain (the app checks it when sdkInit got {@link #certificate()}). No segment may hold "/":
     * the JSON is kept to printable ASCII without "?", whose Base64 never has "/", and the signature
     * is made again until its Base64 has none.
     */
    private String qrText(int type, Map<String, String> d) throws Exception {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, String> entry : d.entrySet()) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append(jsonString(entry.getKey())).append(':').append(jsonString(entry.getValue()));
        }
        String payload = Base64.getEncoder().encodeToString(json.append('}').toString().getBytes(UTF_8));
        String signPlain = Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(payload.getBytes(UTF_8)));
        String sign;
        do {
            sign = Base64.getEncoder().encodeToString(ca.signRaw(signPlain.getBytes(UTF_8)));
        } while (sign.contains("/"));
        return baseUrl + "qr/1/1/1/111111111111111q/1/" + type + "/" + payload + "/" + sign + "/" + signPlain;
    }

    private static String jsonString(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7E || c == '?') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            JsonObject apk = apkInfo();
            if (path.equals("download/update_apk.json")) {
                send(exchange, 200, "application/json;charset=utf-8", apk.toString());
            } else if (path.equals(apk.get("downloadurl").getAsString())) {
                send(exchange, 200, "application/vnd.android.package-archive", "app " + apk.get("versionName").getAsString());
            } else if (path.equals("web/business")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                try {
                    String text = newBusiness(Integer.parseInt(query.get("type")), query.get("user"), query.get("data"),
                            query.get("sealSignType"));
                    send(exchange, 200, "text/plain;charset=utf-8", text);
                } catch (IllegalArgumentException e) {
                    send(exchange, 400, "text/plain;charset=utf-8", String.valueOf(e.getMessage()));
                }
            } else {
                JsonObject reply = path.startsWith("ccs/") ? keyServer.answer(path.substring(4), readBody(exchange))
                        : answer(path, exchange.getRequestHeaders(), readBody(exchange));
                if (reply == null) {
                    send(exchange, 404, "text/plain;charset=utf-8", "no such path");
                } else {
                    log(path + " -> " + (reply.has("retCode") ? "retCode " + reply.get("retCode")
                            : reply.get("status").getAsString() + " " + reply.get("message").getAsString()));
                    send(exchange, 200, "application/json;charset=utf-8", reply.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain;charset=utf-8", e.toString());
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject answer(String path, Headers headers, JsonObject body) {
        try {
            JsonObject data;
            switch (path) {
                case "v2/app/user/getLoginCode":
                    data = getLoginCode(body);
                    break;
                case "v2/app/user/login":
                    return login(body);
                case "v2/app/user/getResetPinCode":
                    data = getResetPinCode(auth(headers), body);
                    break;
                case "v2/app/user/resetPin":
                    data = resetPin(auth(headers), body);
                    break;
                case "v2/app/seal/create":
                    data = createSeal(auth(headers), body);
                    break;
                case "v2/app/user/getSignSealList":
                    data = sealList(auth(headers));
                    break;
                case "v2/app/user/getUploadUserSign":
                    data = new JsonObject();
                    data.addProperty("handSignImg", auth(headers).handSignImg);
                    break;
                case "v2/app/user/uploadUserSign":
                    data = uploadHandSign(auth(headers), body);
                    break;
                case "v2/app/user/activation/qrActivation":
                    data = qrActivation(body);
                    break;
                case "v2/app/user/activation/getMsgCode":
                    data = getActivationCode(headers, body);
                    break;
                case "v2/app/user/activation/smsActivation":
                    data = smsActivation(body);
                    break;
                case "v2/app/user/getUserInfo":
                    data = userInfo(auth(headers), body);
                    break;
                case "app/ccs/ccsInit":
                    data = new JsonObject();
                    data.addProperty("ccsServerUrl", baseUrl + "ccs");
                    data.addProperty("ccsServerCert", "");
                    break;
                case "app/ccs/getCcsActivationCode":
                    data = new JsonObject();
                    data.addProperty("ccsActivationCode", keyServer.newActivationCode(auth(headers).userName));
                    break;
                case "v2/app/user/cert/enrollCert":
                    data = enrollCert(auth(headers), body);
                    break;
                case "v2/app/user/cert/updateCert":
                    data = renewCert(auth(headers), body, true);
                    break;
                case "v2/app/user/cert/replaceCert":
                    data = renewCert(auth(headers), body, false);
                    break;
                case "v2/app/userAuth/qrUserAuth":
                    data = signedRandom(auth(headers), body, 5, need(body, "userName"));
                    break;
                case "v2/app/userAuth/qrAuth":
                    data = signedRandom(auth(headers), body, 6, null);
                    break;
                case "v2/app/sign/qrSign":
                    data = qrSign(auth(headers), body);
                    break;
                case "v2/app/seal/qrSeal":
                    data = qrSeal(auth(headers), body);
                    break;
                case "v2/app/encrypt/qrEncrypt":
                    data = qrEncrypt(auth(headers), body);
                    break;
                case "v2/app/encrypt/qrDecrypt":
                    data = qrDecrypt(auth(headers), body);
                    break;
                case "v2/app/sign/getBatchSignData":
                    data = batchData(auth(headers), body);
                    break;
                case "v2/app/sign/qrBatchSign":
                    data = batchSign(auth(headers), body);
                    break;
                case "v2/app/user/activation/getReplacePhoneQrCode":
                    data = replacePhoneQrCode(auth(headers), body);
                    break;
                case "v2/app/user/activation/getReplacePhoneStauts":
                    data = new JsonObject();
                    data.addProperty("replacePhoneStauts", business(body, 4, auth(headers)).done ? "1" : "0");
                    break;
                case "v2/app/user/activation/updateReplacePhoneStauts":
                    data = replacePhoneConsent(auth(headers), body);
                    break;
                case "v2/app/user/activation/replacePhone":
                    data = replacePhone(body);
                    break;
                default:
                    return null;
            }
            JsonObject reply = reply(OK, "success");
            reply.add("data", data);
            return reply;
        } catch (Fail fail) {
            return reply(fail.status, fail.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return reply(SYSTEM_ERROR, e.toString());
        }
    }

    // ---- sign-in, activation, accounts ----

    /** E1: a login code for a known phone. */
    private JsonObject getLoginCode(JsonObject body) throws Fail {
        String phone = need(body, "phone");
        if (!hasPhone(phone)) {
            throw new Fail(NO_PHONE, "no account has phone " + phone);
        }
        return challengeData(sendCode(Challenge.LOGIN, phone, null));
    }

    /** E2: checks the code and answers the login token and the phone's accounts by platform. */
    private JsonObject login(JsonObject body) throws Fail {
        Challenge challenge = checkCode(Challenge.LOGIN, need(body, "uuid"), need(body, "message"));
        String loginToken = newToken();
        loginTokens.put(loginToken, challenge.phone);
        JsonObject platforms = new JsonObject();
        for (Account account : accounts.values()) {
            if (!account.phone.equals(challenge.phone)) {
                continue;
            }
            if (!platforms.has(account.platform)) {
                platforms.add(account.platform, new JsonArray());
            }
            JsonObject entry = userJson(account);
            entry.addProperty("enterpriseName", account.enterpriseName);
            entry.addProperty("enterpriseNumber", account.enterpriseNumber);
            entry.addProperty("department", account.department);
            entry.addProperty("type", account.cert == null ? "1" : "0");
            platforms.getAsJsonArray(account.platform).add(entry);
        }
        JsonObject reply = reply(OK, "success");
        reply.addProperty("loginToken", loginToken);
        reply.add("data", platforms);
        return reply;
    }

    /** E3: a PIN-reset code for the signed-in account's phone. */
    private JsonObject getResetPinCode(Account account, JsonObject body) throws Fail {
        String phone = need(body, "phone");
        if (!phone.equals(account.phone)) {
            throw new Fail(NO_PHONE, phone + " is not the phone of " + account.userName);
        }
        return challengeData(sendCode(Challenge.RESET, phone, account));
    }

    /** E4: checks the PIN-reset code. */
    private JsonObject resetPin(Account account, JsonObject body) throws Fail {
        Challenge challenge = checkCode(Challenge.RESET, need(body, "uuid"), need(body, "message"));
        if (challenge.account != account) {
            throw new Fail(CODE_NOT_FOR_USER, "the code is not for " + account.userName);
        }
        return new JsonObject();
    }

    /** E9: an activation code for an account of the phone that signed in (login token). */
    private JsonObject getActivationCode(Headers headers, JsonObject body) throws Fail {
        String phone = loginTokens.get(headers.getFirst("X-Qrsp-Client-Login-Token"));
        if (phone == null) {
            throw new Fail(BAD_TICKET, "unknown login token");
        }
        Account account = accounts.get(need(body, "username"));
        if (account == null || !account.phone.equals(phone)) {
            throw new Fail(NO_USER, "no such account for " + phone);
        }
        Challenge challenge = sendCode(Challenge.ACTIVATE, phone, account);
        JsonObject data = challengeData(challenge);
        data.addProperty("message", challenge.code);
        data.add("user", userJson(account));
        return data;
    }

    /** E10: checks the activation code and answers the account with a new authentication token. */
    private JsonObject smsActivation(JsonObject body) throws Fail {
        Challenge challenge = challenges.get(need(body, "uuid"));
        Account account = accounts.get(need(body, "username"));
        if (challenge != null && challenge.kind.equals(Challenge.ACTIVATE) && challenge.account != account) {
            throw new Fail(CODE_NOT_FOR_USER, "the code is not for " + body.get("username").getAsString());
        }
        checkCode(Challenge.ACTIVATE, need(body, "uuid"), need(body, "message"));
        return activated(account);
    }

    /** E8: activation by a type-1 QR code (its activeCode comes as uuid). */
    private JsonObject qrActivation(JsonObject body) throws Fail {
        Business business = businesses.get(need(body, "uuid"));
        if (business == null || business.type != 1 || !business.random.equals(need(body, "random"))) {
            throw new Fail(BAD_QR, "unknown activation code");
        }
        if (business.done) {
            throw new Fail(QR_USED, "activation code already used");
        }
        business.done = true;
        return activated(business.account);
    }

    /** E22. */
    private JsonObject userInfo(Account account, JsonObject body) throws Fail {
        sameUser(account, need(body, "username"));
        JsonObject data = new JsonObject();
        data.add("user", userJson(account));
        return data;
    }

    private JsonObject activated(Account account) {
        String token = newToken();
        authTokens.put(token, account);
        JsonObject data = new JsonObject();
        data.add("user", userJson(account));
        data.addProperty("token", token);
        return data;
    }

    private Challenge sendCode(String kind, String phone, Account account) {
        Challenge challenge = new Challenge(kind, newId(), phone, account,
                String.format("%06d", random.nextInt(1000000)), System.currentTimeMillis() + smsCodeTtl);
        challenges.put(challenge.uuid, challenge);
        lastSmsCodes.put(phone, challenge.code);
        log("SMS to " + phone + ": " + kind + " code " + challenge.code);
        return challenge;
    }

    private Challenge checkCode(String kind, String uuid, String code) throws Fail {
        Challenge challenge = challenges.get(uuid);
        if (challenge == null || !challenge.kind.equals(kind)) {
            throw new Fail(WRONG_CODE, "unknown code request");
        }
        if (System.currentTimeMillis() > challenge.expires) {
            challenges.remove(uuid);
            throw new Fail(CODE_EXPIRED, "code expired");
        }
        if (!challenge.code.equals(code)) {
            throw new Fail(WRONG_CODE, "wrong code");
        }
        challenges.remove(uuid);
        return challenge;
    }

    private static JsonObject challengeData(Challenge challenge) {
        JsonObject data = new JsonObject();
        data.addProperty("uuid", challenge.uuid);
        return data;
    }

    private boolean hasPhone(String phone) {
        for (Account account : accounts.values()) {
            if (account.phone.equals(phone)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject userJson(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("name", account.name);
        user.addProperty("userName", account.userName);
        user.addProperty("idCard", account.idCard);
        user.addProperty("userType", account.userType);
        user.addProperty("userStatus", account.userStatus);
        user.addProperty("phone", account.phone);
        user.addProperty("email", account.email);
        user.addProperty("itemCreateTime", createTime);
        user.addProperty("version", 0);
        return user;
    }

    /** The account behind the authentication token; a token of a device that gave the account away is refused. */
    private Account auth(Headers headers) throws Fail {
        String token = headers.getFirst("X-Qrsp-Authentication-Token");
        Account account = token == null ? null : authTokens.get(token);
        if (account == null) {
            throw new Fail(BAD_TICKET, "unknown authentication token");
        }
        if (revokedTokens.contains(token)) {
            throw new Fail(OTHER_DEVICE, account.userName + " has moved to another device");
        }
        return account;
    }

    private static void sameUser(Account account, String userName) throws Fail {
        if (!account.userName.equals(userName)) {
            throw new Fail(BAD_PARAM, userName + " is not the signed-in user " + account.userName);
        }
    }

    // ---- seals and hand signature ----

    /** E5: a seal for the signed-in user; the app sends no image, so a placeholder is drawn. */
    private JsonObject createSeal(Account account, JsonObject body) throws Exception {
        JsonObject seal = new JsonObject();
        seal.addProperty("sealID", "seal-" + nextId++);
        seal.addProperty("sealName", opt(body, "sealName"));
        seal.addProperty("sealType", opt(body, "sealType"));
        seal.addProperty("sealImgBase64", Base64.getEncoder().encodeToString(Images.seal()));
        account.seals.add(seal);
        JsonObject data = new JsonObject();
        data.addProperty("sealID", seal.get("sealID").getAsString());
        return data;
    }

    /** E6: {} when the user has no seal. */
    private static JsonObject sealList(Account account) {
        JsonObject data = new JsonObject();
        if (!account.seals.isEmpty()) {
            JsonArray seals = new JsonArray();
            for (JsonObject seal : account.seals) {
                seals.add(seal);
            }
            data.add("seals", seals);
        }
        return data;
    }

    /** E18: kept for E7. */
    private static JsonObject uploadHandSign(Account account, JsonObject body) throws Fail {
        sameUser(account, need(body, "username"));
        account.handSignImg = need(body, "handSignImg");
        return new JsonObject();
    }

    // ---- certificates ----

    /** E11: a certificate for the signed-in user over the request's public key. */
    private JsonObject enrollCert(Account account, JsonObject body) throws Exception {
        PKCS10CertificationRequest csr = Ca.readCsr(decode(need(body, "csr")));
        if (csr == null) {
            throw new Fail(ENROLL_FAILED, "the certificate request is unreadable or its signature is wrong");
        }
        return issue(account, csr);
    }

    /**
     * E25 (withSignCsr) and E26: a new certificate in place of the one hexMd5Buffer names, which must
     * be the user's; for E25, signCsr must be its PKCS#7 signature of "LOGONDATA:" + the request.
     */
    private JsonObject renewCert(Account account, JsonObject body, boolean withSignCsr) throws Exception {
        String failed = withSignCsr ? UPDATE_FAILED : REPLACE_FAILED;
        Issued old = certs.get(need(body, "hexMd5Buffer"));
        if (old == null || old.account != account) {
            throw new Fail(NO_CERT, "no such certificate of " + account.userName);
        }
        String csrBase64 = percentDecode(need(body, "csr"));
        if (withSignCsr && !Ca.verifyP7(decode(need(body, "signCsr")), ("LOGONDATA:" + csrBase64).getBytes(UTF_8),
                old.holder)) {
            throw new Fail(BAD_SIGNATURE, "signCsr does not verify with the old certificate");
        }
        PKCS10CertificationRequest csr = Ca.readCsr(decode(csrBase64));
        if (csr == null) {
            throw new Fail(failed, "the certificate request is unreadable or its signature is wrong");
        }
        return issue(account, csr);
    }

    /** A certificate for account over the request's key, kept by the MD5 of its DER; the app's {"cert": ...}. */
    private JsonObject issue(Account account, PKCS10CertificationRequest csr) throws Exception {
        X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, account.name)
                .addRDN(BCStyle.UID, account.userName);
        if (!account.enterpriseName.isEmpty()) {
            subject.addRDN(BCStyle.O, account.enterpriseName);
        }
        Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
        X509CertificateHolder holder = ca.issue(csr.getSubjectPublicKeyInfo(), subject.build(), now, CERT_DAYS);
        String md5 = Ca.md5(holder);
        JsonObject cert = new JsonObject();
        cert.addProperty("base64Buffer", Base64.getEncoder().encodeToString(holder.getEncoded()));
        cert.addProperty("beginDate", dateFormat.format(holder.getNotBefore()));
        cert.addProperty("finalDate", dateFormat.format(holder.getNotAfter()));
        cert.addProperty("signBufferP7", Base64.getEncoder().encodeToString(ca.chain(holder)));
        cert.addProperty("issuer", holder.getIssuer().toString());
        cert.addProperty("subject", holder.getSubject().toString());
        cert.addProperty("serialNumber", holder.getSerialNumber().toString(16).toUpperCase());
        cert.addProperty("username", account.userName);
        cert.addProperty("id", nextId++);
        cert.addProperty("version", holder.getVersionNumber());
        cert.addProperty("itemCreateTime", dateFormat.format(now));
        cert.addProperty("hexMd5Buffer", md5);
        certs.put(md5, new Issued(account, holder));
        account.cert = holder;
        log("issued " + holder.getSubject() + " serial " + cert.get("serialNumber").getAsString() + " md5 " + md5);
        JsonObject data = new JsonObject();
        data.add("cert", cert);
        return data;
    }

    /** The user's current certificate. */
    private static X509CertificateHolder certOf(Account account) throws Fail {
        if (account.cert == null) {
            throw new Fail(NO_CERT, account.userName + " has no certificate");
        }
        return account.cert;
    }

    // ---- QR businesses ----

    /**
     * The open business of this type that body's uuid names, for account (or for anyone, when it
     * was made without a user).
     */
    private Business business(JsonObject body, int type, Account account) throws Fail {
        Business business = businesses.get(need(body, "uuid"));
        if (business == null || business.type != type) {
            throw new Fail(BAD_QR, "unknown QR business");
        }
        if (business.account != null && business.account != account) {
            throw new Fail(BAD_PARAM, "the QR business is not for " + account.userName);
        }
        return business;
    }

    private Business openBusiness(JsonObject body, int type, Account account) throws Fail {
        Business business = business(body, type, account);
        if (business.done) {
            throw new Fail(QR_USED, "the QR business is already done");
        }
        return business;
    }

    /** E12 (type 5, userName given) and E13 (type 6): a PKCS#7 signature of the business's random. */
    private JsonObject signedRandom(Account account, JsonObject body, int type, String userName) throws Fail {
        if (userName != null) {
            sameUser(account, userName);
        }
        Business business = openBusiness(body, type, account);
        if (!Ca.verifyP7(decode(need(body, "sign")), business.random.getBytes(UTF_8), certOf(account))) {
            throw new Fail(BAD_SIGNATURE, "the signature of the random does not verify");
        }
        business.done = true;
        return new JsonObject();
    }

    /** E14: a PKCS#7 signature of the data put in the QR code. */
    private JsonObject qrSign(Account account, JsonObject body) throws Fail {
        sameUser(account, need(body, "username"));
        Business business = openBusiness(body, 2, account);
        if (!Ca.verifyP7(decode(need(body, "signData")), business.data, certOf(account))) {
            throw new Fail(BAD_SIGNATURE, "the signature of the data does not verify");
        }
        business.done = true;
        return new JsonObject();
    }

    /** E15: a raw (P1) or PKCS#7 signature with the certificate hexMd5Buffer names; then the user's seal goes on. */
    private JsonObject qrSeal(Account account, JsonObject body) throws Fail {
        sameUser(account, need(body, "username"));
        Business business = openBusiness(body, 8, account);
        Issued issued = certs.get(need(body, "hexMd5Buffer"));
        if (issued == null || issued.account != account) {
            throw new Fail(NO_CERT, "no such certificate of " + account.userName);
        }
        byte[] signature = decode(need(body, "signData"));
        boolean valid = business.sealSignType.equals("P1") ? Ca.verifyRaw(business.data, signature, issued.holder)
                : Ca.verifyP7(signature, business.data, issued.holder);
        if (!valid) {
            throw new Fail(BAD_SIGNATURE, "the signature of the document does not verify");
        }
        if (account.seals.isEmpty()) {
            throw new Fail(NO_SEAL, account.userName + " has no seal");
        }
        business.done = true;
        log("stamped " + business.uuid + " with " + account.seals.get(0).get("sealID").getAsString());
        return new JsonObject();
    }

    /** E16: the envelope the app made is kept. */
    private JsonObject qrEncrypt(Account account, JsonObject body) throws Fail {
        sameUser(account, need(body, "username"));
        Business business = openBusiness(body, 3, account);
        business.envelope = decode(need(body, "secretData"));
        business.done = true;
        return new JsonObject();
    }

    /** E27: the app's decryption must give back what was put in the envelope. */
    private JsonObject qrDecrypt(Account account, JsonObject body) throws Fail {
        sameUser(account, need(body, "username"));
        Business business = openBusiness(body, 7, account);
        if (!Arrays.equals(decode(need(body, "decryptData")), business.data)) {
            throw new Fail(BAD_PARAM, "the decrypted data differs from what was encrypted");
        }
        business.done = true;
        return new JsonObject();
    }

    /** E28: the batch's envelope to the user's certificate. */
    private JsonObject batchData(Account account, JsonObject body) throws Fail {
        Business business = openBusiness(body, 9, account);
        JsonObject data = new JsonObject();
        data.addProperty("signdata", Base64.getEncoder().encodeToString(business.envelope));
        return data;
    }

    /** E29: a PKCS#7 signature for each text of the batch, as JSON {text: signature} in Base64. */
    private JsonObject batchSign(Account account, JsonObject body) throws Fail {
        Business business = openBusiness(body, 9, account);
        JsonObject signatures;
        try {
            signatures = JsonParser.parseString(new String(decode(need(body, "batchSignData")), UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(BAD_PARAM, "batchSignData is not Base64 of a JSON object");
        }
        Set<String> texts = new LinkedHashSet<String>(Arrays.asList(
                percentDecode(new String(business.data, UTF_8)).split(",")));
        if (!signatures.keySet().equals(texts)) {
            throw new Fail(BAD_PARAM, "the signed texts are not the texts of the batch");
        }
        X509CertificateHolder cert = certOf(account);
        for (String text : texts) {
            if (!Ca.verifyP7(decode(signatures.get(text).getAsString()), text.getBytes(UTF_8), cert)) {
                throw new Fail(BAD_SIGNATURE, "the signature of \"" + text + "\" does not verify");
            }
        }
        business.done = true;
        return new JsonObject();
    }

    // ---- phone change ----

    /** E17 (old device): a phone-change session and the PNG of its type-4 QR code. */
    private JsonObject replacePhoneQrCode(Account account, JsonObject body) throws Exception {
        sameUser(account, need(body, "username"));
        Business business = makeBusiness(4, account.userName, null, null);
        JsonObject data = new JsonObject();
        data.addProperty("uuid", business.uuid);
        data.addProperty("img", Base64.getEncoder().encodeToString(Images.qrCode(business.text)));
        data.addProperty("data", business.text);
        return data;
    }

    /** E21 (new device): the QR code's uuid and random give the account and a new token. */
    private JsonObject replacePhone(JsonObject body) throws Fail {
        Business business = businesses.get(need(body, "uuid"));
        if (business == null || business.type != 4 || !business.random.equals(need(body, "random"))) {
            throw new Fail(BAD_QR, "unknown phone-change code");
        }
        if (business.done) {
            throw new Fail(QR_USED, "phone-change code already used");
        }
        JsonObject data = activated(business.account);
        business.done = true;
        business.newToken = data.get("token").getAsString();
        revokeIfAgreed(business);
        return data;
    }

    /** E20 (old device): its consent; once given and the new device is in, the other tokens of the account go. */
    private JsonObject replacePhoneConsent(Account account, JsonObject body) throws Fail {
        Business business = business(body, 4, account);
        business.consent = need(body, "replacePhoneStauts");
        revokeIfAgreed(business);
        return new JsonObject();
    }

    private void revokeIfAgreed(Business business) {
        if (!business.done || !"1".equals(business.consent)) {
            return;
        }
        for (Map.Entry<String, Account> token : authTokens.entrySet()) {
            if (token.getValue() == business.account && !token.getKey().equals(business.newToken)) {
                revokedTokens.add(token.getKey());
            }
        }
        log(business.account.userName + " moved to a new device");
    }

    // ---- version ----

    /** E30. */
    private synchronized JsonObject apkInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("versionCode", String.valueOf(apkVersionCode));
        info.addProperty("versionName", apkVersionName);
        info.addProperty("downloadurl", "download/app-" + apkVersionName + ".apk");
        info.addProperty("size", "0");
        JsonArray content = new JsonArray();
        content.add("Version " + apkVersionName);
        info.add("content", content);
        return info;
    }

    // ---- helpers ----

    private static JsonObject reply(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static String opt(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String need(JsonObject body, String key) throws Fail {
        String value = opt(body, key);
        if (value.isEmpty()) {
            throw new Fail(EMPTY_PARAM, key + " is missing");
        }
        return value;
    }

    /** Base64 (possibly percent-encoded, possibly with line breaks) to bytes. */
    private static byte[] decode(String value) throws Fail {
        try {
            return Base64.getMimeDecoder().decode(percentDecode(value));
        } catch (IllegalArgumentException e) {
            throw new Fail(BAD_PARAM, "not Base64");
        }
    }

    /** Decodes %XX escapes (UTF-8), leaving "+" as it is, as the app's Uri.decode does. */
    static String percentDecode(String value) {
        if (value.indexOf('%') < 0) {
            return value;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = value.getBytes(UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '%' && i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0
                    && Character.digit(bytes[i + 2], 16) >= 0) {
                out.write(Character.digit(bytes[i + 1], 16) * 16 + Character.digit(bytes[i + 2], 16));
                i += 2;
            } else {
                out.write(bytes[i]);
            }
        }
        return new String(out.toByteArray(), UTF_8);
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        String text = new String(out.toByteArray(), UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement json = JsonParser.parseString(text);
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private String newId() {
        return UUID.randomUUID().toString();
    }

    private String newRandom() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "") + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    static void log(String line) {
        System.out.println("[qrserver] " + line);
    }

    /** A refusal: the status the app gets and why. */
    private static final class Fail extends Exception {
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class AccountFile {
        List<Account> accounts;
    }

    /** An account of accounts.json and what the server keeps for it. */
    private static final class Account {
        String platform;
        String userName;
        String name;
        String userType;
        String userStatus = "1";
        String phone;
        String idCard = "";
        String email = "";
        String enterpriseName = "";
        String enterpriseNumber = "";
        String department = "";
        transient int id;
        transient List<JsonObject> seals = new ArrayList<JsonObject>();
        transient String handSignImg = "";
        transient X509CertificateHolder cert;
    }

    /** An SMS code sent for a login, an activation or a PIN reset. */
    private static final class Challenge {
        static final String LOGIN = "login";
        static final String ACTIVATE = "activation";
        static final String RESET = "PIN reset";

        final String kind;
        final String uuid;
        final String phone;
        final Account account;
        final String code;
        final long expires;

        Challenge(String kind, String uuid, String phone, Account account, String code, long expires) {
            this.kind = kind;
            this.uuid = uuid;
            this.phone = phone;
            this.account = account;
            this.code = code;
            this.expires = expires;
        }
    }

    /** A certificate the server issued and its account. */
    private static final class Issued {
        final Account account;
        final X509CertificateHolder holder;

        Issued(Account account, X509CertificateHolder holder) {
            this.account = account;
            this.holder = holder;
        }
    }

    /** A QR business: activation (1), sign (2), encrypt (3), phone change (4), authentication (5, 6),
     * decrypt (7), sign and stamp (8), batch sign (9). */
    private static final class Business {
        final int type;
        final Account account;
        final String uuid;
        final String random;
        String text;
        byte[] data;
        byte[] envelope;
        String sealSignType;
        String consent;
        String newToken;
        boolean done;

        Business(int type, Account account, String uuid, String random) {
            this.type = type;
            this.account = account;
            this.uuid = uuid;
            this.random = random;
        }
    }
}
