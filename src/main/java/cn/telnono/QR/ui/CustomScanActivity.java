/*
 * Scans QR codes with the camera, asks the SDK what kind of code each one is, then opens a PIN
 * dialog whose Next button sends the scanned text to the matching SFQRCodeSignSDK call: activate,
 * sign, encrypt, log in or authenticate, or decrypt. The camera preview starts in initView and
 * again in onStart. Recognition starts in onStart and restarts through startSpot when window focus
 * returns or an error leaves the screen open. The typed PIN reaches the SDK through the shared
 * inputPINStr field, which dialogShow resets and EditChangedListener updates after every edit. On
 * success the dialog closes and the activity finishes. On failure a toast or a red Snackbar
 * reports the error, and clearET chooses between another PIN attempt and a return to scanning.
 */
package cn.telnono.QR.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.esa.topesa.CertApiException;
import cn.telnono.QR.R;
import cn.telnono.QR.base.BaseActivity;
import cn.telnono.QR.sdk.callback.QRDencryptCallBack;
import cn.telnono.QR.sdk.callback.QREncryptCallBack;
import cn.telnono.QR.sdk.callback.QRHandleQrCodeCallBack;
import cn.telnono.QR.sdk.callback.QRSignCodeCallBack;
import cn.telnono.QR.sdk.callback.QrActiveCallBack;
import cn.telnono.QR.sdk.main.SFQRCodeSignSDK;
import cn.telnono.QR.utils.HighlightUtil;
import cn.telnono.QR.utils.SSErrorMsg;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.namee.permissiongen.PermissionGen;

public class CustomScanActivity extends BaseActivity {
    /**
     * Created and given its scan delegate in initView; onStart, onStop, finish and onDestroy all
     * call it, so initView must have run before onStart.
     */
    private QRCodeView mQRCodeView;
    /**
     * Shared loading spinner built in initView; the Next button shows it, and each SDK callback
     * below cancels it as its first step.
     */
    public ZLoadingDialog zLoadingDialog;
    /**
     * Next button of the most recently built PIN dialog; each call to dialogShow replaces this
     * reference.
     */
    Button finishBtn;
    /**
     * PIN typed in the open dialog; dialogShow resets it to empty and EditChangedListener
     * overwrites it after each edit, so Next reads whatever the field holds at that moment.
     */
    String inputPINStr = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_second;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Restarts recognition whenever this window regains focus, for example after the PIN dialog or
     * the tip dialog has been closed.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            mQRCodeView.startSpot();
        }
    }

    @Override
    public void finish() {
        mQRCodeView.stopCamera();
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view's own resources before the base class tears down.
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        // Gives a 200 ms vibration as feedback that a code was decoded.
        Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * 统一弹框
     *
     * @param type   二维码类型
     * @param result 扫描结果
     */
    private void dialogShow(String type, String result) {

        // Builds a fresh PIN dialog for each scan; type chooses both the consent text and which
        // SDK call receives result on Next. Example: type "8" gets the same tip and the same
        // signQRCode call as "2".
        final AlertDialog alertDialog = new AlertDialog.Builder(CustomScanActivity.this).create();
        View v = LayoutInflater.from(CustomScanActivity.this).inflate(R.layout.dialog_pin_input_show, null);
        final PinEntryEditText pinEntryEditText = v.findViewById(R.id.inputcode_editlinear);
        // The new field is empty, and so is the PIN until something is typed in it.
        inputPINStr = "";
        // Each dialog gets its own watcher, but every watcher writes to the one shared inputPINStr
        // field.
        pinEntryEditText.addTextChangedListener(new EditChangedListener());
        TextView pinTip = v.findViewById(R.id.tv_tip);
        // A type with no branch below, such as "4", leaves this tip empty.
        String tip = "";
        if (type.equals("1")) {
            tip = "您正在使用私钥进行设备激活，如您输入正确的PIN码，即视为您\n" +
                    "·确认签名\n" +
                    "·同意授权我们保存您的激活数据并提交至业务端处理";
        } else if (type.equals("2") || type.equals("8")) {
            tip = "您正在使用私钥进行签名，如您输入正确的PIN码，即视为您\n" +
                    "·确认签名\n" +
                    "·同意授权我们保存您的签名值并提交至业务端处理";
        } else if (type.equals("3") ) {
            tip = "您正在使用私钥进行加密，如您输入正确的PIN码，即视为您\n" +
                    "·确认加密\n" +
                    "·同意授权我们保存您的加密数据并提交至业务端处理";
        }else if(type.equals("5") || type.equals("6")  ){
            tip = "您正在使用私钥进行登录，如您输入正确的PIN码，即视为您\n" +
                    "·确认登录\n" +
                    "·同意授权我们保存您的登录数据并提交至业务端处理";
        }else if(type.equals("7")){
            tip = "您正在使用私钥进行解密，如您输入正确的PIN码，即视为您\n" +
                    "·确认解密\n" +
                    "·同意授权我们保存您的解密数据并提交至业务端处理";
        }
        // Marks the word 业务端 in red (#EA2D2D) inside the tip text; tapping the tip opens the
        // explanation dialog from dialogShowTip.
        pinTip.setText(HighlightUtil.highlight(this, tip, "业务端", "#EA2D2D", 0, 0));
        pinTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogShowTip();
            }
        });
        // Kept in the field as well as used here; the next dialogShow call replaces the stored
        // reference.
        finishBtn = v.findViewById(R.id.inputcode_next);
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty PIN does nothing: there is no spinner and no SDK call, and the dialog
                // stays open.
                if (inputPINStr.isEmpty()) {
                    return;
                }
                // Shown before the type is checked; every callback below cancels it first.
                zLoadingDialog.show();
                // Activation passes only the scanned text to the SDK, while the check above still
                // requires a non-empty PIN before it runs.
                if (type.equals("1")) {
                    //激活
                    SFQRCodeSignSDK.qrCodeActive(result, new QrActiveCallBack() {
                        @Override
                        public void onResult(String s, CertApiException e) {
                            // Every callback keeps the same order: cancel the spinner; on success,
                            // dismiss, finish and toast; on failure, code 11000054 goes to
                            // showAginLoginDialog, two codes checked in hex form get a red
                            // Snackbar, and any other code gets a toast plus clearET.
                            zLoadingDialog.cancel();
                            if (e == null) {
                                alertDialog.dismiss();   //关闭dialog
                                finish();       //关闭扫描界面
                                Toast.makeText(CustomScanActivity.this, "激活成功", Toast.LENGTH_SHORT).show();
                            } else {
                                // Compared here as a decimal int, while the next check compares
                                // SSErrorMsg.toHex of the same code against two strings.
                                if (e.getErrCode() == 11000054) {
                                    showAginLoginDialog();
                                } else {
                                    if (SSErrorMsg.toHex(e.getErrCode()).equals("10000021") || SSErrorMsg.toHex(e.getErrCode()).equals("10000016")) {
                                        // The Snackbar is anchored to the dialog's root view v, so
                                        // it appears over the dialog; the dialog stays open with
                                        // the PIN left as typed.
                                        showSnackbar("激活失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), v);
                                    } else {
                                        Toast.makeText(CustomScanActivity.this, "激活失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), Toast.LENGTH_SHORT).show();
                                        // clearET decides from the message text whether to keep
                                        // the dialog for another PIN or close it and resume
                                        // scanning.
                                        clearET(pinEntryEditText, alertDialog, SSErrorMsg.getErrorMsg(e.getErrCode()));
                                    }
                                }
                            }
                        }
                    });
                } else if (type.equals("2") || type.equals("8")) {
                    // Types "2" and "8" both reach this signing call with the typed PIN.
                    SFQRCodeSignSDK.signQRCode(result, inputPINStr, new QRSignCodeCallBack() {
                        @Override
                        public void onResult(String s, CertApiException e) {
                            zLoadingDialog.cancel();
                            if (e == null) {
                                alertDialog.dismiss();   //关闭dialog
                                finish();       //关闭扫描界面
                                Toast.makeText(CustomScanActivity.this, "签名成功", Toast.LENGTH_SHORT).show();
                            } else {
                                if (e.getErrCode() == 11000054) {
                                    showAginLoginDialog();
                                } else {
                                    if (SSErrorMsg.toHex(e.getErrCode()).equals("10000021") || SSErrorMsg.toHex(e.getErrCode()).equals("10000016")) {
                                        showSnackbar("签名失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), v);
                                    } else {
                                        Toast.makeText(CustomScanActivity.this, "签名失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), Toast.LENGTH_SHORT).show();
                                        clearET(pinEntryEditText, alertDialog, SSErrorMsg.getErrorMsg(e.getErrCode()));
                                    }
                                }
                            }
                        }
                    });
                } else if (type.equals("3")) {
                    //加密
                    SFQRCodeSignSDK.encryptQRCode(result, inputPINStr, new QREncryptCallBack() {
                        @Override
                        public void onResult(String s, CertApiException e) {
                            zLoadingDialog.cancel();
                            if (e == null) {
                                alertDialog.dismiss();   //关闭dialog
                                finish();       //关闭扫描界面
                                Toast.makeText(CustomScanActivity.this, "加密成功", Toast.LENGTH_SHORT).show();
                            } else {
                                if (e.getErrCode() == 11000054) {
                                    showAginLoginDialog();
                                } else {
                                    if (SSErrorMsg.toHex(e.getErrCode()).equals("10000021") || SSErrorMsg.toHex(e.getErrCode()).equals("10000016")) {
                                        showSnackbar("加密失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), v);
                                    } else {
                                        Toast.makeText(CustomScanActivity.this, "加密失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), Toast.LENGTH_SHORT).show();
                                        clearET(pinEntryEditText, alertDialog, SSErrorMsg.getErrorMsg(e.getErrCode()));
                                    }
                                }
                            }

                        }
                    });
                } else if (type.equals("5")) {
                    //二维码登录
                    SFQRCodeSignSDK.qrCodeRecognizeID(result, inputPINStr, new QrActiveCallBack() {
                        @Override
                        public void onResult(String s, CertApiException e) {
                            zLoadingDialog.cancel();
                            if (e == null) {
                                // Here the toast comes before dismiss and finish; type "6" below
                                // runs the same steps with the toast last.
                                Toast.makeText(CustomScanActivity.this, "身份认证成功", Toast.LENGTH_SHORT).show();
                                alertDialog.dismiss();   //关闭dialog
                                finish();       //关闭扫描界面
                            } else {
                                if (e.getErrCode() == 11000054) {
                                    showAginLoginDialog();
                                } else {
                                    if (SSErrorMsg.toHex(e.getErrCode()).equals("10000021") || SSErrorMsg.toHex(e.getErrCode()).equals("10000016")) {
                                        showSnackbar("身份认证失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), v);
                                    } else {
                                        Toast.makeText(CustomScanActivity.this, "身份认证失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), Toast.LENGTH_SHORT).show();
                                        clearET(pinEntryEditText, alertDialog, SSErrorMsg.getErrorMsg(e.getErrCode()));
                                    }
                                }
                            }
                        }
                    });
                } else if (type.equals("6")) {
                    //二维码认证
                    SFQRCodeSignSDK.qrCodeRecognizeID(result, inputPINStr, new QrActiveCallBack() {
                        // Type "6" makes the same qrCodeRecognizeID call as type "5"; only the
                        // order of the success steps differs.
                        @Override
                        public void onResult(String s, CertApiException e) {
                            zLoadingDialog.cancel();
                            if (e == null) {
                                alertDialog.dismiss();   //关闭dialog
                                finish();       //关闭扫描界面
                                Toast.makeText(CustomScanActivity.this, "身份认证成功", Toast.LENGTH_SHORT).show();
                            } else {
                                if (e.getErrCode() == 11000054) {
                                    showAginLoginDialog();
                                } else {
                                    if (SSErrorMsg.toHex(e.getErrCode()).equals("10000021") || SSErrorMsg.toHex(e.getErrCode()).equals("10000016")) {
                                        showSnackbar("身份认证失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), v);
                                    } else {
                                        Toast.makeText(CustomScanActivity.this, "身份认证失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), Toast.LENGTH_SHORT).show();
                                        clearET(pinEntryEditText, alertDialog, SSErrorMsg.getErrorMsg(e.getErrCode()));
                                    }
                                }
                            }
                        }
                    });
                } else if (type.equals("7")) {
                    //解密
                    SFQRCodeSignSDK.decryptQRCode(result, inputPINStr, new QRDencryptCallBack() {
                        @Override
                        public void onResult(String s, CertApiException e) {
                            zLoadingDialog.cancel();
                            if (e == null) {
                                // The decrypted text s appears only in this toast and is not kept
                                // anywhere else here.
                                Toast.makeText(CustomScanActivity.this, "解密成功:" + s, Toast.LENGTH_SHORT).show();
                                alertDialog.dismiss();   //关闭dialog
                                finish();       //关闭扫描界面
                            } else {
                                if (e.getErrCode() == 11000054) {
                                    showAginLoginDialog();
                                } else {
                                    if (SSErrorMsg.toHex(e.getErrCode()).equals("10000021") || SSErrorMsg.toHex(e.getErrCode()).equals("10000016")) {
                                        showSnackbar("解密失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), v);
                                    } else {
                                        Toast.makeText(CustomScanActivity.this, "解密失败:" + SSErrorMsg.getErrorMsg(e.getErrCode()), Toast.LENGTH_SHORT).show();
                                        clearET(pinEntryEditText, alertDialog, SSErrorMsg.getErrorMsg(e.getErrCode()));
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        // The view is attached before show, and the transparent window background removes the
        // default dialog frame so only the inflated layout is drawn.
        alertDialog.setView(v);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();

        //dialog 自动弹出键盘
        showSoftInput(pinEntryEditText);
        // Window attributes are read and changed after show; y = -200 moves the dialog 200 pixels
        // up from where it would otherwise sit.
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.y = -200;
        alertDialog.getWindow().setAttributes(params);

    }

    /**
     * Hides the keyboard for the given field's window; any exception is printed and swallowed, so
     * callers never see a failure.
     */
    private void closeKey(EditText editText) {
        try {
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏输入法
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        zLoadingDialog = new ZLoadingDialog(this);
        // Circle animation in black with a fixed hint; because touches outside do not close it,
        // only the cancel calls in the SDK callbacks dismiss it.
        zLoadingDialog.setLoadingBuilder(Z_TYPE.CIRCLE)//设置类型
                .setLoadingColor(Color.BLACK)//颜色
                .setHintText("Loading……");

        //点击外部不关闭
        zLoadingDialog.setCanceledOnTouchOutside(false);
        // If the layout has no zbarview, this returns null and the setDelegate call below fails.
        mQRCodeView = findViewById(R.id.zbarview);
        mQRCodeView.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String result) {
                vibrate(); //震动
                SFQRCodeSignSDK.handleQrCode(result, new QRHandleQrCodeCallBack() {
                    @Override
                    public void onResult(String type, CertApiException e) {
                        // On a classification error the screen stays open and recognition
                        // restarts, so the user can scan again.
                        if (e != null) {
                            Toast.makeText(CustomScanActivity.this, "二维码解析失败，请重试", Toast.LENGTH_SHORT).show();
                            mQRCodeView.startSpot();
                        } else {
                            // The scanned text itself, not the type, is what the chosen SDK call
                            // later receives.
                            dialogShow(type, result);
                        }
                    }
                });

            }


            @Override
            public void onCameraAmbientBrightnessChanged(boolean isDark) {

            }

            @Override
            public void onScanQRCodeOpenCameraError() {
                // A camera open failure only shows a toast; the screen stays open.
                Toast.makeText(CustomScanActivity.this, "错误", Toast.LENGTH_SHORT).show();
            }

        });
        // 打开后置摄像头开始预览，但是并未开始识别
        mQRCodeView.startCamera();

    }

/*******************输入键盘相关***********************/
    /**
     * EditText监听器
     */
    class EditChangedListener implements TextWatcher {
        private final int charMaxNum = 6; //字符最大长度


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text as it stands after each edit is the PIN Next sends.
            inputPINStr = s.toString();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands permission results to PermissionGen so the library can route them to its own
        // handlers.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Closes the scan screen; the View parameter gives it the signature of a click handler.
     */
    public void black(View view) {
        finish();
    }

    /**
     * 弹出解释页面
     */
    private void dialogShowTip() {
        // Shows the static dialog_pin_yewu layout with no listeners attached here, using the same
        // transparent background and 200 pixel upward shift as the PIN dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(CustomScanActivity.this).create();
        View v = LayoutInflater.from(CustomScanActivity.this).inflate(R.layout.dialog_pin_yewu, null);
        alertDialog.setView(v);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.y = -200;
        alertDialog.getWindow().setAttributes(params);

    }

    /**
     * 显示提示框
     *
     * @param msg  提示内容
     * @param view 所依附的view
     */
    private void showSnackbar(String msg, View view) {
        // Short Snackbar; setSnackbarColor takes the text colour before the background, so RED
        // colours the text and BLACK fills the background.
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_SHORT);
        //设置Snackbar背景色和文字颜色
        setSnackbarColor(snackbar, Color.RED, Color.BLACK);
        snackbar.show();
    }

    /**
     * 设置snackar 颜色
     *
     * @param snackbar        目标snackbar
     * @param messageColor    文字颜色
     * @param backgroundColor 背景色
     */
    public static void setSnackbarColor(Snackbar snackbar, int messageColor, int backgroundColor) {
        // Restyles the Snackbar's own view: it sets the background, then finds the message
        // TextView by the support library id snackbar_text, sets it to 18 sp and centres it.
        View view = snackbar.getView();
        if (view != null) {
            view.setBackgroundColor(backgroundColor);
            TextView textView = view.findViewById(R.id.snackbar_text);
            textView.setTextColor(messageColor);
            textView.setTextSize(18.0f);
            textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            textView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * pin输入错误后清空editText，其他错误则关闭dialog并重新识别
     *
     * @param editText    pin输入框
     * @param alertDialog pin输入dialog
     * @param errorMsg    错误信息
     */
    private void clearET(PinEntryEditText editText, AlertDialog alertDialog, String errorMsg) {
        // Matches the SDK's message text, not the error code: the two PIN-error messages clear the
        // field and keep the dialog for a retry, and any other message closes the dialog and
        // restarts recognition.
        if (errorMsg.equals("验证用户pin失败") || errorMsg.equals("PIN码错误")) {
            // Clearing the text fires afterTextChanged, which resets inputPINStr to empty, so Next
            // does nothing until a new PIN is typed.
            editText.setText("");
        } else {
            mQRCodeView.startSpot();
            alertDialog.dismiss();   //关闭dialog
        }
    }

    /**
     * 延迟弹出软键盘
     *
     * @param pinEditView pin输入框
     */
    private void showSoftInput(EditText pinEditView) {
        // The field is made focusable and focused at once, but the keyboard is requested 200 ms
        // later from a Timer thread, after the dialog is already showing.
        pinEditView.setFocusable(true);
        pinEditView.setFocusableInTouchMode(true);
        pinEditView.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) pinEditView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pinEditView, 0);
            }
        }, 200);
    }

}
