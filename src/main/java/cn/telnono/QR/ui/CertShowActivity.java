/*
 * Shows the active certificates: the first entry returned by SFQRCodeSignSDK is the signing
 * certificate and an optional second entry is the encryption certificate, each with holder name,
 * serial number and validity range. When fewer than 30 days remain on the signing certificate, the
 * update link opens a PIN dialog that renews through updateCertWithPin. A gesture check
 * (onActivityResult) or a fingerprint check (onAuthenticated) can also renew, using the stored
 * gesture password as the PIN. Every successful renewal calls getCertInfo again, so the screen
 * reloads from the SDK. The PIN dialog, its text watcher and the finish button share inputPINStr.
 */
package cn.telnono.QR.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.bean.QRCertBean;
import cn.telnono.QR.sdk.callback.QRGetCertInfoCallBack;
import cn.telnono.QR.sdk.callback.QRGetCertListCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.FingerPrint;
import cn.telnono.QR.utils.HighlightUtil;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.PersonInfoUtils;
import cn.telnono.QR.utils.SSErrorMsg;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.zyao89.view.zloading.Z_TYPE;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 证书管理界面
 */
public class CertShowActivity extends BaseActivity implements View.OnClickListener, FingerPrint.Callback {

    /**
     * Filled from the signing certificate, which is index 0 of the SDK's list.
     */
    TextView tvCertName, tvCertNumber, tvCertData, tvDataShow;
    LinearLayout llCertInfo;
    LinearLayout llEncCertInfo;
    /**
     * Filled from the encryption certificate, which is index 1 of the SDK's list when present.
     */
    TextView tvEncCertName, tvEncCertNumber, tvEncDataShow, tvEncCertData;
    Button finishBtn;
    /**
     * Written by EditChangedListener on every edit and read by the dialog's finish button;
     * dialogShow resets it to empty each time the dialog opens.
     */
    String inputPINStr = "";
    RelativeLayout rlBack;
    TextView tvUpdate;
    ImageView ivEyeSign,ivEyeEnc;
    /**
     * False means the masked name is showing, which matches the text initView sets for role "0".
     */
    boolean orShowSign = false;
    boolean orShowenc = false;

    /**
     * Replaced each time the fingerprint permission is granted and released in onDestroy.
     */
    private FingerPrint mFingerPrint;

    /**
     * Sets up the loading dialog, gives the update icon 44x44 bounds, picks the holder name by
     * platform role, wires the eye toggles and only then loads certificate data. Role "0" shows
     * the user name masked through PersonInfoUtils.doName and shows the eye icons; any other role
     * shows the enterprise name.
     */
    @Override
    protected void initView() {

        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setHintText("Loading……");

        Drawable drawable = getResources().getDrawable(R.drawable.cert_update_icon);
        drawable.setBounds(0, 0, 44, 44);
        tvUpdate.setCompoundDrawables(drawable, null, null, null);
        tvUpdate.setOnClickListener(this);

        rlBack.setOnClickListener(this);

        // Read once here; both eye listeners capture this value rather than reading the preference
        // again.
        String role = MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENT_USER_PLATFORM_TYPE);
        if (role.equals("0")) {
            ivEyeSign.setVisibility(View.VISIBLE);
            ivEyeEnc.setVisibility(View.VISIBLE);
            tvCertName.setText(PersonInfoUtils.doName(MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENTUSERNAME)));
            tvEncCertName.setText(PersonInfoUtils.doName(MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENTUSERNAME)));

        } else if (role.equals("1")) {
            tvCertName.setText(MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENT_ENTERPRISE_NAME));
            tvEncCertName.setText(MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENT_ENTERPRISE_NAME));
        } else {
            tvCertName.setText(MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENT_ENTERPRISE_NAME));
            tvEncCertName.setText(MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENT_ENTERPRISE_NAME));
        }

        // For role "0" each tap swaps between the masked and the full user name and changes the
        // icon; for other roles only the flag flips and the enterprise name stays.
        ivEyeSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orShowSign){
                    if(role.equals("0")){
                        ivEyeSign.setImageResource(R.drawable.close_eye);
                        tvCertName.setText(PersonInfoUtils.doName(MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENTUSERNAME)));
                    }
                    orShowSign=false;
                }else {
                    if(role.equals("0")){
                        ivEyeSign.setImageResource(R.drawable.open_eye);
                        tvCertName.setText(MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENTUSERNAME));
                    }
                    orShowSign=true;
                }
            }
        });

        ivEyeEnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orShowenc){
                    if(role.equals("0")){
                        ivEyeEnc.setImageResource(R.drawable.close_eye);
                        tvEncCertName.setText(PersonInfoUtils.doName(MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENTUSERNAME)));
                    }
                    orShowenc=false;
                }else {
                    if(role.equals("0")){
                        ivEyeEnc.setImageResource(R.drawable.open_eye);
                        tvEncCertName.setText(MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENTUSERNAME));
                    }
                    orShowenc=true;
                }
            }
        });

        // Called last so the certificate fields fill in after names and listeners are set.
        getCertInfo();
    }

    /**
     * The update link opens the PIN dialog and the back area closes the screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                dialogShow();
                break;
            case R.id.rl_back:
                CertShowActivity.this.finish();
                break;
        }
    }

    /**
     * The gesture preference defaults to true, so the gesture screen is used unless false was
     * stored. Its request code 0 is what onActivityResult checks. Otherwise the fingerprint
     * permission path starts.
     */
    private void updateCert() {
        if (MySPUtils.getInstance(CertShowActivity.this).getBoolean(MySPConfig.ISOPENGEATURE, true)) {
            Intent intent = new Intent(CertShowActivity.this, UpdateCertVerifyGestureActivity.class);
            startActivityForResult(intent, 0);
        } else {
            showFingerPrintDialog();
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either case shows the failure text.
     */
    private void getUserName() {
        String userName = MySPUtils.getString(CertShowActivity.this, MySPConfig.CURRENTUSERNAME);
        if (!TextUtils.isEmpty(userName)) {
            tvCertName.setText(userName);
            tvEncCertName.setText(userName);
        } else {
            tvCertName.setText("获取用户名失败");
            tvEncCertName.setText("获取用户名失败");
        }
    }

    /**
     * Asynchronous: the views update only inside the callback.
     */
    private void getCertInfo() {
        SFQRCodeSignSDK.getActiveCertInfo(new QRGetCertInfoCallBack() {
            @Override
            public void onResult(List<QRCertBean> certList, CertApiException error) {
                if (error == null) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Formatting now to whole seconds and parsing it back drops the
                        // milliseconds, so currentDate has the same precision as the parsed
                        // certificate dates.
                        String now = sdf.format(System.currentTimeMillis());
                        //当前时间毫秒数
                        long currentDate = sdf.parse(now).getTime();
                        long beginDate = sdf.parse(certList.get(0).beginDate).getTime();
                        Date date = new Date(beginDate);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

                        long finalDate = sdf.parse(certList.get(0).finalDate).getTime();
                        Date date2 = new Date(finalDate);
                        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

                        // "至\n" puts the start and end of the validity range on separate lines.
                        tvCertData.setText(sdf2.format(date) + "至\n" + sdf3.format(date2));

                        // Integer division by 86,400,000 ms per day truncates. With 29.5 days
                        // left, 2,548,800,000 / 86,400,000 = 29, so the update link shows. With 45
                        // days left it is hidden. An expired certificate gives a negative count,
                        // so the link shows.
                        long restDays = (finalDate - currentDate) / (24 * 60 * 60 * 1000);
                        if (restDays < 30) {
                            tvUpdate.setVisibility(View.VISIBLE);
                        } else {
                            tvUpdate.setVisibility(View.GONE);
                        }

                    } catch (ParseException e) {
                        // On a parse failure, the date text and the update link keep whatever
                        // state they had before.
                        e.printStackTrace();
                    }
                    // Outside the try, so the serial number is shown even when the dates fail to
                    // parse.
                    tvCertNumber.setText(certList.get(0).serialNumber);
                    // The encryption views change only when a second, non-null entry exists;
                    // otherwise they keep their earlier content.
                    if (certList.size() > 1) {
                        //展示加密证书
                        if (certList.get(1) != null) {
                            encCertShow(certList.get(1));
                        }
                    }
                } else {
                    toast("获取证书信息失败");
                }
            }
        });
    }

    /**
     * Same parse-and-reformat as the signing certificate, but without the remaining-days check.
     */
    private void encCertShow(QRCertBean cert) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long beginDate = sdf.parse(cert.beginDate).getTime();
            Date date = new Date(beginDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long finalDate = sdf1.parse(cert.finalDate).getTime();
            Date date2 = new Date(finalDate);
            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

            tvEncCertData.setText(sdf2.format(date) + "至\n" + sdf3.format(date2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tvEncCertNumber.setText(cert.serialNumber);

    }

    /**
     * Renews only for request 0 with result code 2 from the gesture screen, using the stored
     * gesture password as the PIN. Error code 11000054 leads to showAginLoginDialog; any other
     * code toasts the text from SSErrorMsg.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 2) {
            //更新证书
            SFQRCodeSignSDK.updateCertWithPin(MySPUtils.getString(CertShowActivity.this, MySPConfig.GESTUREPASSWORD), new QRGetCertListCallBack() {
                @Override
                public void onResult(List<String> certList, CertApiException error) {
                    if (error == null) {
                        //成功
                        toast("更新成功");
                        getCertInfo();

                    } else {
                        // 失败
                        if (error.getErrCode() == 11000054) {
                            showAginLoginDialog();
                        } else {
                            toast("更新失败：" + SSErrorMsg.getErrorMsg(error.getErrCode()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks for USE_FINGERPRINT under code 120; PermissionGen then calls openContact or
     * failContact, which are annotated with the same code.
     */
    private void showFingerPrintDialog() {
        PermissionGen.with(this)
                .addRequestCode(120)
                .permissions(
                        Manifest.permission.USE_FINGERPRINT)
                .request();
    }

    /**
     * Destroys any earlier instance before getting a new one. It stops without a message when
     * canUseFingerPrint is false. The key is created before the dialog opens, and the
     * authentication callbacks arrive on this activity.
     */
    @PermissionSuccess(requestCode = 120)
    public void openContact() {
        if (mFingerPrint != null) {
            mFingerPrint.destory();
        }
        mFingerPrint = FingerPrint.getInstance(this, this);
        if (mFingerPrint == null) {
            Toast.makeText(this, "指纹识别初始化出错，请重试！", Toast.LENGTH_LONG).show();
            return;
        }
        if (!mFingerPrint.canUseFingerPrint()) {
            return;
        }
        createKey();
        initDialog();
    }

    @PermissionFail(requestCode = 120)
    public void failContact() {
        Toast.makeText(this, "没有获得可用的指纹权限，或者该机器不支持指纹识别。", Toast.LENGTH_LONG).show();
    }

    /**
     * Without this forwarding, PermissionGen never receives the result and neither annotated
     * method runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void createKey() {
        mFingerPrint.createKey();
    }

    public void initDialog() {
        mFingerPrint.initDialog();
    }


    @Override
    public void onError() {

    }

    /**
     * Renews in the same way as the gesture path, with the stored gesture password as the PIN and
     * the same error handling.
     */
    @Override
    public void onAuthenticated() {
        Toast.makeText(this, "指纹验证成功", Toast.LENGTH_LONG).show();
        //证书更新
        SFQRCodeSignSDK.updateCertWithPin(MySPUtils.getString(CertShowActivity.this, MySPConfig.GESTUREPASSWORD), new QRGetCertListCallBack() {
            @Override
            public void onResult(List<String> certList, CertApiException error) {
                if (error == null) {
                    //成功
                    toast("更新成功");
                    getCertInfo();
                } else {
                    // 失败
                    if (error.getErrCode() == 11000054) {
                        showAginLoginDialog();
                    } else {
                        toast("更新失败：" + SSErrorMsg.getErrorMsg(error.getErrCode()));
                    }
                }

            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cert_manage;
    }


    /**
     * Releases the fingerprint helper before the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        if (mFingerPrint != null) {
            mFingerPrint.destory();
        }
        super.onDestroy();
    }


    /**
     * Returns true when either fingerprint hardware is detected or fingerprints are enrolled.
     */
    public boolean haveFinger() {
        FingerprintManager fm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        //判断是否有指纹识别硬件或已录入指纹
        return fm.isHardwareDetected() || fm.hasEnrolledFingerprints();
    }

    /**
     * inputPINStr holds the text of the PIN field after each edit, so the PIN sent is the one shown.
     */
    class EditChangedListener implements TextWatcher {
        private final int charMaxNum = 6;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            inputPINStr = s.toString();
        }
    }

    /**
     * Builds the PIN dialog. A success toasts, dismisses the dialog and reloads the certificates.
     * A failure leaves the dialog open so the PIN can be entered again.
     */
    private void dialogShow() {
        final AlertDialog alertDialog = new AlertDialog.Builder(CertShowActivity.this).create();
        View view = LayoutInflater.from(CertShowActivity.this).inflate(R.layout.dialog_pin_input_show, null);
        PinEntryEditText pinEntryEditText = view.findViewById(R.id.inputcode_editlinear);
        // The new field is empty, and so is the PIN until something is typed in it.
        inputPINStr = "";
        // Attached after the reset, so the first edit overwrites the empty value.
        pinEntryEditText.addTextChangedListener(new EditChangedListener());
        TextView tvTip = view.findViewById(R.id.tv_tip);
        // Colours the "业务端" part of the tip #EA2D2D; tapping the tip opens the explanation dialog.
        tvTip.setText(HighlightUtil.highlight(CertShowActivity.this, tvTip.getText().toString(), "业务端", "#EA2D2D", 0, 0));
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogShowTip();
            }
        });


        // Reassigned every time the dialog opens, so the field points at the newest dialog's
        // button.
        finishBtn = view.findViewById(R.id.inputcode_next);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty PIN never reaches the SDK; it only triggers a prompt.
                if (inputPINStr.isEmpty()) {
                    toast("请输入PIN码");
                } else {
                    // The loading dialog is cancelled first in the callback, so it closes on both
                    // success and failure.
                    zLoadingDialog.show();
                    SFQRCodeSignSDK.updateCertWithPin(inputPINStr, new QRGetCertListCallBack() {
                        @Override
                        public void onResult(List<String> list, CertApiException error) {
                            zLoadingDialog.cancel();
                            if (error == null) {
                                //成功
                                toast("更新成功");
                                alertDialog.dismiss();
                                getCertInfo();
                            } else {
                                // 失败
                                if (error.getErrCode() == 11000054) {
                                    showAginLoginDialog();
                                } else {
                                    toast("更新失败：" + SSErrorMsg.getErrorMsg(error.getErrCode()));
                                }
                            }
                        }
                    });
                }

            }
        });

        alertDialog.setView(view);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        /**
         * 设置dialog显示位置
         */
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // The attributes are changed after show(), offsetting the window by -200 on the y axis so
        // it sits above its default centred position.
        params.y = -200;
        alertDialog.getWindow().setAttributes(params);
    }

    /**
     * Shows the explanation layout with no buttons wired, so it closes the usual AlertDialog way
     * by back press or an outside tap; it uses the same transparent background and upward offset.
     */
    private void dialogShowTip() {
        final AlertDialog alertDialog = new AlertDialog.Builder(CertShowActivity.this).create();
        View view = LayoutInflater.from(CertShowActivity.this).inflate(R.layout.dialog_pin_yewu, null);
        alertDialog.setView(view);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        /**
         * 设置dialog显示位置
         */
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.y = -200;
        alertDialog.getWindow().setAttributes(params);
    }
}
