/*
 * Binds ResetPINActivity's annotated view fields to views looked up by id, and clears them again
 * on unbind, following ButterKnife's Unbinder contract. findRequiredViewAsType needs each id to be
 * present under the source view with the declared type; the quoted field name appears in the error
 * raised otherwise.
 */
package cn.telnono.QR.ui.personacenter;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;
import cn.telnono.QR.view.VerifyCodeButton;

public class ResetPINActivity_ViewBinding implements Unbinder {
  private ResetPINActivity target;

  public ResetPINActivity_ViewBinding(ResetPINActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public ResetPINActivity_ViewBinding(ResetPINActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.firstPIN = Utils.findRequiredViewAsType(source, R.id.reset_pin_et, "field 'firstPIN'", EditText.class);
    target.aginPIN = Utils.findRequiredViewAsType(source, R.id.reset_agin_pin_et, "field 'aginPIN'", EditText.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.reset_phone_et, "field 'phoneNumber'", EditText.class);
    target.authCode = Utils.findRequiredViewAsType(source, R.id.reset_sm_et, "field 'authCode'", EditText.class);
    target.authCodeBtn = Utils.findRequiredViewAsType(source, R.id.reset_countDown_btn, "field 'authCodeBtn'", VerifyCodeButton.class);
    target.finishBtn = Utils.findRequiredViewAsType(source, R.id.reset_pin_finish_btn, "field 'finishBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    ResetPINActivity target = this.target;
    // unbind works once: the first call nulls target, so any second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.firstPIN = null;
    target.aginPIN = null;
    target.phoneNumber = null;
    target.authCode = null;
    target.authCodeBtn = null;
    target.finishBtn = null;
  }
}
