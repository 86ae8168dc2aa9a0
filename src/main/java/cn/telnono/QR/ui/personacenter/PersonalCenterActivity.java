/*
 * Shows the signed-in user's profile and a menu whose entries depend on whether a certificate is
 * held. initView fills in the name and phone from shared preferences in masked form, picks the
 * role icons, and attaches a navigation listener to each menu item; the eye icon toggles between
 * masked and raw text. onStart runs every time the screen becomes visible and decides which menu
 * items to show from the SDK's certificate check and a stored flag, so returning from another
 * screen refreshes them. Logout goes through a confirmation dialog built in showDialog.
 */
package cn.telnono.QR.ui.personacenter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.ui.CertShowActivity;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.PersonInfoUtils;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout                 rlBack;
    PersonalCenterItemView         downCertItem;
    PersonalCenterItemView         myCertItem;
    PersonalCenterItemView         mySealItem;
    PersonalCenterItemView         retPINItem;
    PersonalCenterItemView         aboutScanSignItem;

    TextView         logoutBtn;
    TextView         platformName;
    TextView         phoneNumber;
    ImageView         roleName;
    ImageView         ivHeadImg;
    TextView         isHasCert;
    ImageView         ivEye;
    /**
     * True while the name and phone show masked text. It starts true because initView writes the
     * masked forms, and the eye listener flips it on each tap.
     */
    Boolean isMasked = true;

    @Override
    protected void initView() {
        rlBack.setOnClickListener(this);
        String userName = MySPUtils.getString(PersonalCenterActivity.this,MySPConfig.CURRENT_USER_PLATFORM_NAME);
        platformName.setText(PersonInfoUtils.doName(userName));

        // Read once here and captured by the seal item's listener below, so a role stored later is
        // not seen until initView runs again.
        final String role = MySPUtils.getString(PersonalCenterActivity.this,MySPConfig.CURRENT_USER_PLATFORM_TYPE);
        String phone=MySPUtils.getString(PersonalCenterActivity.this,MySPConfig.CURRENT_USER_PHONE_NUMBER);
        phoneNumber.setText("账号："+PersonInfoUtils.doPhone(phone));

        // Role "0" gets the person icons and "1" the company icons. Any other value, including
        // empty, mixes the person role icon with the company head image.
        if (role.equals("0")){
            // 个人
            roleName.setImageResource(R.drawable.my_person_icon);
            ivHeadImg.setImageResource(R.drawable.my_person_head_icon);

        }else if (role.equals("1")){
            // 企业
            roleName.setImageResource(R.drawable.my_company_icon);
            ivHeadImg.setImageResource(R.drawable.my_company_head_icon);

        }else {
            // 无
            roleName.setImageResource(R.drawable.my_person_icon);
            ivHeadImg.setImageResource(R.drawable.my_company_head_icon);
        }
        logoutBtn.setOnClickListener(this);
        downCertItem.setItemClickListener(new PersonalCenterItemView.itemClickListener() {
            @Override
            public void itemClick() {
                jumpActivity(DownCerActivity.class);
            }
        });
        myCertItem.setItemClickListener(new PersonalCenterItemView.itemClickListener() {
            @Override
            public void itemClick() {
                jumpActivity(CertShowActivity.class);
            }
        });
        mySealItem.setItemClickListener(new PersonalCenterItemView.itemClickListener() {
            @Override
            public void itemClick() {

                // Only role "1" opens CompanySealActivity; "0" and every other value open
                // MySealActivity.
                if (role.equals("0")){
                    // 个人
                    jumpActivity(MySealActivity.class);
                }else if (role.equals("1")){
                    // 企业
                    jumpActivity(CompanySealActivity.class);
                }else {
                    // 无
                    jumpActivity(MySealActivity.class);
                }
            }
        });
        retPINItem.setItemClickListener(new PersonalCenterItemView.itemClickListener() {
            @Override
            public void itemClick() {
                jumpActivity(ResetPINActivity.class);

            }
        });
        aboutScanSignItem.setItemClickListener(new PersonalCenterItemView.itemClickListener() {
            @Override
            public void itemClick() {
                jumpActivity(AboutScanSignActivity.class);
            }
        });
        ivEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches re-read the stored name and phone instead of caching them, so the
                // text follows the current preference values. The masked branch passes them
                // through the same PersonInfoUtils helpers as initView.
                if (isMasked){
                    // 睁眼
                    ivEye.setImageResource(R.drawable.open_eye);
                    platformName.setText(MySPUtils.getString(PersonalCenterActivity.this,MySPConfig.CURRENT_USER_PLATFORM_NAME));
                    phoneNumber.setText("账号："+MySPUtils.getString(PersonalCenterActivity.this,MySPConfig.CURRENT_USER_PHONE_NUMBER));
                    isMasked=false;
                }else {
                    // 闭眼
                    ivEye.setImageResource(R.drawable.close_eye);
                    platformName.setText(PersonInfoUtils.doName(MySPUtils.getString(PersonalCenterActivity.this,MySPConfig.CURRENT_USER_PLATFORM_NAME)));
                    phoneNumber.setText("账号："+ PersonInfoUtils.doPhone(MySPUtils.getString(PersonalCenterActivity.this,MySPConfig.CURRENT_USER_PHONE_NUMBER)));
                    isMasked=true;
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
            case R.id.item_logout:
                showDialog();
                break;
        }
    }

    private void showDialog() {
        // The dialog uses a custom view inflated with no parent and handed over through setView,
        // so that layout supplies the sign-out and cancel buttons.
        AlertDialog mDialog = new AlertDialog.Builder(PersonalCenterActivity.this).create();
        View v = LayoutInflater.from(PersonalCenterActivity.this).inflate(R.layout.dialog_sigin_out, null);
        View signOut = v.findViewById(R.id.tv_sign_out);
        View cancel = v.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sign-out navigates through jumpLogin and then dismisses the dialog; cancel only
                // dismisses it.
                jumpLogin();
                mDialog.dismiss();
            }
        });
        mDialog.setView(v);
        // A transparent window background lets the custom layout's own shape show without the
        // default dialog frame.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.show();
        // Attributes are changed after show(); the y offset of -200 shifts the dialog window by
        // -200 pixels from its default position.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.y = -200;
        mDialog.getWindow().setAttributes(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // There are three outcomes. With a certificate and HASTYPE not "1", the certificate, seal
        // and reset-PIN items are shown. With a certificate and HASTYPE "1", or with no
        // certificate at all, only the download item is shown. For example, a certificate with
        // HASTYPE empty falls into the first case.
        if (SFQRCodeSignSDK.checkUserHasCert(SFQRCodeSignSDK.getCurrentUserID())){
            // 已有证书
            String type=MySPUtils.getString(PersonalCenterActivity.this,MySPConfig.HASTYPE);
            // isEmpty guards the equals call and treats a null or empty flag as not "1".
            if (!TextUtils.isEmpty(type)&&type.equals("1")){

                downCertItem.setVisibility(View.VISIBLE);
                myCertItem.setVisibility(View.GONE);
                mySealItem.setVisibility(View.GONE);
                retPINItem.setVisibility(View.GONE);
                // Alpha only changes opacity, so isHasCert keeps its layout space whether it is
                // shown or not.
                isHasCert.setAlpha(1);
            }else {
                downCertItem.setVisibility(View.GONE);
                myCertItem.setVisibility(View.VISIBLE);
                mySealItem.setVisibility(View.VISIBLE);
                retPINItem.setVisibility(View.VISIBLE);
                isHasCert.setAlpha(0);

            }

        }else {

            downCertItem.setVisibility(View.VISIBLE);
            myCertItem.setVisibility(View.GONE);
            mySealItem.setVisibility(View.GONE);
            retPINItem.setVisibility(View.GONE);
            isHasCert.setAlpha(1);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding builds PersonalCenterActivity_ViewBinding for this activity, which fills the
        // view fields that the listeners and onStart rely on.
        ButterKnife.bind(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_center;
    }
}
