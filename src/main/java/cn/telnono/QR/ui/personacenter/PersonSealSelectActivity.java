/*
 * Lets the user pick one of three seal styles, then asks the signing SDK to make a personal seal
 * for the stored user name. initView wires the back button, the finish button and the three
 * selectable cards to onClick. Tapping a card records a type code in personSealType and repaints
 * all three cards so exactly one looks selected. The finish button runs createSeal, which shows
 * the loading dialog around the asynchronous makeSignSeal call and closes the screen only on
 * success.
 */
package cn.telnono.QR.ui.personacenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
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

public class PersonSealSelectActivity extends BaseActivity implements View.OnClickListener {

    ImageView          firstSealBtn;
    ImageView           secondSealBtn;
    ImageView           thirdSealBtn;
    TextView            selectFinishBtn;
    RelativeLayout      rlBack;
    ImageView firstSealImg;
    ImageView secondSealImg;
    ImageView thirdSealImg;


    ConstraintLayout firstSealImgBg;
    ConstraintLayout secondSealImgBg;
    ConstraintLayout thirdSealImgBg;

    @Override
    protected void initView() {
        // Configures the shared loading dialog here, before any click can reach createSeal, which
        // shows and cancels it.
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE).setLoadingColor(Color.BLACK).setHintText("Loading……");
        rlBack.setOnClickListener(this);
        selectFinishBtn.setOnClickListener(this);
        firstSealImgBg.setOnClickListener(this);
        secondSealImgBg.setOnClickListener(this);
        thirdSealImgBg.setOnClickListener(this);
    }

    /**
     * Seal type code sent to makeSignSeal. It starts at the value the first card sets, so pressing
     * finish without tapping any card requests the first style.
     */
    private String personSealType="5";

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.select_finish_btn:
                createSeal();
                break;
            // Each card branch sets its own code and rewrites all six images, both the background
            // and the check icon of every card, so the earlier selection is cleared whichever card
            // it was.
            case R.id.fisrt_select_seal_bg:
                personSealType = "5";
                firstSealImg.setImageResource(R.mipmap.image_xuanzhongbg);
                firstSealBtn.setImageResource(R.mipmap.icon_xuanzhong);
                secondSealImg.setImageResource(R.mipmap.image_weixuanzhongbg);
                secondSealBtn.setImageResource(R.mipmap.icon_weixuanzhong);
                thirdSealImg.setImageResource(R.mipmap.image_weixuanzhongbg);
                thirdSealBtn.setImageResource(R.mipmap.icon_weixuanzhong);
                break;
            case R.id.second_select_seal_bg:
                personSealType = "4";
                firstSealImg.setImageResource(R.mipmap.image_weixuanzhongbg);
                firstSealBtn.setImageResource(R.mipmap.icon_weixuanzhong);
                secondSealImg.setImageResource(R.mipmap.image_xuanzhongbg);
                secondSealBtn.setImageResource(R.mipmap.icon_xuanzhong);
                thirdSealImg.setImageResource(R.mipmap.image_weixuanzhongbg);
                thirdSealBtn.setImageResource(R.mipmap.icon_weixuanzhong);
                break;
            case R.id.thirst_select_seal_bg:
                personSealType = "2";
                firstSealImg.setImageResource(R.mipmap.image_weixuanzhongbg);
                firstSealBtn.setImageResource(R.mipmap.icon_weixuanzhong);
                secondSealImg.setImageResource(R.mipmap.image_weixuanzhongbg);
                secondSealBtn.setImageResource(R.mipmap.icon_weixuanzhong);
                thirdSealImg.setImageResource(R.mipmap.image_xuanzhongbg);
                thirdSealBtn.setImageResource(R.mipmap.icon_xuanzhong);
                break;
        }
    }

    /**
     * Reads the user name from shared preferences and stops with a toast when it is empty, so no
     * loading dialog is shown and no SDK call is made.
     */
    public void createSeal(){
        String userName = MySPUtils.getString(PersonSealSelectActivity.this,MySPConfig.CURRENTUSERNAME);
        if(userName.isEmpty()){
            toast("印章名称为空");
            return;
        }
        zLoadingDialog.show();
        SFQRCodeSignSDK.makeSignSeal(personSealType, "", userName, new QRCommonCallBack() {
            @Override
            public void onResult(CertApiException bizException) {
                // The dialog is cancelled before any branching, so it is hidden on every outcome,
                // including the early return below.
                zLoadingDialog.cancel();
                if (bizException==null){
                    toast("制作成功");
                    finish();
                }else {
                    // Error code 11000054 is handled apart: the re-login dialog is shown instead
                    // of the failure toast, and the screen stays open. Any other code is turned
                    // into a message by SSErrorMsg.
                    if (bizException.getErrCode() == 11000054) {
                        showAginLoginDialog();
                        return;
                    }
                    toast("制作失败：" + SSErrorMsg.getErrorMsg(bizException.getErrCode()));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_seal_select;
    }
}
