/*
 * Provides a test screen whose buttons each call one static operation of the QR-code signing SDK
 * and report the outcome in a toast or in the result text view. initView starts the permission
 * check, finds every view and registers the activity as click listener, and onClick dispatches by
 * view id to one private handler per button. Most handlers read the PIN fields, stop with a toast
 * when a required one is empty, then pass the input to the SDK with an anonymous callback.
 * Handlers share state through fields: sendMsgActiveCode stores the auuid that messageActive later
 * sends, so the code must be requested before message activation.
 */
package cn.telnono.QR.ui;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.bean.QRUserBean;
import cn.telnono.QR.sdk.callback.QRAuthenUserCallBack;
import cn.telnono.QR.sdk.callback.QRCommonCallBack;
import cn.telnono.QR.sdk.callback.QRDencryptCallBack;
import cn.telnono.QR.sdk.callback.QREncryptCallBack;
import cn.telnono.QR.sdk.callback.QRGetCertListCallBack;
import cn.telnono.QR.sdk.callback.QRGetUserInfoCallBack;
import cn.telnono.QR.sdk.callback.QRHandleQrCodeCallBack;
import cn.telnono.QR.sdk.callback.QRSendMsgCallBack;
import cn.telnono.QR.sdk.callback.QRSignCodeCallBack;
import cn.telnono.QR.sdk.callback.QrActiveCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.PermissionsUtils;
import cn.telnono.QR.utils.SSErrorMsg;
import cn.telnono.QR.utils.URL;

import java.util.List;

public class TestActivity extends BaseActivity implements View.OnClickListener {
    //扫码窗体咯
    private static final int RC_BAR_CODE_CAPTURE = 100;
    /**
     * Requested together through PermissionsUtils in initView; the outcome comes back through
     * permissionsResult.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.VIBRATE,
    };
    /**
     * Null until a successful sendMsgActiveCode callback stores the value it returns;
     * messageActive sends it as is, so message activation before a successful send passes null.
     */
    private String auuid;
    /**
     * Overwritten from the originPin field by most handlers before they call the SDK, and the
     * callbacks read the field when they run, not at the click, so a later click can change what a
     * pending callback sees.
     */
    private String originPinStr;
    /**
     * Refreshed from the newPin field on each handler call; resetCertPinWithOriginPin passes it as
     * the new PIN and shows it again in its success toast.
     */
    private String newPinStr;
    SFQRCodeSignSDK sfqrCodeSignSDK = new SFQRCodeSignSDK();
    /**
     * Granting all permissions needs no action, while a refusal only shows a toast; the screen
     * stays usable either way.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void passPermissons() {
        }

        @Override
        public void forbitPermissons() {
            Toast.makeText(TestActivity.this, "权限不通过!", Toast.LENGTH_SHORT).show();
        }
    };
    Button btnInit;
    Button btnSendMsgActiveCode;
    Button btnMessageActive;
    Button btnQrCodeActive;
    Button btnQrCodeRecognizeID;
    Button btnEnrollCertWithPin;
    Button btnUploadHandSignImage;
    Button btnSignQRCode;
    Button btnEncryptQRCode;
    Button btnGetActiveUserInfo;
    Button btnGetActiveCertInfo;
    Button btnUpdateCertWithPin;
    Button btnResetCertPinWithOriginPin;
    EditText etMs;
    EditText originPin, newPin;
    Button btnChangePhone;
    Button btnHandleQr;
    EditText etQrDetail;
    TextView tvResult;

    @Override
    protected int getLayoutId() {
        // Layout that must contain every view id looked up in initView.
        return R.layout.act_test;
    }

    @Override
    protected void initView() {
        // Starts the permission check before the views are wired; it does not wait for the answer.
        PermissionsUtils.getInstance().chekPermissions(this, permissions, permissionsResult);


        btnInit = findViewById(R.id.btn_init);
        btnInit.setOnClickListener(this);


        btnSendMsgActiveCode = findViewById(R.id.btn_sendMsgActiveCode);
        btnSendMsgActiveCode.setOnClickListener(this);

        btnMessageActive = findViewById(R.id.btn_messageActive);
        btnMessageActive.setOnClickListener(this);

        btnQrCodeActive = findViewById(R.id.btn_qrCodeActive);
        btnQrCodeActive.setOnClickListener(this);

        btnQrCodeRecognizeID = findViewById(R.id.btn_qrCodeRecognizeID);
        btnQrCodeRecognizeID.setOnClickListener(this);

        btnEnrollCertWithPin = findViewById(R.id.btn_enrollCertWithPin);
        btnEnrollCertWithPin.setOnClickListener(this);

        btnUploadHandSignImage = findViewById(R.id.btn_uploadHandSignImage);
        btnUploadHandSignImage.setOnClickListener(this);

        btnSignQRCode = findViewById(R.id.btn_signQRCode);
        btnSignQRCode.setOnClickListener(this);

        btnEncryptQRCode = findViewById(R.id.btn_encryptQRCode);
        btnEncryptQRCode.setOnClickListener(this);

        btnGetActiveUserInfo = findViewById(R.id.btn_getActiveUserInfo);
        btnGetActiveUserInfo.setOnClickListener(this);

        btnGetActiveCertInfo = findViewById(R.id.btn_getActiveCertInfo);
        btnGetActiveCertInfo.setOnClickListener(this);

        btnUpdateCertWithPin = findViewById(R.id.btn_updateCertWithPin);
        btnUpdateCertWithPin.setOnClickListener(this);

        btnResetCertPinWithOriginPin = findViewById(R.id.btn_resetCertPinWithOriginPin);
        btnResetCertPinWithOriginPin.setOnClickListener(this);

        etMs = findViewById(R.id.et_ms);
        originPin = findViewById(R.id.origin_pin);
        newPin = findViewById(R.id.new_pin);

        btnChangePhone = findViewById(R.id.btn_change_phone);
        btnChangePhone.setOnClickListener(this);


        btnHandleQr = findViewById(R.id.btn_handle_qr);
        btnHandleQr.setOnClickListener(this);
        etQrDetail = findViewById(R.id.et_qr_detail);
        tvResult = findViewById(R.id.tv_result);
    }

    @Override
    public void onClick(View view) {
        // Ids with no matching case fall through and do nothing; the change-phone button opens
        // another activity instead of calling the SDK.
        switch (view.getId()) {
            case R.id.btn_init:
                sdkinit();
                break;
            case R.id.btn_sendMsgActiveCode:
                sendMsgActiveCode();
                break;
            case R.id.btn_messageActive:
                messageActive();
                break;
            case R.id.btn_qrCodeActive:
                qrCodeActive();
                break;
            case R.id.btn_qrCodeRecognizeID:
                qrCodeRecognizeID();
                break;
            case R.id.btn_signQRCode:
                signQRCode();
                break;
            case R.id.btn_uploadHandSignImage:
                uploadHandSignImage();
                break;
            case R.id.btn_getActiveUserInfo:
                getActiveUserInfo();
                break;
            case R.id.btn_getActiveCertInfo:
                getActiveCertInfo();
                break;
            case R.id.btn_enrollCertWithPin:
                enrollCertWithPin();
                break;
            case R.id.btn_encryptQRCode:
                encryptQRCode();
                break;
            case R.id.btn_updateCertWithPin:
                updateCertWithPin();
                break;
            case R.id.btn_resetCertPinWithOriginPin:
                resetCertPinWithOriginPin();
                break;
            case R.id.btn_change_phone:
                jumpActivity(ChangePhoneActivity.class);
                break;
            case R.id.btn_handle_qr:
                handleQr();
                break;
        }
    }

    /**
     * Runs two SDK calls in sequence: handleQrCode first classifies the scanned text, then its
     * callback passes the same qr and pin to the operation that matches the returned type.
     */
    private void handleQr() {
        String qr = etQrDetail.getText().toString();
        if (TextUtils.isEmpty(qr)) {
            toast("二维码数据不能为空");
            return;
        }

        // The PIN comes from the originPin field and is checked before parsing, so even type 1
        // activation, which takes no PIN, needs a non-empty entry.
        String pin = originPin.getText().toString();
        if (TextUtils.isEmpty(pin)) {
            toast("请输入您的PIN码哦");
            return;
        }
        // A text that is not a QR code is shown as refused; otherwise dealType picks the branch,
        // and a value outside "1" to "8" does nothing.
        SFQRCodeSignSDK.handleQrCode(qr, new QRHandleQrCodeCallBack() {
            @Override
            public void onResult(String dealType, CertApiException e) {
                // A parse error ends the flow here with the error message in the result view; no
                // second call is made.
                if (e != null) {
                    tvResult.setText("二维码解析失败" + e.getMessage());
                    return;
                }
                if (dealType.equals("1")) {
                    // Type 1 activates from the QR text alone; the PIN is not passed.
                    SFQRCodeSignSDK.qrCodeActive(qr, new QrActiveCallBack() {
                        @Override
                        public void onResult(String result, CertApiException e) {
                            if (e == null) {
                                toast("激活成功" + result);
                                tvResult.setText("激活成功" + result);
                            } else {
                                toast("激活失败" + e.getMessage());
                                tvResult.setText("激活失败" + e.getMessage());
                            }
                        }
                    });
                } else if (dealType.equals("2")) {
                    // Type 2 signs the QR content with the entered PIN.
                    SFQRCodeSignSDK.signQRCode(qr, pin, new QRSignCodeCallBack() {
                        @Override
                        public void onResult(String result, CertApiException e) {
                            if (e == null) {
                                toast("签名成功" + result);
                                tvResult.setText("签名成功" + result);
                            } else {
                                toast("签名失败" + e.getMessage());
                                tvResult.setText("签名失败" + e.getMessage());
                            }
                        }
                    });
                } else if (dealType.equals("3")) {
                    // Type 3 encrypts with the PIN.
                    SFQRCodeSignSDK.encryptQRCode(qr, pin, new QREncryptCallBack() {
                        @Override
                        public void onResult(String result, CertApiException e) {
                            if (e == null) {
                                toast("加密成功" + result);
                                // Writes the encrypted result into the etMs field instead of the
                                // result view, replacing any verification code typed there for
                                // messageActive.
                                etMs.setText(result);

                            } else {
                                toast("加密失败" + e.getMessage());
                                tvResult.setText("加密失败" + e.getMessage());
                            }
                        }
                    });

                } else if (dealType.equals("4")) {
                    // Type 4 authenticates the switch to this device with the QR content and PIN.
                    SFQRCodeSignSDK.switchDeviceForAuthen(qr, pin, new QRAuthenUserCallBack() {
                        @Override
                        public void onResult(String result, CertApiException e) {
                            if (e == null) {
                                toast("切换设备成功" + result);
                                tvResult.setText("切换设备成功" + result);
                            } else {
                                toast("切换设备失败" + e.getMessage());
                                tvResult.setText("切换设备失败" + e.getMessage());
                            }
                        }
                    });
                } else if (dealType.equals("5")) {
                    // Type 5 runs identity recognition with the QR content and PIN.
                    SFQRCodeSignSDK.qrCodeRecognizeID(qr, pin, new QrActiveCallBack() {
                        @Override
                        public void onResult(String result, CertApiException e) {
                            if (e == null) {
                                toast("身份认证成功" + result);
                                tvResult.setText("身份认证成功" + result);
                            } else {
                                toast("身份认证失败" + e.getMessage());
                                tvResult.setText("身份认证失败" + e.getMessage());
                            }
                        }
                    });
                } else if (dealType.equals("6")) {
                    // Type 6 runs the same identity recognition call as type 5, with the same
                    // messages.
                    SFQRCodeSignSDK.qrCodeRecognizeID(qr, pin, new QrActiveCallBack() {
                        @Override
                        public void onResult(String result, CertApiException e) {
                            if (e == null) {
                                toast("身份认证成功" + result);
                                tvResult.setText("身份认证成功" + result);
                            } else {
                                toast("身份认证失败" + e.getMessage());
                                tvResult.setText("身份认证失败" + e.getMessage());
                            }
                        }
                    });
                } else if (dealType.equals("7")) {
                    // Type 7 decrypts with the PIN and shows the plain result on success.
                    SFQRCodeSignSDK.decryptQRCode(qr, pin, new QRDencryptCallBack() {
                        @Override
                        public void onResult(String result, CertApiException e) {
                            if (e == null) {
                                toast("解密成功" + result);
                                tvResult.setText("解密成功" + result);
                            } else {
                                toast("解密失败" + e.getMessage());
                                SSErrorMsg.getErrorMsg(e.getErrCode());
                                tvResult.setText("解密失败" + e.getMessage());
                            }
                        }
                    });

                } else if (dealType.equals("8")) {
                    // Type 8 uses the same signQRCode call as type 2; only the reported text
                    // differs.
                    SFQRCodeSignSDK.signQRCode(qr, pin, new QRSignCodeCallBack() {
                        @Override
                        public void onResult(String result, CertApiException e) {
                            if (e == null) {
                                toast("签章成功" + result);
                                tvResult.setText("签章成功" + result);
                            } else {
                                toast("签章失败" + e.getMessage());
                                tvResult.setText("签章失败" + e.getMessage());
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Changes the user PIN by sending the original and the new PIN together; both fields must be
     * filled, and the original is checked first, so with both empty only the original-PIN prompt
     * appears.
     */
    private void resetCertPinWithOriginPin() {
        originPinStr = originPin.getText().toString();
        newPinStr = newPin.getText().toString();
        if (TextUtils.isEmpty(originPinStr)) {
            toast("请输入您的原始pin码");
            return;
        }
        if (TextUtils.isEmpty(newPinStr)) {
            toast("请输入需要修改的pin码");
            return;
        }
        SFQRCodeSignSDK.resetUserSafePin(originPinStr, newPinStr, new QRCommonCallBack() {
            @Override
            public void onResult(CertApiException e) {
                if (e == null) {
                    // Shows newPinStr as read at callback time, which is the value sent unless
                    // another handler reread the field in between.
                    toast("重置pin成功,您当前的密码是" + newPinStr);
                } else {
                    toast("重置pin失败" + e.getMessage());
                }
            }
        });
    }

    //设置管理员pin码并申请证书
    private void enrollCertWithPin() {
        // Runs two dependent steps: the entered PIN is set as admin password, and only if that
        // succeeds is a certificate enrolled with the same PIN.
        originPinStr = originPin.getText().toString();
        newPinStr = newPin.getText().toString();
        if (TextUtils.isEmpty(originPinStr)) {
            toast("请输入您的原始pin码");
            return;
        }
        // The original PIN is passed for both arguments, so the same value is set twice.
        SFQRCodeSignSDK.initSetAdminPassword(originPinStr, originPinStr, new QRCommonCallBack() {
            @Override
            public void onResult(CertApiException e) {
                // An empty success branch lets control fall through to enrollment; the failure
                // branch returns before it, so a failed admin-password step never enrolls.
                if (e == null) {
                } else {
                    toast("设置管理员pin码失败");
                    return;
                }
                // Requests the certificate with algorithm name "SM2", the number 256 and the
                // original PIN; the returned list is not used, only success or failure is shown.
                SFQRCodeSignSDK.enrollCertWithPin(originPinStr, "SM2", 256, new QRGetCertListCallBack() {
                    @Override
                    public void onResult(List<String> result, CertApiException e) {
                        if (e == null) {
                            toast("申请证书成功");
                        } else {
                            toast("申请证书失败" + e.getMessage());
                        }
                    }
                });
            }
        });

    }

    //更新证书
    private void updateCertWithPin() {
        originPinStr = originPin.getText().toString();
        newPinStr = newPin.getText().toString();
        if (TextUtils.isEmpty(originPinStr)) {
            toast("请输入您的原始pin码");
            return;
        }
        // Needs only the original PIN; as in enrollment, the returned list is ignored.
        SFQRCodeSignSDK.updateCertWithPin(originPinStr, new QRGetCertListCallBack() {
            @Override
            public void onResult(List<String> result, CertApiException e) {
                if (e == null) {
                    toast("更新证书成功");
                } else {
                    toast("更新证书失败" + e.getMessage());
                }
            }
        });

    }

    private void getActiveCertInfo() {
    }


    private void sdkinit() {
        // Initialises the SDK with the application context, a fixed encoded configuration string,
        // the server address from URL.url and null as the fourth argument; the outcome is written
        // to the result view.
        SFQRCodeSignSDK.sdkInit(getApplicationContext(),
                "JTdCJTBBJTA5JTIyYXBwSUQlMjIlM0ElMjAlMjIxYjVjNTlhMy0yMGNmLTQ3YmItYjY3OS1jYTM5OWE1NzI3YmUlMjIlMkMlMEElMDklMjJrZXlUeXBlJTIyJTNBJTIwMSUyQyUwQSUwOSUyMnBpblR5cGUlMjIlM0ElMjAwJTJDJTBBJTA5JTIybGljZW5zZSUyMiUzQSUyMCUyMiUyMiUwQSU3RA==",
                URL.url, null, new QRCommonCallBack() {
            @Override
            public void onResult(CertApiException e) {
                if (e == null) {
                    tvResult.setText("sdk初始化成功");
                } else {
                    tvResult.setText("sdk初始化失败" + e.getMessage());
                }
            }
        });
    }

    private void sendMsgActiveCode() {
        // Requests a verification code with fixed arguments; on success the returned auuid is kept
        // in the field for messageActive, and the result and timeCounter values are not used.
        SFQRCodeSignSDK.sendMsgActiveCode("000000000000000000", "PASSWORD_PLACEHOLDER", new QRSendMsgCallBack() {
            @Override
            public void onResult(String result, String auuid, String timeCounter, CertApiException e) {
                if (e == null) {
                    TestActivity.this.auuid = auuid;
                    tvResult.setText("获取验证码成功" + auuid);
                } else {
                    tvResult.setText("获取验证码失败" + e.getMessage());
                }
            }
        });

    }

    //消息激活
    private void messageActive() {
        // The verification code is typed into etMs; an empty field stops before any SDK call.
        String code = etMs.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toast("输入验证码");
            return;
        }
        // Sends the auuid stored by sendMsgActiveCode, a fixed second argument and the typed code,
        // in that order.
        SFQRCodeSignSDK.messageActive(auuid, "PASSWORD_PLACEHOLDER", code, new QrActiveCallBack() {
            @Override
            public void onResult(String result, CertApiException e) {
                if (e == null) {
                    tvResult.setText("激活成功" + result);
                } else {
                    tvResult.setText("激活失败" + e.getMessage());
                }
            }
        });
    }

    private void qrCodeActive() {
        newPinStr = newPin.getText().toString();
        // Activates from a fixed QR URL with no PIN and no input check; only success or failure
        // reaches the user, through a toast.
        SFQRCodeSignSDK.qrCodeActive("http://127.0.0.1:8080/1/1/1/111111111111111q/1/1/eyJhY3RpdmVDb2RlIjoiMjllYjg5ZTUtMGUxOC00NDA3LWFkZDktNjcyNGUxNGYxMGMyIiwidXJsIjoiaHR0cDovLzEyNy4wLjAuMTo4MDgwLyIsInJhbmRvbSI6IjJsSmtlWSJ9/sign", new QrActiveCallBack() {
            @Override
            public void onResult(String result, CertApiException e) {
                if (e == null) {
                    toast("激活成功");
                } else {
                    toast("激活失败" + e.getMessage());
                }
            }
        });
    }

    private void qrCodeRecognizeID() {
        originPinStr = originPin.getText().toString();
        newPinStr = newPin.getText().toString();
        if (TextUtils.isEmpty(originPinStr)) {
            toast("请输入您的原始pin码");
            return;
        }
        // Runs identity recognition on a fixed QR URL with the original PIN; the result text is
        // not shown, only success or failure.
        SFQRCodeSignSDK.qrCodeRecognizeID("http://127.0.0.1:8080/1/1/1/111111111111111q/1/5/eyJ1dWlkIjoiMjI5NDY3N2MtNWRmNi00MzIzLWE4ZjUtNmM5ODNiODgwNmY0IiwicmFuZG9tIjoiYXUwUDYxIn0=/sign", originPinStr, new QrActiveCallBack() {
            @Override
            public void onResult(String result, CertApiException e) {
                if (e == null) {
                    toast("认证成功");
                } else {
                    toast("认证失败" + e.getMessage());
                }
            }
        });
    }

    private void uploadHandSignImage() {
        // Uploads with the fixed argument "test"; the callback reports only success or failure.
        SFQRCodeSignSDK.uploadHandSignImage("test", new QRCommonCallBack() {
            @Override
            public void onResult(CertApiException e) {
                if (e == null) {
                    toast("上传签名图片成功");
                } else {
                    toast("上传签名图片失败" + e.getMessage());
                }
            }
        });
    }

    private void signQRCode() {

        originPinStr = originPin.getText().toString();
        newPinStr = newPin.getText().toString();
        if (TextUtils.isEmpty(originPinStr)) {
            toast("请输入您的原始pin码");
            return;
        }
        // Fixed QR URL passed to signQRCode with the entered original PIN; unlike handleQr, no
        // handleQrCode step classifies it first.
        String qr = "http://127.0.0.1:8080/1/1/1/111111111111111q/1/2/eyJ1dWlkIjoiMDA1NDcyODUtYjI0NC00OWQ4LWFkOTQtMzMxNzc2YjcwNDc5IiwicGxhaW5IYXNoIjoiYTY2NWE0NTkyMDQyMmY5ZDQxN2U0ODY3ZWZkYzRmYjhhMDRhMWYzZmZmMWZhMDdlOTk4ZTg2ZjdmN2EyN2FlMyIsInJhbmRvbSI6IkVENFg3QSJ9/sign";
        SFQRCodeSignSDK.signQRCode(qr, originPinStr, new QRSignCodeCallBack() {
            @Override
            public void onResult(String result, CertApiException e) {
                if (e == null) {
                    toast("签名成功" + result);
                } else {
                    toast("签名失败" + e.getMessage());
                }
            }
        });
    }

    private void encryptQRCode() {

    }

    private void getActiveUserInfo() {
        // Success shows a toast only; the returned user bean is not read.
        SFQRCodeSignSDK.getActiveUserInfo(new QRGetUserInfoCallBack() {
            @Override
            public void onResult(QRUserBean userBean, CertApiException e) {
                if (e == null) {
                    toast("获取用户信息成功");
                } else {
                    // This one error code opens the showAginLoginDialog dialog; every other code
                    // is turned into text by SSErrorMsg and shown in a toast.
                    if (e.getErrCode() == 11000054) {
                        showAginLoginDialog();
                    } else {
                        toast("获取用户信息失败：" + SSErrorMsg.getErrorMsg(e.getErrCode()));
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the capture request code and a non-null data intent; a null intent or any
        // other request code is ignored.
        if (requestCode == RC_BAR_CODE_CAPTURE) {
            if (data != null) {
                originPinStr = originPin.getText().toString();
                newPinStr = newPin.getText().toString();
                // Requires the original PIN even though the activation below does not take it, so
                // an empty field drops the scanned code.
                if (TextUtils.isEmpty(originPinStr)) {
                    toast("请输入您的原始pin码");
                    return;
                }
                // The scanned text is read from the "result_string" extra; if the extra is absent,
                // getStringExtra returns null and that null is passed on to qrCodeActive.
                String qrCode = data.getStringExtra("result_string");
                SFQRCodeSignSDK.qrCodeActive(qrCode, new QrActiveCallBack() {
                    @Override
                    public void onResult(String result, CertApiException e) {
                        if (e == null) {
                            toast("激活成功");
                        } else {
                            toast("激活失败");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to PermissionsUtils so the helper can finish the check begun in
        // initView.
        PermissionsUtils.getInstance().onRequestPermissionsResult(TestActivity.this, requestCode, permissions, grantResults);
    }
}
