/*
 * Lists the platforms carried in the launch intent and, once the user picks one, makes that
 * platform's account the active SDK user before opening the home screen. initView turns each
 * QRLoginMsgBean into a PlatformBean row and hands the adapter the shared handler. Row clicks come
 * back as Messages to that handler. Each Message indexes userBeans, so the list must be loaded
 * before any click. If the account is already active on the device, the handler sets the user and
 * fetches its info. Otherwise it requests an activation code, activates with it, then sets the
 * returned identity. Both success paths store the same six preference values and jump to
 * HomeActivity.
 */
package cn.telnono.QR.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.adapter.PlatformAdapter;
import cn.telnono.QR.adapter.PlatformBean;
import cn.telnono.QR.base.AppManager;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.bean.QRLoginMsgBean;
import cn.telnono.QR.sdk.bean.QRUserBean;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.callback.QRGetUserInfoCallBack;
import cn.telnono.QR.sdk.callback.QRSendMsgCallBack;
import cn.telnono.QR.sdk.callback.QrActiveCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.MySPConfig;
import cn.telnono.QR.utils.MySPUtils;
import cn.telnono.QR.utils.SSErrorMsg;
import cn.telnono.QR.utils.ToastUtils;

import com.zyao89.view.zloading.Z_TYPE;

import java.util.ArrayList;

/**
 * Every asynchronous path started by a click hides zLoadingDialog before it reports an error or
 * navigates.
 */
public class RoleSelectActivity extends BaseActivity {
    /**
     * Filled once in initView from the intent; handler messages index into it by row position, so
     * its order must match the adapter's rows.
     */
    public ArrayList<QRLoginMsgBean> userBeans;
    /**
     * Timestamp of the last back press that did not exit, in milliseconds; starts at 0, so the
     * first press always only warns.
     */
    long lastBackTime;

    /*<--选择单位列表adapter-->*/

    @Override
    protected void initView() {
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE)
                .setLoadingColor(Color.BLACK)
                .setHintText("Loading……");

        ListView listView = findViewById(R.id.platform_list);

        ArrayList<PlatformBean> platformBeanArrayList = new ArrayList<>();
        // Precondition: the launching activity put a serializable ArrayList under
        // RealNameActivity.USER_BEAN_LIST; without extras, getExtras() returns null and this line
        // throws.
        userBeans = (ArrayList<QRLoginMsgBean>) getIntent().getExtras().getSerializable(RealNameActivity.USER_BEAN_LIST);
        for (int i = 0; i < userBeans.size(); i++) {
            QRLoginMsgBean userBean = userBeans.get(i);
            String type = "1";
            // A platform with exactly two accounts is shown as type "2". Any other count takes the
            // first account's userType, so each bean must hold at least one account or get(0)
            // throws.
            if (userBean.platformUserBeanArrayList.size() == 2) {
                type = "2";
            } else {
                QRLoginMsgBean.PlatformUserBean platformUserBean = userBean.platformUserBeanArrayList.get(0);
                type = platformUserBean.userType;
            }
            PlatformBean platformBean = new PlatformBean(userBean.PlatformName, type);
            platformBeanArrayList.add(platformBean);
        }


        // The adapter gets mHandle so row taps reach the handler below, not an item click listener
        // on the ListView.
        PlatformAdapter platformAdapter = new PlatformAdapter(RoleSelectActivity.this, R.layout.platform_item, mHandle, platformBeanArrayList);
        listView.setAdapter(platformAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        // Two presses less than 2000 ms apart exit the app. Example: a press at 10000 stores
        // 10000; a press at 11500 gives 1500 and exits; a press at 12500 gives 2500 and only
        // re-arms the timer and shows the hint again.
        if (System.currentTimeMillis() - lastBackTime < 2000) {
            AppManager.getAppManager().AppExit(this);
        } else {
            lastBackTime = System.currentTimeMillis();
            ToastUtils.Short(this, "再按一次退出");
        }
    }

    /**
     * Handles a platform choice: arg1 is the row index into userBeans, and what picks the account
     * when the platform has more than one.
     */
    Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String val = data.getString("platformbean");
            QRLoginMsgBean userBean = userBeans.get(msg.arg1);
            //先得到单位的idx
            int userIndex = 0;
            // With a single account, what is ignored and index 0 is used, so a platform row needs
            // no account choice.
            if (userBean.platformUserBeanArrayList.size()==1){
                userIndex = 0;
            }else {
                userIndex = msg.what;
            }
            QRLoginMsgBean.PlatformUserBean platformUserBean = userBean.platformUserBeanArrayList.get(userIndex);
            zLoadingDialog.show();
            // Already-active accounts skip SMS activation: setUser, then getActiveUserInfo, with
            // each step started only from the previous step's success callback.
            if (SFQRCodeSignSDK.checkUserActiveStatus(platformUserBean.userName)) {  //已激活
                SFQRCodeSignSDK.setUser(platformUserBean.userName, new QRCommonCallBack() {
                    @Override
                    public void onResult(CertApiException e) {
                        if (e == null) {
                            SFQRCodeSignSDK.getActiveUserInfo(new QRGetUserInfoCallBack() {
                                @Override
                                public void onResult(QRUserBean qrUserBean, CertApiException e) {
                                    zLoadingDialog.cancel();
                                    if (e != null) {
                                        // This error code alone leads to the re-login dialog on
                                        // this path and both activation paths; other codes are
                                        // shown as text mapped through SSErrorMsg.
                                        if (e.getErrCode() == 11000054) {
                                            showAginLoginDialog();
                                        } else {
                                            toast("获取用户信息失败：" + SSErrorMsg.getErrorMsg(e.getErrCode()));
                                        }

                                    } else {
                                        // The stored name, types, phone, platform and enterprise
                                        // describe the current user to later screens, so they are
                                        // written before jumping to HomeActivity.
                                        MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.CURRENTUSERNAME, platformUserBean.name);
                                        MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.CURRENT_USER_PLATFORM_TYPE, platformUserBean.userType);
                                        MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.CURRENT_USER_PHONE_NUMBER, platformUserBean.phone);
                                        MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.CURRENT_USER_PLATFORM_NAME, userBean.PlatformName);
                                        MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.CURRENT_ENTERPRISE_NAME, platformUserBean.enterpriseName);
                                        MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.HASTYPE, platformUserBean.type);
                                        jumpActivity(HomeActivity.class);
                                    }
                                }
                            });
                        } else {
                            zLoadingDialog.cancel();
                            toast("设置登录用户失败：" + SSErrorMsg.getErrorMsg(e.getErrCode()));
                        }
                    }
                });
            } else {
                // Not yet active: the account's userName is passed as both identifying arguments
                // to request an activation code.
                SFQRCodeSignSDK.sendMsgActiveCode(platformUserBean.userName, platformUserBean.userName, new QRSendMsgCallBack() {
                    @Override
                    public void onResult(String userName, String activeCode, String activeId, CertApiException e) {

                        if (e == null) {

                            // The activeCode and activeId from the previous callback are passed
                            // straight through, so activation needs no typed input here.
                            SFQRCodeSignSDK.messageActive(activeCode, platformUserBean.userName, activeId, new QrActiveCallBack() {
                                        @Override
                                        public void onResult(String identify, CertApiException e) {
                                            if (e == null) {
                                                // The identity returned by activation, not userName,
                                                // becomes the SDK's current user.
                                                SFQRCodeSignSDK.setUser(identify, new QRCommonCallBack() {
                                                    @Override
                                                    public void onResult(CertApiException e) {
                                                        // The dialog is hidden before e is checked, because
                                                        // both outcomes end this chain.
                                                        zLoadingDialog.cancel();
                                                        if (e == null) {
                                                            MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.CURRENT_USER_PHONE_NUMBER, platformUserBean.phone);
                                                            MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.CURRENTUSERNAME, platformUserBean.name);
                                                            MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.CURRENT_USER_PLATFORM_TYPE, platformUserBean.userType);
                                                            MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.CURRENT_USER_PLATFORM_NAME, userBean.PlatformName);
                                                            MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.CURRENT_ENTERPRISE_NAME, platformUserBean.enterpriseName);
                                                            MySPUtils.saveString(RoleSelectActivity.this, MySPConfig.HASTYPE, platformUserBean.type);
                                                            jumpActivity(HomeActivity.class);
                                                        } else {
                                                            toast("设置登录用户失败：" + SSErrorMsg.getErrorMsg(e.getErrCode()));
                                                        }
                                                    }
                                                });
                                            } else {
                                                //隐藏等待框
                                                zLoadingDialog.cancel();
                                                if (e.getErrCode() == 11000054) {
                                                    showAginLoginDialog();
                                                } else {
                                                    toast("用户激活失败：" + SSErrorMsg.getErrorMsg(e.getErrCode()));
                                                }
                                            }
                                        }
                                    }
                            );
                        } else {
                            zLoadingDialog.cancel();
                            if (e.getErrCode() == 11000054) {
                                showAginLoginDialog();
                            } else {
                                toast("获取激活验证码失败：" + SSErrorMsg.getErrorMsg(e.getErrCode()));
                            }
                        }
                    }
                });
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_role_select;
    }
}
