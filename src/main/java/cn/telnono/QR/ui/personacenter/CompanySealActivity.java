/*
 * Shows the user's company seals and offers to make a new one. Each onStart shows the loading
 * dialog and asks SFQRCodeSignSDK for the seal list. The callback hides the dialog and picks the
 * visible views by list size: none, one, or two or more. With one seal it also keeps that seal's
 * type and Base64 image, which the create button forwards to CompanySelectActivity. Because the
 * refresh runs in onStart, returning from that screen reloads the list.
 */
package cn.telnono.QR.ui.personacenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.callback.SealDataCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.sdk.qrcode.SealDataModel;
import cn.telnono.QR.utils.SSErrorMsg;

import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;

public class CompanySealActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.my_seal_img)
    ImageView sealImg;
    @BindView(R.id.create_seal_btn)
    TextView createSealBtn;
    @BindView(R.id.no_seal_img)
    ImageView noSealImg;
    @BindView(R.id.no_seal_tv)
    TextView noSealTv;
    @BindView(R.id.my_seal_img2_back)
    LinearLayout mySealImg2Back;
    @BindView(R.id.my_seal_img2)
    ImageView sealImg2;
    /**
     * Set only when exactly one seal comes back, otherwise kept at its previous value; an empty
     * string tells CompanySelectActivity that no seal exists yet.
     */
    private String sealType = "";
    private String imgBase64 = "";

    @Override
    protected void initView() {
        rlBack.setOnClickListener(this);
        createSealBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.create_seal_btn:
                Intent intentCompany = new Intent(this,CompanySelectActivity.class);
                // Both extras are always put, possibly as empty strings, which
                // CompanySelectActivity reads without a null check.
                intentCompany.putExtra("sealType",sealType);
                intentCompany.putExtra("imgBase64",imgBase64);
                startActivity(intentCompany);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The loading dialog is configured and shown on every onStart, and then hidden first thing
        // in the SDK callback.
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setHintText("Loading……");
        zLoadingDialog.show();
        updateUI();
    }

    /**
     * 刷新页面，显示印章
     */
    public void updateUI(){
        SFQRCodeSignSDK.getSignSealList(new SealDataCallBack() {
            @Override
            public void onResult(ArrayList<SealDataModel> sealDataModelList, CertApiException e) {
                zLoadingDialog.cancel();
                if (e ==null){
                    // A null list is handled the same way as an empty one: the empty-state image,
                    // the text and the create button are shown.
                    if (sealDataModelList == null || sealDataModelList.isEmpty()) {//条数为0
                        sealImg.setVisibility(View.GONE);
                        mySealImg2Back.setVisibility(View.GONE);
                        noSealImg.setVisibility(View.VISIBLE);
                        noSealTv.setVisibility(View.VISIBLE);
                        createSealBtn.setText("去制作");
                        createSealBtn.setVisibility(View.VISIBLE);
                    }else if (sealDataModelList.size() == 1) {//条数为1
                        sealType = sealDataModelList.get(0).sealType;
                        sealImg.setImageBitmap(base64ToBitmap(sealDataModelList.get(0).sealImgBase64));
                        imgBase64 = sealDataModelList.get(0).sealImgBase64;
                        sealImg.setVisibility(View.VISIBLE);
                        mySealImg2Back.setVisibility(View.GONE);
                        noSealImg.setVisibility(View.GONE);
                        noSealTv.setVisibility(View.GONE);
                        createSealBtn.setText("去制作");
                        createSealBtn.setVisibility(View.VISIBLE);
                    } else {//条数为2
                        sealImg.setImageBitmap(base64ToBitmap(sealDataModelList.get(0).sealImgBase64));
                        sealImg.setVisibility(View.VISIBLE);
                        sealImg2.setImageBitmap(base64ToBitmap(sealDataModelList.get(1).sealImgBase64));
                        mySealImg2Back.setVisibility(View.VISIBLE);
                        noSealImg.setVisibility(View.GONE);
                        noSealTv.setVisibility(View.GONE);
                        createSealBtn.setVisibility(View.GONE);
                    }
                }else {
                    // On any SDK error every seal and empty-state view is hidden, so nothing is
                    // left from an earlier load.
                    mySealImg2Back.setVisibility(View.GONE);
                    sealImg.setVisibility(View.GONE);
                    noSealImg.setVisibility(View.GONE);
                    noSealTv.setVisibility(View.GONE);
                    createSealBtn.setVisibility(View.GONE);

                    // Error code 11000054 leads to showAginLoginDialog; any other code is toasted
                    // with the text SSErrorMsg maps it to.
                    if(e.getErrCode()==11000054){
                        showAginLoginDialog();
                    }else {
                        toast("获取印章失败："+ SSErrorMsg.getErrorMsg(e.getErrCode()));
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
        // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
        // returns null for bytes that are not a supported image, which leaves the ImageView blank.
        byte[] decode = Base64.decode(imgB64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_company_seal;
    }
}
