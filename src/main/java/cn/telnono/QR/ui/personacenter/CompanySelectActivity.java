/*
 * Lets the user pick which kind of company seal to make and asks SFQRCodeSignSDK to create it
 * under the current enterprise name. The choice lives in companySealType and is changed by taps on
 * the two slot backgrounds, which also swap the selected and unselected images. Extras from
 * CompanySealActivity set the starting state. If a seal already exists, its image fills its own
 * slot, that slot's tap is disabled, and the other type is preselected. After a successful make
 * the screen closes.
 */
package cn.telnono.QR.ui.personacenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.SSErrorMsg;

import com.zyao89.view.zloading.Z_TYPE;

/**
 * 选择企业印章类型
 */
public class CompanySelectActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.fisrt_select_seal)
    ImageView firstSealImg;
    @BindView(R.id.fisrt_center_seal)
    ImageView firstCenterSealImg;
    @BindView(R.id.second_select_seal)
    ImageView secondSealImg;
    @BindView(R.id.second_center_seal)
    ImageView secondCenterSealImg;
    @BindView(R.id.fisrt_select_seal_btn)
    ImageView firstSealBtn;
    @BindView(R.id.second_select_seal_btn)
    ImageView secondSealBtn;
    @BindView(R.id.select_finish_btn)
    TextView selectFinishBtn;
    @BindView(R.id.fisrt_select_seal_bg)
    ConstraintLayout firstSealImgBg;
    @BindView(R.id.second_select_seal_bg)
    ConstraintLayout secondSealImgBg;

    private String companySealType = "0";//1--合同章   0--企业章
    /**
     * The type of the seal that already exists, taken from the sealType extra; an empty string
     * means there is none.
     */
    private String selectSealType = "";
    private String imgBase64 = "";
    @Override
    protected void initView() {
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setHintText("Loading……");
        rlBack.setOnClickListener(this);
        selectFinishBtn.setOnClickListener(this);
        firstSealImgBg.setOnClickListener(this);
        secondSealImgBg.setOnClickListener(this);

        Intent intent = getIntent();
        // The sealType extra must be present, possibly empty, because a null value would throw on
        // isEmpty below.
        selectSealType = intent.getStringExtra("sealType");
        imgBase64 = intent.getStringExtra("imgBase64");
        if (!selectSealType.isEmpty()){
            // An existing seal of type 0 goes in slot 1 with its real image, and type 1 is
            // preselected in slot 2.
            if (selectSealType.equals("0")){//已有一个企业章
                companySealType = "1";
                firstCenterSealImg.setImageBitmap(base64ToBitmap(imgBase64));
                secondCenterSealImg.setImageResource(R.mipmap.image_hetongzhang);
                //1位置---未选中，2位置默认选中
                firstSealImg.setImageResource(R.mipmap.image_weixuanzhongbg);
                firstSealBtn.setImageResource(R.mipmap.icon_weixuanzhong);
                secondSealImg.setImageResource(R.mipmap.image_xuanzhongbg);
                secondSealBtn.setImageResource(R.mipmap.icon_xuanzhong);

                firstSealBtn.setVisibility(View.GONE);
                // Must stay after the setOnClickListener call above, because setOnClickListener
                // makes the view clickable again.
                firstSealImgBg.setClickable(false);
            }else {
                // Any non-empty type other than 0 is treated as an existing type 1 seal: it fills
                // slot 2, and type 0 in slot 1 is preselected.
                companySealType = "0";
                firstCenterSealImg.setImageResource(R.mipmap.image_qiyezhang);
                secondCenterSealImg.setImageBitmap(base64ToBitmap(imgBase64));
                //1位置---默认选中，2位置默认未选中
                firstSealImg.setImageResource(R.mipmap.image_xuanzhongbg);
                firstSealBtn.setImageResource(R.mipmap.icon_xuanzhong);
                secondSealImg.setImageResource(R.mipmap.image_weixuanzhongbg);
                secondSealBtn.setImageResource(R.mipmap.icon_weixuanzhong);

                secondSealBtn.setVisibility(View.GONE);
                secondSealImgBg.setClickable(false);
            }

        }else {
            //1位置---默认选中，2位置默认未选中
            firstCenterSealImg.setImageResource(R.mipmap.image_qiyezhang);
            // With no existing seal, companySealType keeps its initial 0 and both slots show
            // placeholder images.
            secondCenterSealImg.setImageResource(R.mipmap.image_hetongzhang);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.fisrt_select_seal_bg://被选择第一个布局
                // Each tap sets the type and repaints both slots, so exactly one slot looks
                // selected afterwards.
                companySealType = "0";
                firstSealImg.setImageResource(R.mipmap.image_xuanzhongbg);
                firstSealBtn.setImageResource(R.mipmap.icon_xuanzhong);
                secondSealImg.setImageResource(R.mipmap.image_weixuanzhongbg);
                secondSealBtn.setImageResource(R.mipmap.icon_weixuanzhong);
                break;
            case R.id.second_select_seal_bg://被选择第二个布局
                companySealType = "1";
                firstSealImg.setImageResource(R.mipmap.image_weixuanzhongbg);
                firstSealBtn.setImageResource(R.mipmap.icon_weixuanzhong);
                secondSealImg.setImageResource(R.mipmap.image_xuanzhongbg);
                secondSealBtn.setImageResource(R.mipmap.icon_xuanzhong);
                break;
            case R.id.select_finish_btn://完成

                createSeal();

                break;
        }
    }

    public void createSeal(){
        // The seal text is the stored current enterprise name; an empty name stops here before any
        // loading dialog or SDK call.
        String companyName = MySPUtils.getString(this,MySPConfig.CURRENT_ENTERPRISE_NAME);
        if (companyName.isEmpty()) {
            toast("印章名称为空");
            return;
        }
        zLoadingDialog.show();
        // companySealType as it stands at this moment, 0 or 1, is what gets sent.
        SFQRCodeSignSDK.makeSignSeal(companySealType, "", companyName, new QRCommonCallBack() {
            @Override
            public void onResult(CertApiException e) {
                // The loading dialog is cancelled before the outcome is checked, so it closes on
                // success and on error alike.
                zLoadingDialog.cancel();
                if (e == null) {
                    toast("制作成功");
                    // Finishing returns to CompanySealActivity, whose onStart reloads the seal
                    // list.
                    finish();
                } else {
                    // Error code 11000054 leads to showAginLoginDialog; any other code is toasted
                    // with its SSErrorMsg text.
                    if(e.getErrCode()==11000054){
                        showAginLoginDialog();
                    }else {
                        toast("制作失败："+SSErrorMsg.getErrorMsg(e.getErrCode()));
                    }
                }
            }
        });
    }
    /**
     * 显示图片
     * @param imgB64
     * @return
     */
    public Bitmap base64ToBitmap(String imgB64) {
        // Decodes the Base64 extra into a bitmap; a null result from decodeByteArray leaves the
        // slot image blank.
        byte[] decode = Base64.decode(imgB64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Supplies this screen's layout resource through BaseActivity's getLayoutId hook.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_select;
    }
}
