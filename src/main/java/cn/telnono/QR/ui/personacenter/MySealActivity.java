/*
 * Screen that shows the user's current seal. Each time the activity starts, onStart() shows the
 * loading dialog and updateUI() fetches the seal list from the SDK. The callback switches between
 * two states. If the first entry has image data, only the seal image is visible. Otherwise, a "no
 * seal" picture, a message and a "去制作" button leading to PersonSealSelectActivity are shown.
 */
package cn.telnono.QR.ui.personacenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.callback.SealDataCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.sdk.qrcode.SealDataModel;
import cn.telnono.QR.utils.SSErrorMsg;

import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;

public class MySealActivity extends BaseActivity implements View.OnClickListener{
    RelativeLayout rlBack;
    ImageView sealImg;
    TextView noSealTv;
    TextView createSealBtn;
    ImageView noSealImg;

    private String role;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_seal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The same listener handles both the back row and the create button by view id.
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
                // Coming back from PersonSealSelectActivity triggers onStart() again, so the list
                // is reloaded and a newly made seal shows up.
                jumpActivity(PersonSealSelectActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set up and shown on every onStart(), since each start runs a fresh fetch.
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading……");
        zLoadingDialog.show();
        updateUI();
    }

    /**
     * Only the first entry of the returned list is displayed; any further seals are ignored.
     */
    public void updateUI(){
        SFQRCodeSignSDK.getSignSealList(new SealDataCallBack() {
            @Override
            public void onResult(ArrayList<SealDataModel> sealDataModelList, CertApiException e) {
                // Cancelled before any branch, so the dialog closes on success and on error alike.
                zLoadingDialog.cancel();
                if (e==null){
                    // A null or empty list and a first entry without image data lead to the same empty
                    // state with the "去制作" button.
                    if (sealDataModelList==null || sealDataModelList.isEmpty()){
                        sealImg.setVisibility(View.GONE);
                        noSealImg.setVisibility(View.VISIBLE);
                        noSealTv.setVisibility(View.VISIBLE);
                        createSealBtn.setText("去制作");
                        createSealBtn.setVisibility(View.VISIBLE);
                    }else {
                        // The image field is checked because the list can be non-empty while its
                        // first entry has no picture.
                        if (sealDataModelList.get(0).sealImgBase64!=null){
                            sealImg.setImageBitmap(base64ToBitmap(sealDataModelList.get(0).sealImgBase64));
                            sealImg.setVisibility(View.VISIBLE);
                            noSealImg.setVisibility(View.GONE);
                            noSealTv.setVisibility(View.GONE);
                            createSealBtn.setVisibility(View.GONE);
                        }else {
                            sealImg.setVisibility(View.GONE);
                            noSealImg.setVisibility(View.VISIBLE);
                            noSealTv.setVisibility(View.VISIBLE);
                            createSealBtn.setText("去制作");
                            createSealBtn.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // On error, all four views are hidden, so the create button is not offered and
                    // only the back row works.
                    sealImg.setVisibility(View.GONE);
                    noSealImg.setVisibility(View.GONE);
                    noSealTv.setVisibility(View.GONE);
                    createSealBtn.setVisibility(View.GONE);
                    // Error code 11000054 opens the re-login dialog; other codes are shown as a
                    // toast through SSErrorMsg.
                    if (e.getErrCode()==11000054){
                        showAginLoginDialog();
                    }else {
                        toast("获取印章失败："+ SSErrorMsg.getErrorMsg(e.getErrCode()));
                    }
                }
            }
        });
    }

    public Bitmap base64ToBitmap(String imgSrc){
        // Android's Base64.decode throws IllegalArgumentException on malformed input.
        byte[] data = Base64.decode(imgSrc,Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data,0,data.length);
    }
}
