/*
 * Connects each view field of CertShowActivity to the layout view with the matching id, searching
 * under a given root view. unbind() sets all of those fields back to null and detaches the
 * activity. Binding must happen before code that uses the fields, and unbind() can run only once
 * per binding.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

/**
 * Holds the activity between binding and unbind; null after unbind.
 */
public class CertShowActivity_ViewBinding implements Unbinder {
  private CertShowActivity target;

  /**
   * Uses the window's decor view as the root, so every view in the activity's window can be found.
   */
  public CertShowActivity_ViewBinding(CertShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup fails with an exception when the id is missing or the view has the wrong type; the
   * quoted field name appears in that message.
   */
  public CertShowActivity_ViewBinding(CertShowActivity target, View source) {
    this.target = target;

    target.tvCertName = Utils.findRequiredViewAsType(source, R.id.tv_cert_name, "field 'tvCertName'", TextView.class);
    target.tvCertNumber = Utils.findRequiredViewAsType(source, R.id.tv_cert_number, "field 'tvCertNumber'", TextView.class);
    target.tvCertData = Utils.findRequiredViewAsType(source, R.id.tv_cert_data, "field 'tvCertData'", TextView.class);
    target.llCertInfo = Utils.findRequiredViewAsType(source, R.id.ll_cert_info, "field 'llCertInfo'", LinearLayout.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update, "field 'tvUpdate'", TextView.class);
    target.tvDataShow = Utils.findRequiredViewAsType(source, R.id.tv_data_show, "field 'tvDataShow'", TextView.class);
    target.tvEncCertName = Utils.findRequiredViewAsType(source, R.id.tv_enc_cert_name, "field 'tvEncCertName'", TextView.class);
    target.tvEncCertNumber = Utils.findRequiredViewAsType(source, R.id.tv_enc_cert_number, "field 'tvEncCertNumber'", TextView.class);
    target.tvEncDataShow = Utils.findRequiredViewAsType(source, R.id.tv_enc_data_show, "field 'tvEncDataShow'", TextView.class);
    target.tvEncCertData = Utils.findRequiredViewAsType(source, R.id.tv_enc_cert_data, "field 'tvEncCertData'", TextView.class);
    target.llEncCertInfo = Utils.findRequiredViewAsType(source, R.id.ll_enc_cert_info, "field 'llEncCertInfo'", LinearLayout.class);
    target.ivEyeEnc = Utils.findRequiredViewAsType(source, R.id.iv_eye_enc, "field 'ivEyeEnc'", ImageView.class);
    target.ivEyeSign = Utils.findRequiredViewAsType(source, R.id.iv_eye_sign, "field 'ivEyeSign'", ImageView.class);
  }

  /**
   * The target is taken into a local and the stored reference is cleared before the fields are
   * nulled.
   */
  @Override
  public void unbind() {
    CertShowActivity target = this.target;
    // A second unbind() finds target already null and throws, so a binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are the same fields set in the constructor, so the activity no longer keeps references
    // to its views.
    target.tvCertName = null;
    target.tvCertNumber = null;
    target.tvCertData = null;
    target.llCertInfo = null;
    target.rlBack = null;
    target.tvUpdate = null;
    target.tvDataShow = null;
    target.tvEncCertName = null;
    target.tvEncCertNumber = null;
    target.tvEncDataShow = null;
    target.tvEncCertData = null;
    target.llEncCertInfo = null;
    target.ivEyeEnc = null;
    target.ivEyeSign = null;
  }
}
