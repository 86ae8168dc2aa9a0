/*
 * Activates a certificate with an SMS code. initView takes uuid, realName, phone and ID from the
 * launching intent, starts the countdown button and shows the phone with its middle digits masked.
 * Tapping the countdown asks SFQRCodeSignSDK to send a new code and adopts the uuid it returns.
 * Tapping next checks that the code, uuid and realName are not empty, then calls messageActive and
 * moves to SetGestureActivity on success.
 */
package cn.telnono.QR.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.callback.QRSendMsgCallBack;
import cn.telnono.QR.sdk.callback.QrActiveCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.view.VerifyCodeButton;

/**
 * 短信验证码激活接口
 */
public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {
    public static final long TIME_INTERVAL = 1000;
    EditText etSm;
    TextView tvNext;
    TextView tvShowPhone;
    VerifyCodeButton tvCountDown;
    RelativeLayout rlBack;

    /**
     * Values from the launching intent. uuid is replaced after each successful resend. phone must
     * be non-null, because initView calls replaceAll on it.
     */
    String phone;
    String uuid;
    String realName;
    String ID;

    private long mLastClickTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.act_verify_code;
    }

    @Override
    protected void initView() {
        Intent verifyIntent = getIntent();
        uuid = verifyIntent.getStringExtra("uuid");
        realName = verifyIntent.getStringExtra("realName");
        phone = verifyIntent.getStringExtra("phone");
        ID = verifyIntent.getStringExtra("ID");

        tvCountDown.start();
        tvNext.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        // Keeps the first three and the last four digits of eleven consecutive digits; for
        // example, 12345678901 becomes 123****8901. A string with no such run of digits is shown
        // unchanged.
        String maskedPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        tvShowPhone.setText(maskedPhone);

        // A tap sends a new code for ID and realName. The countdown restarts only after the send
        // succeeds; on failure a toast is shown and the countdown is not restarted.
        tvCountDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SFQRCodeSignSDK.sendMsgActiveCode(ID,realName, new QRSendMsgCallBack() {

                    @Override
                    public void onResult(String phone, String uuid, String message, CertApiException exception) {
                        if (exception == null) {
                            // the new code is checked under the id it was sent with
                            VerifyCodeActivity.this.uuid = uuid;
                            tvCountDown.start();
                        } else {
                            toast("发送失败");
                        }
                    }
                });
            }
        });
    }

    //点击事件
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.tv_countDown) {
            tvCountDown.start();
        } else if (id == R.id.tv_next) {
            messageActive();
        }
    }

    /**
     * 短信验证码激活
     */
    private void messageActive() {
        // The three checks run in order and stop at the first empty value, so a tap shows at most
        // one toast.
        String smsCode = etSm.getText().toString();

        if (TextUtils.isEmpty(smsCode)){
            toast("短信验证码不能为空");
            return;
        }
        if (TextUtils.isEmpty(uuid)){
            toast("出错啦,uuid为空");
            return;
        }
        if (TextUtils.isEmpty(realName)){
            toast("出错啦,账号为空");
            return;
        }

        // uuid here is either the one from the intent or the one from the latest successful
        // resend.
        SFQRCodeSignSDK.messageActive(uuid, realName, smsCode, new QrActiveCallBack() {

            @Override
            public void onResult(String certSn, CertApiException exception) {
                if (exception == null) {
                    // On success the next step is setting a gesture. On failure the user stays on
                    // this screen and can try again.
                    jumpActivity(SetGestureActivity.class);
                } else {
                    toast("激活失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tvCountDown.cancle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

}
