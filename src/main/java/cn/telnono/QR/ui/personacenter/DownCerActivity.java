/*
 * Screen where the user sets a six-digit PIN and then gets a certificate. enrollCertWithPin()
 * first checks the two PIN fields. If they pass, it chains two SDK calls. initSetAdminPassword
 * sets the new PIN using MySPConfig.ADMIN_PIN, and only on success enrollCertWithPin requests the
 * certificate under that PIN. On final success, HASTYPE is saved as "0" and the screen closes.
 */
package cn.telnono.QR.ui.personacenter;

import android.graphics.Color;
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
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.callback.QRGetCertListCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.SSErrorMsg;

import com.zyao89.view.zloading.Z_TYPE;

import java.util.List;

public class DownCerActivity extends BaseActivity implements View.OnClickListener{
    RelativeLayout rlBack;
    EditText firstPIN;
    EditText aginPIN;

    TextView finishBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_down_cer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the view fields through DownCerActivity_ViewBinding from the decor view;
        // initView() needs them non-null.
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading……");
        rlBack.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.down_cert_finish_btn:
                enrollCertWithPin();
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    //下载证书
    private void enrollCertWithPin(){
        String pin = firstPIN.getText().toString();
        String aginPin = aginPIN.getText().toString();
        // The checks run in order: empty, then length, then match. For example, "12345" typed
        // twice fails the length check with "PIN码为6位" before equality is ever compared.
        if (TextUtils.isEmpty(pin) || TextUtils.isEmpty(aginPin)) {
            toast("PIN码不能为空");
        }else if( pin.length() !=6 || aginPin.length()!= 6){
            toast("PIN码为6位");
        }else if (!pin.equals(aginPin)){
            toast("两次输入不一致");
        }else {
            zLoadingDialog.show();
            // The loading dialog stays open across both calls. It is cancelled either in this
            // callback on failure or in the nested callback.
            SFQRCodeSignSDK.initSetAdminPassword(MySPConfig.ADMIN_PIN, aginPin, new QRCommonCallBack() {
                @Override
                public void onResult(CertApiException e) {
                    if (e!=null){
                        zLoadingDialog.cancel();
                        // Error code 11000054 opens the re-login dialog; every other code is shown
                        // as a toast through SSErrorMsg.
                        if (e.getErrCode()==11000054){
                            showAginLoginDialog();
                        }else {
                            toast("初始化PIN码失败："+ SSErrorMsg.getErrorMsg(e.getErrCode()));
                        }
                    }else {

                        // Nested inside the success branch, so enrollment only starts once the PIN
                        // is set. It sends the same PIN with "SM2" and 256 as the algorithm and
                        // size arguments.
                        SFQRCodeSignSDK.enrollCertWithPin(aginPin,"SM2",256, new QRGetCertListCallBack() {
                            @Override
                            public void onResult( List<String> certSn,CertApiException e) {
                                zLoadingDialog.cancel();
                                if (e==null){
                                    // The flag is written only after a successful enrollment, just
                                    // before the screen closes.
                                    MySPUtils.saveString(DownCerActivity.this, MySPConfig.HASTYPE, "0");
                                    finish();
                                }else  if (e.getErrCode()==11000054){
                                    showAginLoginDialog();
                                }else {
                                    toast("证书下载安装失败："+ SSErrorMsg.getErrorMsg(e.getErrCode()));
                                }
                            }
                        });

                    }
                }
            });
        }
    }
}
