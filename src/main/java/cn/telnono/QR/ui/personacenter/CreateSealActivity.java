/*
 * Screen where the user makes an electronic seal from a name. initView() picks the seal picture,
 * hint and prefilled name from the stored platform type. A tap on the create button runs
 * createSeal(). That method passes the entered name to SFQRCodeSignSDK.makeSignSeal and reacts to
 * the result in its callback. The view fields are assigned by CreateSealActivity_ViewBinding.
 */
package cn.telnono.QR.ui.personacenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.SSErrorMsg;

import com.zyao89.view.zloading.Z_TYPE;

public class CreateSealActivity extends BaseActivity implements View.OnClickListener{
    RelativeLayout rlBack;
    ImageView sealImg;
    TextView createSealBtn;
    TextView sealNameET;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_seal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The shared loading dialog is configured here, before createSeal() can first show it.
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading……");

        rlBack.setOnClickListener(this);
        createSealBtn.setOnClickListener(this);

        // Type "0" selects the personal seal, "1" the enterprise seal. Any other stored value
        // falls through to the personal layout.
        String currentUserPlatformType =   MySPUtils.getString(this,MySPConfig.CURRENT_USER_PLATFORM_TYPE);
        //个人
        if (currentUserPlatformType.equals("0")){
            sealImg.setImageResource(R.mipmap.seal_person);
            sealNameET.setHint("请输入姓名以制作个人电子印章");
            // Prefills the field with the stored user name, so createSeal() can often run without
            // any typing.
            sealNameET.setText( MySPUtils.getString(this,MySPConfig.CURRENTUSERNAME));
            //单位
        }else if(currentUserPlatformType.equals("1")){
            sealImg.setImageResource(R.drawable.seal_company);
            sealNameET.setHint("请输入公司名称以制作企业电子印章");
            sealNameET.setText(MySPUtils.getString(this,MySPConfig.CURRENT_ENTERPRISE_NAME));
        }else {
            sealImg.setImageResource(R.mipmap.seal_person);
            sealNameET.setHint("请输入姓名以制作个人电子印章");
            sealNameET.setText(MySPUtils.getString(this,MySPConfig.CURRENTUSERNAME));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, so this one listener serves both the back row and the create
        // button.
        switch (v.getId()){
            case R.id.create_seal_btn:
                createSeal();
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    public void createSeal(){
        // The text is not trimmed. Only a truly empty field is rejected, so a name made only of
        // spaces is still sent.
        String sealName = sealNameET.getText().toString();
        if (sealName.isEmpty()){
            toast("请输入印章名称");
        }else {
            // The dialog is shown before the asynchronous call and cancelled first thing in the
            // callback, whatever the outcome.
            zLoadingDialog.show();
            // The seal name is the third argument; the first two are passed as empty strings.
            SFQRCodeSignSDK.makeSignSeal("","",sealName, new QRCommonCallBack() {
                @Override
                public void onResult(CertApiException e) {
                    zLoadingDialog.cancel();
                    if (e==null){
                        toast("制作成功");
                        finish();
                    }else  if (e.getErrCode()==11000054){
                        showAginLoginDialog();
                    }else {
                        // Any other code is turned into readable text by SSErrorMsg, and the user
                        // stays on this screen to retry.
                        toast("制作失败："+ SSErrorMsg.getErrorMsg(e.getErrCode()));
                    }
                }
            });
        }
    }
}
