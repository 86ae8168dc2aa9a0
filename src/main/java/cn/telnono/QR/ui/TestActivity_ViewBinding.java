/*
 * Connects the view fields of TestActivity to views in its layout by id and later disconnects
 * them, as a ButterKnife Unbinder. A constructor looks up each field's view under a source view,
 * which defaults to the activity window's decor view, and keeps the activity as target. unbind
 * clears target and sets every field back to null. Binding happens once, in the constructor, and
 * unbind may run only once after it.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class TestActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. It is set in the constructor and cleared by unbind, so
   * null means the bindings were already released.
   */
  private TestActivity target;

  public TestActivity_ViewBinding(TestActivity target) {
    // Searching from the decor view covers the whole window, so every id below must exist
    // somewhere in the activity's inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public TestActivity_ViewBinding(TestActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id under source and casts it to the given class. ButterKnife
    // throws if the view is missing or of another type, naming the field from the quoted text. One
    // absent id therefore fails the whole binding instead of leaving a null field behind.
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.btnInit = Utils.findRequiredViewAsType(source, R.id.btn_init, "field 'btnInit'", Button.class);
    target.btnSendMsgActiveCode = Utils.findRequiredViewAsType(source, R.id.btn_sendMsgActiveCode, "field 'btnSendMsgActiveCode'", Button.class);
    target.btnMessageActive = Utils.findRequiredViewAsType(source, R.id.btn_messageActive, "field 'btnMessageActive'", Button.class);
    target.btnQrCodeActive = Utils.findRequiredViewAsType(source, R.id.btn_qrCodeActive, "field 'btnQrCodeActive'", Button.class);
    target.btnQrCodeRecognizeID = Utils.findRequiredViewAsType(source, R.id.btn_qrCodeRecognizeID, "field 'btnQrCodeRecognizeID'", Button.class);
    target.btnEnrollCertWithPin = Utils.findRequiredViewAsType(source, R.id.btn_enrollCertWithPin, "field 'btnEnrollCertWithPin'", Button.class);
    target.btnUploadHandSignImage = Utils.findRequiredViewAsType(source, R.id.btn_uploadHandSignImage, "field 'btnUploadHandSignImage'", Button.class);
    target.btnSignQRCode = Utils.findRequiredViewAsType(source, R.id.btn_signQRCode, "field 'btnSignQRCode'", Button.class);
    target.btnEncryptQRCode = Utils.findRequiredViewAsType(source, R.id.btn_encryptQRCode, "field 'btnEncryptQRCode'", Button.class);
    target.btnGetActiveUserInfo = Utils.findRequiredViewAsType(source, R.id.btn_getActiveUserInfo, "field 'btnGetActiveUserInfo'", Button.class);
    target.btnGetActiveCertInfo = Utils.findRequiredViewAsType(source, R.id.btn_getActiveCertInfo, "field 'btnGetActiveCertInfo'", Button.class);
    target.etMs = Utils.findRequiredViewAsType(source, R.id.et_ms, "field 'etMs'", EditText.class);
    target.btnUpdateCertWithPin = Utils.findRequiredViewAsType(source, R.id.btn_updateCertWithPin, "field 'btnUpdateCertWithPin'", Button.class);
    target.btnResetCertPinWithOriginPin = Utils.findRequiredViewAsType(source, R.id.btn_resetCertPinWithOriginPin, "field 'btnResetCertPinWithOriginPin'", Button.class);
    target.originPin = Utils.findRequiredViewAsType(source, R.id.origin_pin, "field 'originPin'", EditText.class);
    target.newPin = Utils.findRequiredViewAsType(source, R.id.new_pin, "field 'newPin'", EditText.class);
    target.btnChangePhone = Utils.findRequiredViewAsType(source, R.id.btn_change_phone, "field 'btnChangePhone'", Button.class);
    target.etQrDetail = Utils.findRequiredViewAsType(source, R.id.et_qr_detail, "field 'etQrDetail'", EditText.class);
    target.btnHandleQr = Utils.findRequiredViewAsType(source, R.id.btn_handle_qr, "field 'btnHandleQr'", Button.class);
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    // A second call to unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so the check above trips on any later call.
    this.target = null;

    // Dropping these references means the activity no longer holds its views once unbinding is
    // done.
    target.tvResult = null;
    target.btnInit = null;
    target.btnSendMsgActiveCode = null;
    target.btnMessageActive = null;
    target.btnQrCodeActive = null;
    target.btnQrCodeRecognizeID = null;
    target.btnEnrollCertWithPin = null;
    target.btnUploadHandSignImage = null;
    target.btnSignQRCode = null;
    target.btnEncryptQRCode = null;
    target.btnGetActiveUserInfo = null;
    target.btnGetActiveCertInfo = null;
    target.etMs = null;
    target.btnUpdateCertWithPin = null;
    target.btnResetCertPinWithOriginPin = null;
    target.originPin = null;
    target.newPin = null;
    target.btnChangePhone = null;
    target.etQrDetail = null;
    target.btnHandleQr = null;
  }
}
