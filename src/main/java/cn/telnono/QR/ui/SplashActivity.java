/*
 * Entry screen: it first checks the listed runtime permissions and starts the scan-sign SDK only
 * once they are granted. The SDK is given a fixed encoded configuration string and the server URL.
 * After a successful start, a first-launch flag read from preferences chooses the next step. If it
 * is true (the default), a consent dialog offers the guide; if false, the app goes straight to
 * RealNameActivity. A failed start or refused permissions only shows a toast, and the splash stays
 * open.
 */
package cn.telnono.QR.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.PermissionsUtils;
import cn.telnono.QR.utils.URL;

public class SplashActivity extends BaseActivity {

    /**
     * Requested together; PermissionsUtils calls passPermissons or forbitPermissons with the
     * combined outcome.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.VIBRATE,
    };

    /**
     * 封装的权限工具类中添加所需权限
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {

        @Override
        public void passPermissons() {
            SFQRCodeSignSDK.sdkInit(getApplicationContext(),
                    "ewoJImFwcElEIjogIjFiNWM1OWEzLTIwY2YtNDdiYi1iNjc5LWNhMzk5YTU3MjdiZSIsCgkia2V5VHlwZSI6IDEsCgkicGluVHlwZSI6IDEsCgkibGljZW5zZSI6ICIiCn0=",
                    URL.url, null, new QRCommonCallBack() {
                @Override
                public void onResult(CertApiException e) {
                    if (e == null) {
                        toast("扫码签初始化成功");
                        // A missing ISFRIST value reads as true, so a fresh install always sees
                        // the consent dialog.
                        if (MySPUtils.getInstance(SplashActivity.this).getBoolean(MySPConfig.ISFRIST, true)) {
                            dialogShow();
                        } else {
                            startActivity(new Intent(SplashActivity.this, RealNameActivity.class));
                            finish();
                        }
                    } else {
                        toast("扫码签始化失败");
                    }
                }
            });
        }

        @Override
        public void forbitPermissons() {
            Toast.makeText(SplashActivity.this, "权限不通过!", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void initView() {
        // Starts the permission check; SDK start-up is deferred to the passPermissons callback.
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //把申请权限的回调交由PermissionsUtils处理
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Consent dialog. Agreeing opens GuideActivity, and declining only closes the splash; both
     * dismiss the dialog before finishing the activity.
     */
    private void dialogShow() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_frist_login, null);
        TextView tvYes = dialogView.findViewById(R.id.tv_yes);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        //同意
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setView(dialogView);
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // The attributes are changed after show(), and the dialog window is then offset vertically
        // by -200 pixels.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.y = -200;
        dialog.getWindow().setAttributes(wl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_splash;
    }
}
