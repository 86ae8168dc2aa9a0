/*
 * Runs the device-switch steps of SFQRCodeSignSDK from four buttons. Create asks for a switch
 * image with the entered pin. On success it stores the returned id in auuid and the uuid box,
 * shows the image and runs queryStatus. On success queryStatus hides the image and calls
 * authorizeDeviceStatus, so one tap on create can run all three calls in a row. newScan is
 * separate and sends the old QR text and the pin to switchDeviceForAuthen.
 */
package cn.telnono.QR.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.callback.QRAuthenUserCallBack;
import cn.telnono.QR.sdk.callback.QRChangeDeviceImgCallBack;
import cn.telnono.QR.sdk.callback.QRChangeDeviceStatusCallBack;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.SSErrorMsg;

public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.et_pin)
    EditText etPin;
    @BindView(R.id.iv_qr)
    ImageView ivQr;
    @BindView(R.id.btn_create_)
    Button btnCreate;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.btn_new_scan)
    Button btnNewScan;
    @BindView(R.id.btn_query_status)
    Button btnQueryStatus;
    @BindView(R.id.btn_authorizeDeviceStatus)
    Button btnAuthorizeDeviceStatus;
    @BindView(R.id.et_old_QR)
    EditText etOldQR;
    @BindView(R.id.et_uuid)
    EditText etUuid;

    /**
     * Set by a successful getSwitchDeviceImgWithPin and by a successful status check. Until then
     * it is null, and authorizeDeviceStatus sends it as it is.
     */
    private String auuid;

    @Override
    protected int getLayoutId() {
        return R.layout.act_change_phone;
    }

    @Override
    protected void initView() {
        btnCreate.setOnClickListener(this);
        btnNewScan.setOnClickListener(this);
        btnQueryStatus.setOnClickListener(this);
        btnAuthorizeDeviceStatus.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_authorizeDeviceStatus:
                authorizeDeviceStatus();
                break;
            case R.id.btn_create_:
                createQRImage();
                break;
            case R.id.btn_new_scan:
                newScan();
                break;
            case R.id.btn_query_status:
                queryStatus();
                break;
        }
    }

    /**
     * Sends "1" and the current auuid. It can be reached from its button or at the end of a
     * successful queryStatus.
     */
    private void authorizeDeviceStatus() {
        SFQRCodeSignSDK.authorizeSwitchDeviceStatus("1", auuid, new QRCommonCallBack() {
            @Override
            public void onResult(CertApiException e) {
                if (e == null) {
                    toast("授权切换设备成功");
                } else {
                    // This error code opens the login dialog instead of a toast, here and in
                    // queryStatus.
                    if (e.getErrCode() == 11000054) {
                        showAginLoginDialog();
                    } else {
                        toast("授权切换设备失败："+ SSErrorMsg.getErrorMsg(e.getErrCode()));
                    }
                }
            }
        });
    }

    /**
     * Uses whatever the uuid box holds, whether the user typed it or createQRImage filled it in.
     */
    private void queryStatus() {
        String uuid = etUuid.getText().toString();
        // An empty box stops here with a prompt, so the SDK never gets an empty uuid.
        if (TextUtils.isEmpty(uuid)){
            toast("输入uuid");
            return;
        }
        SFQRCodeSignSDK.checkNewDeviceOperateStatus(uuid, new QRChangeDeviceStatusCallBack() {
            @Override
            public void onResult(String s, CertApiException e) {
                if (e == null) {
                    tvState.setText(s);
                    ivQr.setVisibility(View.GONE);
                    // Authorization is for the uuid just checked.
                    auuid = uuid;
                    // Authorization follows directly on a successful check, with no second tap.
                    authorizeDeviceStatus();
                } else {
                    if (e.getErrCode() == 11000054) {
                        showAginLoginDialog();
                    } else {
                        toast("查询状态失败："+ SSErrorMsg.getErrorMsg(e.getErrCode()));
                    }
                }
            }
        });
    }

    /**
     * Both the old QR text and the pin must be non-empty, and they are checked in that order.
     */
    private void newScan() {
        String oldQr = etOldQR.getText().toString();
        if (TextUtils.isEmpty(oldQr)) {
            toast("输入旧的二维码信息");
            return;
        }
        String pin = etPin.getText().toString();
        if (TextUtils.isEmpty(pin)) {
            toast("输入您的pin吗");
            return;
        }
        // The result string from the SDK is shown in the success toast.
        SFQRCodeSignSDK.switchDeviceForAuthen(oldQr, pin, new QRAuthenUserCallBack() {
            @Override
            public void onResult(String s, CertApiException e) {
                if (e == null) {
                    toast("切换设备成功" + s);
                } else {
                    toast("切换设备失败");
                }
            }
        });
    }

    /**
     * Only the pin is checked here, and an empty pin stops before the SDK is called.
     */
    private void createQRImage() {
        String pin = etPin.getText().toString();

        if (TextUtils.isEmpty(pin)) {
            toast("输入您的pin吗");
            return;
        }

        SFQRCodeSignSDK.getSwitchDeviceImgWithPin(pin, new QRChangeDeviceImgCallBack() {
            @Override
            public void onResult(String deviceId, byte[] bytes, CertApiException e) {
                if (e == null) {
                    // The device id goes into both the field and the box. The box is what
                    // queryStatus reads next.
                    auuid = deviceId;
                    etUuid.setText(deviceId);

                    // BitmapFactory returns null for bytes it cannot decode, and the ImageView
                    // then shows nothing.
                    Bitmap qrBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    ivQr.setVisibility(View.VISIBLE);
                    ivQr.setImageBitmap(qrBitmap);
                    // Chains straight into the status check and authorization for the id just
                    // received.
                    queryStatus();
                } else {
                    toast("二维码生成失败" + e.getMessage());
                }
            }
        });
    }
}
