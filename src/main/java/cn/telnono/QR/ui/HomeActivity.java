/*
 * Home screen reached after login. initView picks the avatar and name from stored preferences by
 * platform type: for "0" a masked personal name with an eye icon that toggles to the full name,
 * otherwise the enterprise name. The signature and scan entries only open when the SDK reports a
 * certificate for the current user. Sign-out goes through a dialog that exits the app's activities
 * and opens the login screen.
 */
package cn.telnono.QR.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telnono.QR.R;
import cn.telnono.QR.base.AppManager;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.ui.personacenter.PersonalCenterActivity;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.PersonInfoUtils;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rlBack;
    ImageView userHeaderImg;
    TextView tvMyName;
    RelativeLayout llHandSign;
    RelativeLayout llScan;
    RelativeLayout llMyCenter;
    TextView tvSignOut;
    ImageView ivEye;
    /**
     * True while the full name is shown; each eye click flips it together with the icon and text.
     */
    boolean orShow = false;
    /**
     * Shared by the scan start and by the login start in the sign-out dialog.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.act_home;
    }

    @Override
    protected void initView() {
        rlBack.setOnClickListener(this);
        llHandSign.setOnClickListener(this);
        llScan.setOnClickListener(this);
        llMyCenter.setOnClickListener(this);
        tvSignOut.setOnClickListener(this);

        String platformType = MySPUtils.getString(this, MySPConfig.CURRENT_USER_PLATFORM_TYPE);
        // Type "0" shows the masked name and the eye icon; "1" and any other value show the
        // enterprise name and differ only in avatar, and ivEye is made visible only in this
        // branch.
        if (platformType.equals("0")) {
            userHeaderImg.setImageResource(R.drawable.home_person_bg);
            tvMyName.setText(PersonInfoUtils.doName(MySPUtils.getString(this, MySPConfig.CURRENTUSERNAME)));
            ivEye.setVisibility(View.VISIBLE);
        } else if (platformType.equals("1")) {
            userHeaderImg.setImageResource(R.drawable.home_company_bg);
            tvMyName.setText(MySPUtils.getString(this, MySPConfig.CURRENT_ENTERPRISE_NAME));
        } else {
            userHeaderImg.setImageResource(R.drawable.home_person_bg);
            tvMyName.setText(MySPUtils.getString(this, MySPConfig.CURRENT_ENTERPRISE_NAME));
        }

        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name starts masked with orShow false, so the first click reveals it and the
                // next masks it again.
                if (orShow) {
                    ivEye.setImageResource(R.drawable.close_eye);
                    tvMyName.setText(PersonInfoUtils.doName(MySPUtils.getString(HomeActivity.this, MySPConfig.CURRENTUSERNAME)));
                    orShow = false;
                } else {
                    ivEye.setImageResource(R.drawable.open_eye);
                    tvMyName.setText(MySPUtils.getString(HomeActivity.this, MySPConfig.CURRENTUSERNAME));
                    orShow = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.ll_hand_sign:

                // The current user's certificate is checked on every click, so a certificate
                // downloaded meanwhile takes effect without reopening this screen.
                if (SFQRCodeSignSDK.checkUserHasCert(SFQRCodeSignSDK.getCurrentUserID())){
                    jumpActivity(HandSignActivity.class);

                }else {
                    Toast.makeText(this,"您没有证书，请到'我的'界面下载证书",Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.ll_scan:

                if (SFQRCodeSignSDK.checkUserHasCert(SFQRCodeSignSDK.getCurrentUserID())){
                    Intent intent = new Intent(this, CustomScanActivity.class);
                    // Started for a result with REQUEST_CODE rather than with jumpActivity.
                    startActivityForResult(intent, REQUEST_CODE);

                }else {
                    Toast.makeText(this,"您没有证书，请到'我的'界面下载证书",Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.ll_my_center:
                jumpActivity(PersonalCenterActivity.class);
                break;
            case R.id.tv_sign_out:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_sigin_out, null);
        View tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        View tvSignOut = view.findViewById(R.id.tv_sign_out);
        tvSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app's activities are closed through AppManager first; only then is the login
                // screen started from this activity and the dialog dismissed.
                AppManager.getAppManager().AppExit(HomeActivity.this);
                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                alertDialog.dismiss();
                return;
            }
        });
        alertDialog.setView(view);
        // The transparent window background lets the inflated layout's own background show.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        // The offset is applied after show(); a y of -200 moves the dialog 200 pixels up from its
        // gravity position.
        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.y = -200;
        alertDialog.getWindow().setAttributes(attributes);
    }
}
