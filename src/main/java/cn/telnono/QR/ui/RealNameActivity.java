/*
 * Runs a phone-number login screen. It binds its views, starts a background fetch of an update
 * manifest, and wires up the code-request and login buttons. The manifest thread fills the update
 * fields. When the served versionCode is higher than the installed one, it opens a download dialog
 * built from those fields. Requesting a code stores the returned uuID together with the number it
 * was sent to. Login checks both values and agreement with the terms, then a confirmation dialog
 * calls the SDK login; on success it saves the number and opens RoleSelectActivity with the
 * returned user list.
 */
package cn.telnono.QR.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.AppManager;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.bean.QRLoginMsgBean;
import cn.telnono.QR.sdk.callback.QRGetAuthCodeCallBack;
import cn.telnono.QR.sdk.callback.QRLoginCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.sdk.util.UserDefaults;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.SSErrorMsg;
import cn.telnono.QR.utils.ToastUtils;
import cn.telnono.QR.view.BaseDialog;
import cn.telnono.QR.view.UrAgreementTextView;
import cn.telnono.QR.view.VerifyCodeButton;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Built once, when the activity is constructed, from the SDK's configured server URL; apkUrl
     * below uses the same base.
     */
    private String serviceUrl = UserDefaults.getQRserverUrl() + "download/update_apk.json";
    /**
     * The manifest thread writes apkUrl, serviceVersionCode, updateContent and appSize, and the
     * update dialog reads them. updateContent is appended to, so it starts empty, and appSize
     * stays "0.0" until the manifest is parsed.
     */
    private String apkUrl = "";
    private String serviceVersionCode = "";
    private String updateTitle = "发现新版本";
    private String updateContent = "";
    private String appSize = "0.0";
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_sm)
    EditText etSm;
    @BindView(R.id.tv_countDown)
    VerifyCodeButton tvCountDown;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_agreement)
    UrAgreementTextView mTvAgreement;
    /**
     * Request id returned by a successful code request; doLogin sends it with the typed code. It
     * stays null until a code has been sent.
     */
    String uuID;
    /** The phone number the code of uuID was sent to. */
    String uuIDPhone;

    /**
     * The terms dialog opened most recently, which agreeProtocol dismisses; opening another one
     * replaces this reference.
     */
    AlertDialog dialog;
    /**
     * Must be true before login goes ahead; the agreement checkbox callback or the JavaScript
     * agree call sets it.
     */
    boolean isAgreeProtocol = false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_real_name;
    }

    @Override
    protected void initView() {


        // The fetch runs on its own thread, so the setup below does not wait for the network.
        parseJSON();
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setHintText("Loading……");
        tvCountDown.setOnClickListener(this);
        tvLogin.setOnClickListener(this);

        // The view reports the tap through name: "0" opens diaProtocol, "1" opens
        // diaProtocolYinsi, and any other value carries the checkbox state.
        mTvAgreement.setAgreementClickListener(new UrAgreementTextView.OnAgreementClickListener() {
            @Override
            public void clickListener(String name, String url, boolean isChecked) {
                if (name.equals("0")) {
                    diaProtocol();
                } else if (name.equals("1")) {
                    diaProtocolYinsi();
                } else {
                    isAgreeProtocol = isChecked;
                }
            }
        });

        // Prefills the number that the last successful login saved.
        etPhone.setText(MySPUtils.getString(this, MySPConfig.CURRENT_USER_PHONE_NUMBER));
    }

    private void updateInstall() {
        // Compares as integers: a manifest versionCode of "12" against an installed 11 shows the
        // dialog, while an equal or lower one does nothing. A non-numeric value throws
        // NumberFormatException, which the caller's catch absorbs.
        if (Integer.parseInt(serviceVersionCode) > getVersionCode()) {
            showUpdateDialog();
        }
    }

    protected void showUpdateDialog() {
        // downloadOnly uses the title, URL and content already parsed, so this must run after
        // parseJSONWithJSONObject has set them.
        DownloadBuilder builder = AllenVersionChecker.getInstance().downloadOnly(createUIData());
        builder.setCustomVersionDialogListener(createCustomDialog());
        // Registered as the library's force-update callback; it finishes this activity.
        builder.setForceUpdateListener(() -> {
            finish();
        });
        builder.executeMission(this);
    }

    /**
     * 创建自定义对话框
     */
    private CustomVersionDialogListener createCustomDialog() {
        // The library hands in versionBundle built from the UIData, so its content is the numbered
        // changelog. The button shows appSize, so "5.2" gives 立即升级(5.2M). Back and outside taps do
        // not close this dialog.
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_layout);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            textView.setText(versionBundle.getContent());
            Button dialogButton = baseDialog.findViewById(R.id.versionchecklib_version_dialog_commit);
            dialogButton.setText("立即升级(" + appSize + "M)");
            baseDialog.setCanceledOnTouchOutside(false);
            baseDialog.setCancelable(false);

            return baseDialog;
        };
    }

    private UIData createUIData() {
        UIData uiData = UIData.create();
        uiData.setTitle(updateTitle);
        uiData.setDownloadUrl(apkUrl);
        uiData.setContent(updateContent);
        return uiData;
    }

    private void parseJSON() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                parseJSONWithJSONObject();
            }
        }).start();
    }

    private void parseJSONWithJSONObject() {
        // Stays null unless the status is 200. In that case response.toString() below throws, and
        // the catch ends the check without an update prompt.
        StringBuffer response = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(serviceUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Only the connect step is limited to 5 seconds; no read timeout is set.
            connection.setConnectTimeout(5000);
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                // Decoded as one UTF-8 stream, so a character split between two reads stays whole.
                InputStreamReader reader = new InputStreamReader(inputStream, "UTF-8");
                char[] chars = new char[1024];
                int length;
                response = new StringBuffer();
                while ((length = reader.read(chars)) != -1) {
                    response.append(chars, 0, length);
                }
            }
            JSONObject jsonObject = new JSONObject(response.toString());
            serviceVersionCode = jsonObject.getString("versionCode");
            // downloadurl is relative to the same server base as the manifest.
            apkUrl = UserDefaults.getQRserverUrl() + jsonObject.getString("downloadurl");
            appSize = jsonObject.getString("size");

            //拼成中文的前缀，换行排序
            JSONArray jsonContent = jsonObject.getJSONArray("content");
            // For ["a","b"] the loop builds "1、a\n2、b\n", and the step below cuts it at the last
            // newline, leaving "1、a\n2、b". An empty array leaves updateContent unchanged.
            for (int i = 0; i < jsonContent.length(); i++) {
                updateContent = updateContent + (i + 1) + "、" + jsonContent.getString(i) + "\n";
            }
            //去掉多余换行
            if (jsonContent.length() > 0) {
                updateContent = updateContent.substring(0, updateContent.lastIndexOf("\n"));
            }

            // Reached only when every key above was present; a missing key throws first and skips
            // the version check.
            updateInstall();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also closes the response stream.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public int getVersionCode() {
        // Returns 0 if the package lookup fails, so any positive server versionCode then counts as
        // newer.
        int version = 0;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取当前版本名称
     */
    public String getVerName() {
        // Returns an empty string if the package lookup fails.
        String verName = "";
        try {
            verName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public void diaProtocolYinsi() {
        // Inflates a new dialog view on every call, so each tap builds a separate WebView.
        View view = LayoutInflater.from(getApplication()).inflate(R.layout.protocol_dialog, null);
        WebView webView;
        WindowManager windowManager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;

        ScrollView mScrollView = view.findViewById(R.id.protocol_scrollview);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        // Fills the screen height minus 40 pixels; on a 1920-pixel-high display the scroll view
        // gets 1880.
        layoutParams.height = height - 40;
        mScrollView.setLayoutParams(layoutParams);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog = builder.create();
        webView = view.findViewById(R.id.protocol_content);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to the page's JavaScript as "android". Only methods marked
        // @JavascriptInterface, here agreeProtocol, can be called from the page.
        webView.addJavascriptInterface(this, "android");

        String url = "file:///android_asset/yinsizhengce.html";
        webView.loadUrl(url);
        TextView tvDown = view.findViewById(R.id.protocol_count_down);
        TextView tvAgreeBtn = view.findViewById(R.id.protocol_agree_btn);

        // With the countdown and agree views hidden, agreement comes from the checkbox or from the
        // page calling agreeProtocol.
        tvDown.setVisibility(View.GONE);
        tvAgreeBtn.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Same steps as diaProtocolYinsi; only the asset page that gets loaded differs.
     */
    public void diaProtocol() {
        View view = LayoutInflater.from(getApplication()).inflate(R.layout.protocol_dialog, null);
        WebView webView;
        WindowManager windowManager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;

        ScrollView mScrollView = view.findViewById(R.id.protocol_scrollview);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mScrollView.getLayoutParams();
        layoutParams.height = height - 40;
        mScrollView.setLayoutParams(layoutParams);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        dialog = builder.create();
        webView = view.findViewById(R.id.protocol_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "android");

        String url = "file:///android_asset/dianzirenzheng.html";
        webView.loadUrl(url);
        TextView tvDown = view.findViewById(R.id.protocol_count_down);
        TextView tvAgreeBtn = view.findViewById(R.id.protocol_agree_btn);

        tvDown.setVisibility(View.GONE);
        tvAgreeBtn.setVisibility(View.GONE);
        dialog.show();
    }


    @JavascriptInterface
    public void agreeProtocol() {
        // Bridge calls arrive on a WebView thread, not the UI thread, so the view and flag changes
        // are posted to the UI thread. The dialog dismissed is the one most recently opened by
        // either terms method.
        runOnUiThread(new Runnable() {
            public void run() {
                mTvAgreement.setIsChecked(true);
                isAgreeProtocol = true;
                dialog.dismiss();

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the code button and the login button register this listener.
        switch (view.getId()) {
            case R.id.tv_countDown:
                sendMsgActiveCode();
                break;
            case R.id.tv_login:
                messageActive();
                break;
            default:
        }
    }

    /**
     * 发送验证码
     */
    private void sendMsgActiveCode() {

        String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            toast("手机号不能为空");
            return;
        }
        // Only the length is checked here.
        if (phone.length() != 11) {
            toast("手机号码位数为11位");
            return;
        }
        // The callback closes the loading dialog whether the request succeeds or fails.
        zLoadingDialog.show();
        SFQRCodeSignSDK.getLoginMsgCode(phone, new QRGetAuthCodeCallBack() {
            @Override
            public void onResult(String uuid, CertApiException ex) {
                zLoadingDialog.cancel();
                if (ex == null) {
                    // The uuid and the number it was sent to are stored as a pair, so login can
                    // reject a code if the field has since been edited.
                    uuID = uuid;
                    uuIDPhone = phone;
                    toast("发送成功");
                    tvCountDown.start();
                } else {
                    toast("短信获取失败：" + SSErrorMsg.getErrorMsg(ex.getErrCode()));
                }
            }

        });
    }

    /**
     * 验证激活
     */
    private void messageActive() {
        String phone = etPhone.getText().toString();
        String smsCode = etSm.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            toast("手机号不能为空");
            return;
        }
        if (phone.length() != 11) {
            toast("手机号码为11位");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            toast("短信验证码不能为空");
            return;
        }
        // The checks run in this order, so only the first one that fails shows a toast.
        if (smsCode.length() != 6) {
            toast("验证码为6位");
            return;
        }
        // The code must be one sent to the number now in the field.
        if (TextUtils.isEmpty(uuID) || !phone.equals(uuIDPhone)) {
            toast("请先获取验证码");
            return;
        }

        // 判断是否同意协议
        if (!isAgreeProtocol) {
            toast("请同意协议");
            return;
        }
        // The stored first-login flag is passed as the text "true" or "false", with "true" when
        // nothing has been stored yet.
        dialogShow("" + MySPUtils.getInstance(this).getBoolean(MySPConfig.ISFRIST, true), smsCode, phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code button's countdown when the screen is destroyed.
        tvCountDown.cancle();
    }

    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always just
     * shows the hint.
     */
    long lastBackTime;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits the app; a slower one only restarts the window.
        if (System.currentTimeMillis() - lastBackTime < 2000) {
            AppManager.getAppManager().AppExit(this);
        } else {
            lastBackTime = System.currentTimeMillis();
            ToastUtils.Short(this, "再按一次退出");
        }
    }

    /**
     * Bundle key for the login user list passed to RoleSelectActivity.
     */
    public static final String USER_BEAN_LIST = "userBeanList";

    /**
     * 提示框展示
     *
     * @param isFirst     是否第一次登录 true 是 false 否
     * @param smsCode     短信验证码
     * @param phoneNumber 手机号码
     */
    private void dialogShow(String isFirst, String smsCode, String phoneNumber) {
        // This local dialog hides the dialog field, so agreeProtocol never dismisses it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_login_tips, null);
        TextView success = view.findViewById(R.id.tv_yes);
        TextView cancel = view.findViewById(R.id.tv_cancel);

        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                zLoadingDialog.show();

                // uuID is read when the user confirms, not when the dialog opens.
                SFQRCodeSignSDK.doLogin(isFirst, smsCode, uuID, new QRLoginCallBack() {
                    @Override
                    public void onResult(ArrayList<QRLoginMsgBean> userBeanList, CertApiException exp) {

                        zLoadingDialog.cancel();
                        if (exp == null) {
                            //登录成功
                            try {
                                //保存手机号
                                MySPUtils.saveString(RealNameActivity.this, MySPConfig.CURRENT_USER_PHONE_NUMBER, phoneNumber);

                                // The number is saved before navigating so the next visit prefills
                                // it. startActivity is called without finish, so this screen stays
                                // in the back stack.
                                Intent intent = new Intent(RealNameActivity.this, RoleSelectActivity.class);
                                Bundle bundle = new Bundle();
                                // ArrayList is Serializable; its QRLoginMsgBean elements must be
                                // Serializable too for the bundle to carry them.
                                bundle.putSerializable(USER_BEAN_LIST, userBeanList);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } catch (Exception e) {
                                // A failure while saving or navigating is only logged, so the user
                                // sees no message.
                                e.printStackTrace();
                            }

                        } else {
                            // 登录失败。可提示
                            toast("登录失败：" + SSErrorMsg.getErrorMsg(exp.getErrCode()));
                        }
                    }
                });
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The attributes are changed after show(), once the window is set up. y = -200 raises the
        // dialog 200 pixels from its default centered position.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.y = -200;
        dialog.getWindow().setAttributes(params);
    }
}
