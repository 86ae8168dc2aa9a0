/*
 * Enrols a signing certificate without user input: initView reads the PIN, binds the key with the
 * admin PIN, and only on success enrols an SM2 certificate with that PIN. Success sets HASCERT,
 * then after a two-second delay sets the gesture flag and opens HomeActivity; a failure from
 * either step shows the error text and a dialog whose retry restarts from the key binding. The
 * hardware back key is blocked throughout, while the on-screen back view still finishes the
 * activity.
 */
package cn.telnono.QR.ui;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.callback.QRGetCertListCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.view.MarqueeTextView;

import java.util.List;

public class ApplyCertActivity extends BaseActivity implements View.OnClickListener{

    MarqueeTextView tvState;
    private SFQRCodeSignSDK sfqrCodeSignSDK;
    private String pin;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.act_apply_cert;
    }

    @Override
    protected void initView() {
        // The PIN comes only from the "pin" intent extra. A missing extra passes null to
        // the key binding.
        pin = getIntent().getStringExtra("pin");
        sfqrCodeSignSDK = new SFQRCodeSignSDK();
        bindKeyThenEnroll();
    }

    private void bindKeyThenEnroll() {
        // Enrolment needs a bound key, so the key is bound first with the gesture as its PIN, as
        // DownCerActivity does with the typed PIN.
        SFQRCodeSignSDK.initSetAdminPassword(MySPConfig.ADMIN_PIN, pin, new QRCommonCallBack() {
            @Override
            public void onResult(CertApiException e) {
                // A null exception is the SDK's sign of success; only then does enrolment start,
                // so a failed binding never reaches enrollCertWithPin.
                if (e == null) {
                    enrollCertWithPin();
                } else {
                    showDialog();
                    tvState.setText("申请证书失败"+e.getMessage());
                }
            }
        });
    }

    private void enrollCertWithPin() {
        //PIN申请证书
        SFQRCodeSignSDK.enrollCertWithPin(pin, "SM2", 256, new QRGetCertListCallBack() {
            @Override
            public void onResult(List<String> certList, CertApiException e) {
                if (e == null){
                    //申请签名证书成功
                    tvState.setText("安装证书中...");
                    // HASCERT is written at once, before the delay, so even if the activity is
                    // left during the two seconds, ActivationCertActivity already sees a
                    // certificate.
                    MySPUtils.saveBoolean(ApplyCertActivity.this,MySPConfig.HASCERT,true);
                    // The rest runs 2000 ms later on the UI thread, which stays free to draw the
                    // status meanwhile.
                    tvState.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MySPUtils.saveBoolean(ApplyCertActivity.this,MySPConfig.ISOPENGEATURE,true);
                            jumpActivity(HomeActivity.class);
                        }
                    }, 2000);
                }else {
                    //申请签名证书失败
                    showDialog();
                    tvState.setText("申请证书失败"+e.getMessage());
                }
            }
        });
    }

    private void showDialog() {
        // Each failure builds a new dialog; the inflated layout supplies both the dismiss and the
        // retry views.
        final AlertDialog alertDialog = new AlertDialog.Builder(ApplyCertActivity.this).create();
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_cert_error, null);
        inflate.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_agin_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry binds the key and enrolls again with the same PIN before the dialog closes.
                bindKeyThenEnroll();
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(inflate);
        // A transparent window background lets only the inflated layout's own drawing show.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        // Window attributes are changed after show(); y = -200 moves the dialog 200 pixels up from
        // where it would otherwise sit.
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.y = -200;
        alertDialog.getWindow().setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            toast("证书申请中不可以退出哦");
            return true;
        }
        // Other keys return false without calling the superclass handler, so the activity reports
        // them as unhandled.
        return false;
    }
}
