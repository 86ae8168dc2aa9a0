/*
 * Login screen that leads to the home screen by fingerprint or by gesture. initView shows the
 * fingerprint panel only when the device has fingerprint hardware, an enrolled finger and a
 * working FingerPrint helper, and otherwise the gesture-only panel. Fingerprint login needs the
 * stored binding flag, then the USE_FINGERPRINT permission. PermissionGen routes the grant to
 * openContact, which creates the key and opens the dialog, and a successful scan comes back
 * through onAuthenticated; the helper is released in onDestroy.
 */
package cn.telnono.QR.ui;

import android.Manifest;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.utils.FingerPrint;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.ToastUtils;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class LoginActivity extends BaseActivity implements View.OnClickListener,FingerPrint.Callback {
    TextView tvFingerLogin;
    TextView tvGestureLogin;
    LinearLayout llOne;
    LinearLayout llTwo;
    TextView tvGestureTwo;
    TextView tvUsername;
    private FingerPrint mFingerPrint;

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }


    @Override
    protected void initView() {

        tvFingerLogin.setOnClickListener(this);
        tvGestureLogin.setOnClickListener(this);
        tvGestureTwo.setOnClickListener(this);
        //判断手机是否支持指纹识别
        if(!haveFinger()){
            llOne.setVisibility(View.GONE);
            llTwo.setVisibility(View.VISIBLE);
        }else {
            llOne.setVisibility(View.VISIBLE);
            llTwo.setVisibility(View.GONE);
            // This activity is passed both as context and as the callback that receives
            // onAuthenticated.
            mFingerPrint = FingerPrint.getInstance(this,this);
            // On failure mFingerPrint stays null, so the gesture panel is shown instead of the
            // fingerprint one.
            if (mFingerPrint == null){
                Toast.makeText(this,"指纹识别初始化出错，请重试！",Toast.LENGTH_LONG).show();
                llOne.setVisibility(View.GONE);
                llTwo.setVisibility(View.VISIBLE);
            }
        }

        //显示用户名
        String username = MySPUtils.getString(LoginActivity.this, MySPConfig.CURRENTUSERNAME);
        if (!TextUtils.isEmpty(username)){
            tvUsername.setText(username);
        }else {
            tvUsername.setText("获取用户名失败");
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_gesture_two:
                // The gesture entry on the second panel opens verification without the
                // ISOPENGEATURE check made below.
                jumpActivity(VerifyGestureActivity.class);
                break;

            case R.id.tv_finger_login:
                // Fingerprint login is refused unless the stored flag says fingerprint protection
                // was turned on.
                if (!MySPUtils.getBoolean(LoginActivity.this,MySPConfig.ISBINDFINGERPRINT)){
                    ToastUtils.Short(this,"该设备没有打开指纹保护");
                    return;
                }
                showFingerPrintDialog();
                break;
            case R.id.tv_gesture_login:
                if (!MySPUtils.getBoolean(this,MySPConfig.ISOPENGEATURE)){
                    ToastUtils.Short(LoginActivity.this,"该设备没有打开手势密码");
                    return;
                }
                jumpActivity(VerifyGestureActivity.class);
                break;
        }
    }


    /**
     * Android 6.0以上需要动态申请权限
     */
    private void showFingerPrintDialog() {
        // Request code 120 ties this request to openContact and failContact; the result reaches
        // them through onRequestPermissionsResult.
        PermissionGen.with(this)
                .addRequestCode(120)
                .permissions(
                        Manifest.permission.USE_FINGERPRINT
                )
                .request();
    }
    @PermissionSuccess(requestCode = 120)
    public void openContact() {
        // Stops quietly when the helper reports fingerprint as unusable; otherwise the key is
        // created before the dialog is initialised.
        if (!mFingerPrint.canUseFingerPrint()) {
            return;
        }
        createKey();
        initDialog();
    }
    @PermissionFail(requestCode = 120)
    public void failContact() {
        Toast.makeText(this,"没有获得可用的指纹权限，或者该机器不支持指纹识别。",Toast.LENGTH_LONG).show();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //注意这里要调用PermissionGen，不然PermissionSuccess和PermissionFail的注解接收不到
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
    public void createKey() {
        mFingerPrint.createKey();
    }
    public void initDialog() {
        mFingerPrint.initDialog();
    }
    /**
     * 指纹验证成功
     */
    @Override
    public void onAuthenticated() {
        Toast.makeText(this,"指纹验证成功",Toast.LENGTH_LONG).show();
        // Home is started on top, and this screen is not finished here.
        startActivity(new Intent(this, HomeActivity.class));

    }

    @Override
    public void onError() {

    }

    @Override
    protected void onDestroy() {
        // mFingerPrint is null when fingerprint is unsupported or its setup failed, hence the
        // check.
        if (mFingerPrint != null) {
            mFingerPrint.destory();
        }
        super.onDestroy();
    }


    /**
     * 判断是否支持指纹识别
     */

    public boolean haveFinger(){
        // FingerprintManager is the platform fingerprint service; true is returned only when all
        // three checks pass.
        FingerprintManager manager = (FingerprintManager) this.getSystemService(FINGERPRINT_SERVICE);
        // 没有指纹服务的设备上为null
        if (manager == null) {
            return false;
        }
        //判断硬件是否支持指纹识别功能
        if(!manager.isHardwareDetected()){
            return false;
        }
        //判断是否在手机安全设置中保存了指纹
        if (!manager.hasEnrolledFingerprints()){
            return false;
        }
        return true;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds this screen's view fields with ButterKnife after the base class's onCreate has
        // run.
        ButterKnife.bind(this);
    }



}
