/*
 * Links RealNameActivity's five view fields to the views in its layout by id, and clears them
 * again. The one-argument constructor searches from the window's decor view.
 * findRequiredViewAsType throws if an id is absent or the view has the wrong type. unbind works
 * once; a second call throws IllegalStateException because target is already null.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;
import cn.telnono.QR.view.UrAgreementTextView;
import cn.telnono.QR.view.VerifyCodeButton;

public class RealNameActivity_ViewBinding implements Unbinder {
  private RealNameActivity target;

  public RealNameActivity_ViewBinding(RealNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RealNameActivity_ViewBinding(RealNameActivity target, View source) {
    this.target = target;

    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etSm = Utils.findRequiredViewAsType(source, R.id.et_sm, "field 'etSm'", EditText.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_countDown, "field 'tvCountDown'", VerifyCodeButton.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'tvLogin'", TextView.class);
    target.mTvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'mTvAgreement'", UrAgreementTextView.class);
  }

  @Override
  public void unbind() {
    RealNameActivity target = this.target;
    // Setting target to null before clearing the fields is what marks these bindings as used up.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etSm = null;
    target.tvCountDown = null;
    target.tvLogin = null;
    target.mTvAgreement = null;
  }
}
