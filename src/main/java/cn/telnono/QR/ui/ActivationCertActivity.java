/*
 * Screen showing the certificate state: it reads the HASCERT flag and current user name from
 * MySPUtils, puts a prompt, the name or a failure text in tvTip, and sends taps on tvActCert to
 * RealNameActivity.
 */
package cn.telnono.QR.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;

public class ActivationCertActivity extends BaseActivity implements View.OnClickListener{

    TextView tvActCert;
    TextView tvTip;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_act_cert:
                jumpActivity(RealNameActivity.class);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_activation_cert;
    }

    @Override
    protected void initView() {
        // tvActCert and tvTip are package-private so ActivationCertActivity_ViewBinding in this
        // package can assign them before this runs.
        tvActCert.setOnClickListener(this);
        // HASCERT is set true by ApplyCertActivity once enrolment succeeds; until then the tip
        // asks the user to activate the device.
        boolean hasCert = MySPUtils.getBoolean(this, MySPConfig.HASCERT);
        if (!hasCert){
            tvTip.setText("请先激活设备");
        }else {
            String currentUserName = MySPUtils.getString(this, MySPConfig.CURRENTUSERNAME);
            // isEmpty covers both a null and an empty stored name.
            if (!TextUtils.isEmpty(currentUserName)){
                tvTip.setText(currentUserName);
            }else {
                tvTip.setText("获取用户名失败");
            }
        }
    }
}
