/*
 * Finds six views of a LoginActivity in a view tree and stores them in the activity's fields, then
 * sets those fields back to null in unbind. Every lookup is required, so a missing id or a view of
 * the wrong type fails when the binding is constructed rather than on first use.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Uses the window's decor view as the tree, so the activity's content view must already be set
   * when this runs.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.tvGestureLogin = Utils.findRequiredViewAsType(source, R.id.tv_gesture_login, "field 'tvGestureLogin'", TextView.class);
    target.tvFingerLogin = Utils.findRequiredViewAsType(source, R.id.tv_finger_login, "field 'tvFingerLogin'", TextView.class);
    target.llOne = Utils.findRequiredViewAsType(source, R.id.ll_one, "field 'llOne'", LinearLayout.class);
    target.tvGestureTwo = Utils.findRequiredViewAsType(source, R.id.tv_gesture_two, "field 'tvGestureTwo'", TextView.class);
    target.llTwo = Utils.findRequiredViewAsType(source, R.id.ll_two, "field 'llTwo'", LinearLayout.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGestureLogin = null;
    target.tvFingerLogin = null;
    target.llOne = null;
    target.tvGestureTwo = null;
    target.llTwo = null;
    target.tvUsername = null;
  }
}
