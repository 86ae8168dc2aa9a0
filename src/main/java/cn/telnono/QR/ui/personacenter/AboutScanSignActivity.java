/*
 * Shows the app's about screen: the installed version name, an update-check button, and two
 * dialogs that load bundled HTML agreements into a WebView. initView starts a background thread
 * that fetches a JSON descriptor from the QR server. That thread stores the remote version code,
 * APK URL, size and a numbered change list in fields. Pressing the update button compares the
 * stored code with the installed one. Only when the remote code is larger does it hand the title,
 * URL and content to AllenVersionChecker with a custom dialog. Until the fetch succeeds,
 * serviceVersionCode stays empty and the button only shows a toast.
 */
package cn.telnono.QR.ui.personacenter;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.util.UserDefaults;
import cn.telnono.QR.view.BaseDialog;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutScanSignActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(R.id.scan_sign_logo)
    ImageView logoImg;
    @BindView(R.id.scan_sign_version_tv)
    TextView versionNumber;

    /**
     * Built when the activity object is constructed, so it uses the server base URL UserDefaults
     * returns at that moment; the same base is also prefixed to the relative download path read
     * from the JSON.
     */
    private String serviceUrl = UserDefaults.getQRserverUrl() + "download/update_apk.json";
    private String apkUrl = "";
    /**
     * Empty until parseJSONWithJSONObject succeeds; updateInstall treats empty as no version info
     * and otherwise parses it as a decimal int.
     */
    private String serviceVersionCode = "";
    private String updateTitle = "发现新版本";
    /**
     * Receives one numbered line per entry of the JSON content array and becomes the body text of
     * the update dialog.
     */
    private String updateContent = "";
    /**
     * Shown inside the upgrade button label, e.g. a size of 12.3M gives 立即升级(12.3M); it stays 0.0
     * if the fetch fails.
     */
    private String appSize = "0.0";

    @BindView(R.id.update_version_btn)
    TextView updateVersionBtn;
    @BindView(R.id.protocol_content_btn)
    TextView protocolBtn;
    @BindView(R.id.protocol_yinsi)
    TextView yinsiBtn;

    @Override
    protected void initView() {
        // The version name is shown at once from package info, while the network fetch started
        // next runs asynchronously and does not hold up initView.
        versionNumber.setText(getVerName());
        parseJSON();
        rlBack.setOnClickListener(this);
        updateVersionBtn.setOnClickListener(this);
        protocolBtn.setOnClickListener(this);
        //隐私政策内容
        yinsiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaProtocolYinsi();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.update_version_btn:
                updateInstall();
                break;
            case R.id.protocol_content_btn: {
                // The agreement dialog is built fresh on every tap; nothing is cached between
                // taps.
                View layoutProtocol = LayoutInflater.from(getApplication()).inflate(R.layout.protocol_dialog, null);
                WindowManager wm = getWindowManager();
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                //得到屏幕分辨率，横向分辨率和纵向分辨率
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                //设置dialog的高度适配
                ScrollView scrollView = layoutProtocol.findViewById(R.id.protocol_scrollview);
                // The cast requires the scroll view's parent in protocol_dialog to be a
                // RelativeLayout, otherwise this throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                // Caps the scroll area at the display height minus 40 pixels, e.g. 1920 - 40 =
                // 1880 px on a 1080x1920 screen.
                layoutParams.height = screenHeight - 40;
                scrollView.setLayoutParams(layoutParams);
                //弹框显示协议内容
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layoutProtocol);
                AlertDialog dialog = builder.create();

                //不显示确定按钮，不显示倒计时
                layoutProtocol.findViewById(R.id.protocol_count_down_linearLayout).setVisibility(View.GONE);
                layoutProtocol.findViewById(R.id.protocol_agree_btn).setVisibility(View.GONE);

                WebView contentView = layoutProtocol.findViewById(R.id.protocol_content);

                contentView.loadUrl("file:///android_asset/dianzirenzheng.html");

                dialog.show();
            }
            break;
        }
    }

    /**
     * 显示隐私政策内容
     */
    public void diaProtocolYinsi() {
        // Repeats the protocol_content_btn branch of onClick step for step and differs only in the
        // asset page it loads, so any change to protocol_dialog has to be made to both.
        View layoutProtocol = LayoutInflater.from(getApplication()).inflate(R.layout.protocol_dialog, null);
        WindowManager wm = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        //得到屏幕分辨率，横向分辨率和纵向分辨率
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        //设置dialog的高度适配
        ScrollView scrollView = layoutProtocol.findViewById(R.id.protocol_scrollview);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.height = screenHeight - 40;
        scrollView.setLayoutParams(layoutParams);
        //弹框显示协议内容
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layoutProtocol);
        AlertDialog dialog = builder.create();

        //不显示确定按钮，不显示倒计时
        layoutProtocol.findViewById(R.id.protocol_count_down_linearLayout).setVisibility(View.GONE);
        layoutProtocol.findViewById(R.id.protocol_agree_btn).setVisibility(View.GONE);

        WebView contentView = layoutProtocol.findViewById(R.id.protocol_content);

        contentView.loadUrl("file:///android_asset/yinsizhengce.html");

        dialog.show();
    }

    /**
     * 更新版本
     */
    private void updateInstall(){
        // Three outcomes. An empty code, meaning no fetch or a failed one, gives a toast. A remote
        // code above the installed versionCode, e.g. 12 against 11, opens the update dialog. An
        // equal or lower code reports the app as current. A non-numeric string makes
        // Integer.parseInt throw NumberFormatException.
        if(serviceVersionCode.isEmpty()){
            toast("未获取到版本信息");
        }else if(Integer.parseInt(serviceVersionCode)>getVersionCode()){
            showUpdateDialog();
        }else {
            toast("当前为最新版本");
        }
    }
    /**
     * 更新版本弹框
     */
    protected void showUpdateDialog() {
        // downloadOnly takes the UIData built from the already-fetched fields, and executeMission
        // starts the flow with this activity as context.
        DownloadBuilder builder = AllenVersionChecker
                .getInstance()
                .downloadOnly(createUIData());
        builder.setCustomVersionDialogListener(createCustomDialog());
        builder.executeMission(this);
    }
    private CustomVersionDialogListener createCustomDialog() {
        // The library calls this lambda for its version dialog. It shows the content carried in
        // versionBundle, which is updateContent from createUIData. The commit button is found by
        // the library-prefixed id and relabelled with the size.
        return (context, versionBundle) -> {
            BaseDialog baseDialog = new BaseDialog(context, R.style.BaseDialog, R.layout.custom_dialog_layout);
            TextView textView = baseDialog.findViewById(R.id.tv_msg);
            textView.setText(versionBundle.getContent());
            Button btnUpdate = baseDialog.findViewById(R.id.versionchecklib_version_dialog_commit);
            btnUpdate.setText("立即升级"+"("+appSize+")");
            // The dialog can be dismissed both by the back key and by touching outside it.
            baseDialog.setCanceledOnTouchOutside(true);
            baseDialog.setCancelable(true);
            return baseDialog;
        };
    }
    private UIData createUIData() {
        // Title, download URL and content are read from the fields at the moment the dialog is
        // requested, so values fetched later are not picked up.
        UIData uiData = UIData.create();
        uiData.setTitle(updateTitle);
        uiData.setDownloadUrl(apkUrl);
        uiData.setContent(updateContent);
        return uiData;
    }

    /**
     * 解析版本更新的JSON，获取版本信息
     */
    private void parseJSON(){
        // Android forbids network I/O on the main thread, so the fetch runs on a plain new thread
        // and writes its results straight into the fields, with no callback to the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {

                parseJSONWithJSONObject();
            }
        }).start();
    }
    /**
     * 开始以JSONObject的形式来解析JSON数据
     */
    private void parseJSONWithJSONObject(){
        HttpURLConnection connection = null;
        try {
            URL url = new URL(serviceUrl);
            connection = (HttpURLConnection)url.openConnection();
            // Only the connect timeout is set; reads use the connection's default timeout.
            connection.setConnectTimeout(5000);
            int responseCode = connection.getResponseCode();
            StringBuffer sb = null;
            // A non-200 response leaves sb null. Parsing then fails into the catch below, and
            // every field keeps its earlier value.
            if(responseCode == HttpURLConnection.HTTP_OK){
                InputStream is = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(is, "UTF-8");
                char [] buffer = new char[1024];
                int len = 0;
                sb = new StringBuffer();
                // Reads in 1024-char chunks until read returns -1 at end of stream, appending only
                // the len chars actually filled.
                while ((len = reader.read(buffer))!=-1){
                    sb.append(buffer,0,len);
                }
            }
            JSONObject jsonObject = new JSONObject(sb.toString());
            // The JSON must contain versionCode, downloadurl, size and a content array. A missing
            // key throws JSONException, and the fields assigned before it keep their new values.
            serviceVersionCode = jsonObject.getString("versionCode");
            apkUrl = UserDefaults.getQRserverUrl() + jsonObject.getString("downloadurl");
            appSize = jsonObject.getString("size");

            JSONArray array = jsonObject.getJSONArray("content");
            for (int i = 0; i < array.length(); i++) {
                // Example: content ["Fix A","Add B"] builds 1、Fix A\n2、Add B\n before trimming.
                updateContent += (i + 1) + "、" + array.getString(i) + "\n";
            }

            // Drops the trailing newline, so the example becomes 1、Fix A\n2、Add B. An empty array
            // leaves no newline, so lastIndexOf returns -1, substring throws, and the catch takes
            // it.
            updateContent = updateContent.substring(0, updateContent.lastIndexOf("\n"));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnects on success and on failure alike, since connection is non-null once
            // openConnection has returned.
            if (connection != null) connection.disconnect();
        }
    }
    /**
     * Returns the manifest versionCode of this package, or 0 if the lookup fails, in which case
     * any positive remote code counts as newer.
     */
    public int getVersionCode(){
        //获取包管理器：
        PackageManager pm= getPackageManager();
        //获取清单文件配置的信息：
        int code=0;
        try {
            PackageInfo info=pm.getPackageInfo(getPackageName(),0);
            code=info.versionCode;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return code;
    }
    // 获取当前版本号的版本名
    public String getVerName(){
        // Returns an empty string when the package lookup fails, so the version label is left
        // blank.
        String verName="";
        try {
            PackageInfo packageInfo=this.getPackageManager().getPackageInfo(this.getPackageName(),0);
            verName=packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Supplies the layout resource for this screen through BaseActivity's getLayoutId hook.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_scan_sign;
    }
}
