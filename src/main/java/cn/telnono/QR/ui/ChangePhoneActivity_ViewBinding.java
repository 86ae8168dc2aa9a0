/*
 * Binds the nine view fields of ChangePhoneActivity by id lookup and clears them again on unbind.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // The window's decor view is the root, so any view in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the stated type, and the
    // message names the field. The edit texts, image, label and buttons all have to be in the
    // layout.
    target.etPin = Utils.findRequiredViewAsType(source, R.id.et_pin, "field 'etPin'", EditText.class);
    target.ivQr = Utils.findRequiredViewAsType(source, R.id.iv_qr, "field 'ivQr'", ImageView.class);
    target.btnCreate = Utils.findRequiredViewAsType(source, R.id.btn_create_, "field 'btnCreate'", Button.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.btnNewScan = Utils.findRequiredViewAsType(source, R.id.btn_new_scan, "field 'btnNewScan'", Button.class);
    target.btnQueryStatus = Utils.findRequiredViewAsType(source, R.id.btn_query_status, "field 'btnQueryStatus'", Button.class);
    target.btnAuthorizeDeviceStatus = Utils.findRequiredViewAsType(source, R.id.btn_authorizeDeviceStatus, "field 'btnAuthorizeDeviceStatus'", Button.class);
    target.etOldQR = Utils.findRequiredViewAsType(source, R.id.et_old_QR, "field 'etOldQR'", EditText.class);
    target.etUuid = Utils.findRequiredViewAsType(source, R.id.et_uuid, "field 'etUuid'", EditText.class);
  }

  @Override
  public void unbind() {
    ChangePhoneActivity target = this.target;
    // The first unbind nulls target, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity drop its view references.
    target.etPin = null;
    target.ivQr = null;
    target.btnCreate = null;
    target.tvState = null;
    target.btnNewScan = null;
    target.btnQueryStatus = null;
    target.btnAuthorizeDeviceStatus = null;
    target.etOldQR = null;
    target.etUuid = null;
  }
}
