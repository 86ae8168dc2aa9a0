/*
 * Settings screen for the current user that keeps two login protections, gesture and fingerprint,
 * as flags in shared preferences and tries to keep at least one of them on. initView copies the
 * stored flags into the gesture checkbox and the fingerprint toggle and wires the clicks. Checking
 * the gesture box opens MyCenterVerifyGestureActivity, and onActivityResult stores the outcome.
 * Tapping the fingerprint toggle asks for the fingerprint permission through PermissionGen. When
 * it is granted, openContact builds a FingerPrint helper and shows its dialog, and onAuthenticated
 * then binds or unbinds depending on mode.
 */
package cn.telnono.QR.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class MyCenterActivity extends BaseActivity implements View.OnClickListener, FingerPrint.Callback{

    /** 是否已绑定的标记位 */
    private int mode;
    /** 初始化绑定的标记位 */
    private final int BIND_FINGERPRINT_MODE = 1;
    /** 初始化解除绑定的标记位 */
    private final int UNBIND_FINGERPRINT_MODE = 2;

    /**
     * These view fields are package-private so that MyCenterActivity_ViewBinding can assign them
     * directly. They are filled by ButterKnife.bind in onCreate.
     */
    RelativeLayout rlBack;
    RelativeLayout rlCertShow;
    RelativeLayout rlChangePassword;
    TextView tvName;
    ImageView ivHead;
    ImageView ivCertShow;
    ImageView ivChangePassword;
    CheckBox cbGesture;
    View viewTwo;
    RelativeLayout rlGotoChangeGesture;
    ImageView ivFingerPassword;
    RelativeLayout rlFingerPassword;
    TextView btnFinger;
    /**
     * Helper created with this activity as its callback; it is replaced on each permission grant
     * and released in onDestroy.
     */
    private FingerPrint mFingerPrint;
    private int verifyTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_center;
    }

    @Override
    protected void initView() {
        // Without a fingerprint sensor or enrolled prints, the fingerprint row is hidden. If the
        // helper cannot be created, the method returns early and skips all the setup below,
        // including the listeners and the user name.
        if (!haveFinger()) {
            rlFingerPassword.setVisibility(View.GONE);
        }else {
            mFingerPrint = null;
            mFingerPrint = FingerPrint.getInstance(this,this);
            if (mFingerPrint == null){
                Toast.makeText(this, "指纹识别初始化出错，请重试！", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // 显示是否开启手势密码
        boolean openGesture = MySPUtils.getInstance(this).getBoolean(MySPConfig.ISOPENGEATURE, true);
        cbGesture.setChecked(openGesture);
        // The change-gesture row and viewTwo take each other's place, and the checkbox listener
        // toggles the same pair.
        if (!openGesture){
            rlGotoChangeGesture.setVisibility(View.GONE);
            viewTwo.setVisibility(View.VISIBLE);
        }
        // mode follows the stored bind flag. When a fingerprint is bound, the next successful scan
        // unbinds it; otherwise it binds one.
        if (MySPUtils.getInstance(this).getBoolean(MySPConfig.ISBINDFINGERPRINT,false)) {
            mode = UNBIND_FINGERPRINT_MODE;
            btnFinger.setBackgroundResource(R.drawable.on);
        } else {
            mode = BIND_FINGERPRINT_MODE;
            btnFinger.setBackgroundResource(R.drawable.off);
        }
        rlBack.setOnClickListener(this);
        rlCertShow.setOnClickListener(this);
        rlChangePassword.setOnClickListener(this);
        rlGotoChangeGesture.setOnClickListener(this);
        // The listener is attached after the setChecked call above, so showing the stored state
        // does not open gesture verification.
        cbGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking the box starts verification with request code 100. The stored flag is
                // written later, in onActivityResult, from the result code.
                if (isChecked){
                    rlGotoChangeGesture.setVisibility(View.VISIBLE);
                    viewTwo.setVisibility(View.GONE);
                    Intent intent = new Intent(MyCenterActivity.this, MyCenterVerifyGestureActivity.class);
                    startActivityForResult(intent, 100);
                }else {
                    // Unchecking is accepted only while a fingerprint is bound, so that one
                    // protection stays on. Otherwise the box goes back to checked and the flag is
                    // stored as true.
                    boolean isBindFinger = MySPUtils.getInstance(MyCenterActivity.this).getBoolean(MySPConfig.ISBINDFINGERPRINT, false);
                    if (!isBindFinger){
                        ToastUtils.Short(MyCenterActivity.this, "必须保留一种保护方式");
                        cbGesture.setChecked(true);
                        rlGotoChangeGesture.setVisibility(View.VISIBLE);
                        viewTwo.setVisibility(View.GONE);
                        MySPUtils.saveBoolean(MyCenterActivity.this, MySPConfig.ISOPENGEATURE, true);
                    }else {
                        rlGotoChangeGesture.setVisibility(View.GONE);
                        viewTwo.setVisibility(View.VISIBLE);
                        MySPUtils.saveBoolean(MyCenterActivity.this, MySPConfig.ISOPENGEATURE, false);
                    }
                }
            }
        });
        btnFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With gesture on, a tap requests USE_FINGERPRINT under code 120, which leads to
                // openContact or failContact. With gesture off, the tap is refused with a toast
                // and the toggle is drawn as on.
                if (cbGesture.isChecked()) {
                    PermissionGen.with(MyCenterActivity.this)
                            .addRequestCode(120)
                            .permissions(Manifest.permission.USE_FINGERPRINT)
                            .request();
                }else if (!cbGesture.isChecked()){
                    ToastUtils.Short(MyCenterActivity.this, "必须保留一种保护方式");
                    btnFinger.setBackgroundResource(R.drawable.on);
                }else {
                    PermissionGen.with(MyCenterActivity.this)
                            .addRequestCode(120)
                            .permissions(Manifest.permission.USE_FINGERPRINT)
                            .request();
                }
            }
        });
        // A missing or empty stored user name leaves the name view unchanged and shows a toast.
        String userName = MySPUtils.getString(this, MySPConfig.CURRENTUSERNAME);
        if (!TextUtils.isEmpty(userName)){
            tvName.setText(userName);
        }else {
            toast("获取用户信息失败啦");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_cert_show:
                jumpActivity(CertShowActivity.class);
                break;
            case R.id.rl_goto_change_gesture:
                jumpActivity(ChangeGestureActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is what MyCenterVerifyGestureActivity sets on a matching gesture. Any other result,
        // including leaving with back, turns gesture off. setChecked(false) fires the listener
        // only if the box was checked, and that branch turns gesture back on when no fingerprint
        // is bound; what is stored follows the box.
        if (resultCode == 101){
            cbGesture.setChecked(true);
            MySPUtils.saveBoolean(this, MySPConfig.ISOPENGEATURE, true);
        }else {
            cbGesture.setChecked(false);
            MySPUtils.saveBoolean(this, MySPConfig.ISOPENGEATURE, cbGesture.isChecked());
        }
    }

    /**
     * Runs when request 120 is granted. Any earlier helper is destroyed before a new one is built,
     * so only one is live. If the device cannot use fingerprint recognition, no key is created and
     * no dialog opens.
     */
    @PermissionSuccess(requestCode = 120)
    public void openContact() {
        if (mFingerPrint != null){
            mFingerPrint.destory();
        }
        mFingerPrint = FingerPrint.getInstance(this,this);
        if (mFingerPrint == null){
            Toast.makeText(this, "指纹识别初始化出错，请重试！", Toast.LENGTH_LONG).show();
            return;
        }
        if (!mFingerPrint.canUseFingerPrint()) { // 判断这台机器是否可以使用指纹识别。
            return;
        }
        createKey();
        initDialog();
    }

    //当没有授权时，会返回到此方法
    @PermissionFail(requestCode = 120)
    public void failContact() {
        Toast.makeText(this, "没有获得可用的指纹权限，或者该机器不支持指纹识别。", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 这个一定要加，否则没有回调
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //创建指纹识别用的密钥
    public void createKey() {
        mFingerPrint.createKey();
    }

    public void initDialog() {
        mFingerPrint.initDialog();
    }

    /**
     * On success the stored flag, mode and toggle drawable all flip together, so successive scans
     * alternate between binding and unbinding.
     */
    @Override
    public void onAuthenticated() {
        //指纹验证成功的回调方法
        if (mode == BIND_FINGERPRINT_MODE){
            //初始化绑定
            MySPUtils.saveBoolean(MyCenterActivity.this,MySPConfig.ISBINDFINGERPRINT,true);
            mode = UNBIND_FINGERPRINT_MODE;
            btnFinger.setBackgroundResource(R.drawable.on);
            Toast.makeText(this, "指纹绑定成功，可以使用指纹进行登录。", Toast.LENGTH_LONG).show();
        }else if (mode == UNBIND_FINGERPRINT_MODE){
            //解除绑定
            MySPUtils.saveBoolean(MyCenterActivity.this,MySPConfig.ISBINDFINGERPRINT,false);
            mode = BIND_FINGERPRINT_MODE;
            btnFinger.setBackgroundResource(R.drawable.off);
            Toast.makeText(this, "指纹已解除绑定！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError() {
        //指纹验证失败的回调方法
        btnFinger.setBackgroundResource(R.drawable.off);
        MySPUtils.saveBoolean(MyCenterActivity.this,MySPConfig.ISBINDFINGERPRINT,false);
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the activity is torn down.
        if (mFingerPrint != null){
            mFingerPrint.destory();
        }
        super.onDestroy();
    }

    /**
     * Returns true if a sensor is present or fingerprints are enrolled. It returns false when the
     * system gives no FingerprintManager.
     */
    public boolean haveFinger(){
        FingerprintManager fm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (fm == null) {
            return false;
        }
        //有指纹传感器或已录入指纹
        return fm.isHardwareDetected() || fm.hasEnrolledFingerprints();
    }
}
