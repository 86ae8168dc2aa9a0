/*
 * Lets a logged-in user reset their PIN in two steps: request an SMS code for the phone number
 * saved as the current user's, then submit a new six-digit PIN together with that code. A
 * successful code request stores the uuid returned by the SDK in uuID, and resetPin sends that
 * uuid back with the code, so the code request has to succeed first. When the SDK accepts the
 * code, a second SDK call sets the new PIN, passing MySPConfig.ADMIN_PIN as the first argument.
 * The loading dialog stays open across both calls and is cancelled by whichever callback ends the
 * chain.
 */
package cn.telnono.QR.ui.personacenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.bean.QRLoginMsgBean;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.callback.QRGetAuthCodeCallBack;
import cn.telnono.QR.sdk.callback.QRLoginCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.SSErrorMsg;
import cn.telnono.QR.view.VerifyCodeButton;

import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;

/**
 * BaseActivity provides the hooks used here (getLayoutId, initView), the shared zLoadingDialog and
 * toast, and the BindView fields are filled by ResetPINActivity_ViewBinding.
 */
public class ResetPINActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.reset_pin_et)
    EditText firstPIN;
    @BindView(R.id.reset_agin_pin_et)
    EditText aginPIN;
    @BindView(R.id.reset_phone_et)
    EditText phoneNumber;
    @BindView(R.id.reset_sm_et)
    EditText authCode;
    @BindView(R.id.reset_countDown_btn)
    VerifyCodeButton authCodeBtn;
    @BindView(R.id.reset_pin_finish_btn)
    TextView finishBtn;

    /**
     * Null until a code request succeeds; each later successful request overwrites it, so only the
     * most recent code's uuid is sent.
     */
    String uuID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pin;
    }

    @Override
    protected void initView() {
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setHintText("Loading……");
        rlBack.setOnClickListener(this);
        authCodeBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        // Only the phone and SMS fields get a numeric keyboard; the two PIN fields keep the input
        // type set in the layout.
        phoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        authCode.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.reset_countDown_btn:
                //发送认证码
                sendMsgActiveCode();
                break;
            case R.id.reset_pin_finish_btn:
                //进行验证重置
                resetPin();
                break;

        }
    }

    /**
     * Checks that the number is present, has exactly 11 characters and equals the saved
     * current-user number, in that order, stopping at the first failure. If no number is saved,
     * getString returns its default, which never equals an 11-character input, so the request is
     * refused.
     */
    private void sendMsgActiveCode() {
        String number = phoneNumber.getText().toString();
        if (TextUtils.isEmpty(number)){
            toast("手机号不能为空");
            return;
        }else if (number.length() != 11){
            toast("手机号码为11位");
            return;
        }
        if (!MySPUtils.getString(this, MySPConfig.CURRENT_USER_PHONE_NUMBER).equals(number)){
            toast("输入手机号与登录手机号不一致");
            return;
        }
        // Shown before the asynchronous SDK call and cancelled in its callback on both the success
        // and the failure path.
        zLoadingDialog.show();
        SFQRCodeSignSDK.getResetPINCode(number, new QRGetAuthCodeCallBack() {
            @Override
            public void onResult(String uuid, CertApiException e) {
                zLoadingDialog.cancel();
                if (e == null){
                    toast("发送成功");
                    // Kept for resetPin, which passes it to SFQRCodeSignSDK.resetPIN with the
                    // typed code.
                    uuID = uuid;
                    // authCodeBtn is started only on success, so a failed send leaves the button
                    // as it was.
                    authCodeBtn.start();
                }else {
                    toast("短信发送失败："+SSErrorMsg.getErrorMsg(e.getErrCode()));
                }
            }
        });
    }

    /**
     * Runs the checks in order and toasts only the first failure. For example, PINs "123456" and
     * "12345" fail the six-character check, so the mismatch check is never reached. The length
     * checks count characters, not digits. The phone checks repeat those in sendMsgActiveCode
     * because the field can be edited after the code is sent.
     */
    private void resetPin() {
        final String pin = firstPIN.getText().toString();
        final String againPin = aginPIN.getText().toString();
        String phoneNumberText = phoneNumber.getText().toString();
        final String smCode = authCode.getText().toString();
        if (TextUtils.isEmpty(pin)
                ||TextUtils.isEmpty(againPin)){
            toast("PIN码不能为空");
        }else if (pin.length() != 6
                ||againPin.length() != 6){
            toast("PIN码为6位");
        }else if (!pin.equals(againPin)){
            toast("两次输入不一致");
        }else if (TextUtils.isEmpty(phoneNumberText)){
            toast("手机号不能为空");
        }else if (phoneNumberText.length() != 11){
            toast("手机号码为11位");
        }else if (!MySPUtils.getString(this, MySPConfig.CURRENT_USER_PHONE_NUMBER).equals(phoneNumberText)){
            toast("输入手机号与登录手机号不一致");
        }else if (TextUtils.isEmpty(smCode)){
            toast("短信验证码不能为空");
        }else if (smCode.length() != 6){
            toast("验证码为6位");
        }else {
            zLoadingDialog.show();
            // The SMS code and the uuid from the last successful send; if no send succeeded, uuID
            // is still null here.
            SFQRCodeSignSDK.resetPIN(smCode, uuID, new QRLoginCallBack() {
                @Override
                public void onResult(ArrayList<QRLoginMsgBean> lists, CertApiException e) {
                    if (e == null){
                        // againPin equals pin at this point, because the earlier check rejected
                        // any mismatch.
                        SFQRCodeSignSDK.resetUserSafePin(MySPConfig.ADMIN_PIN, againPin, new QRCommonCallBack() {
                            @Override
                            public void onResult(CertApiException e) {
                                // Closes the dialog opened before resetPIN; the outer failure
                                // branch closes it separately, because this callback never runs in
                                // that case.
                                zLoadingDialog.cancel();
                                if (e == null){
                                    toast("重置成功");
                                    finish();
                                }else {
                                    toast("重置失败："+SSErrorMsg.getErrorMsg(e.getErrCode()));
                                }
                            }
                        });
                    }else {
                        zLoadingDialog.cancel();
                        toast("短信验证失败："+SSErrorMsg.getErrorMsg(e.getErrCode()));
                    }
                }
            });

        }
    }
}
