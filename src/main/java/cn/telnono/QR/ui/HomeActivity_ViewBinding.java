/*
 * Binds HomeActivity's view fields to ids in its layout and clears them again, in ButterKnife's
 * Unbinder form. The first constructor uses the activity's decor view as the search root.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    // The avatar field is bound to iv_show and, below, the eye to iv_eye_sign, so these ids do not
    // follow the field names.
    target.userHeaderImg = Utils.findRequiredViewAsType(source, R.id.iv_show, "field 'userHeaderImg'", ImageView.class);
    target.tvMyName = Utils.findRequiredViewAsType(source, R.id.tv_my_name, "field 'tvMyName'", TextView.class);
    target.llHandSign = Utils.findRequiredViewAsType(source, R.id.ll_hand_sign, "field 'llHandSign'", RelativeLayout.class);
    target.llScan = Utils.findRequiredViewAsType(source, R.id.ll_scan, "field 'llScan'", RelativeLayout.class);
    target.llMyCenter = Utils.findRequiredViewAsType(source, R.id.ll_my_center, "field 'llMyCenter'", RelativeLayout.class);
    target.tvSignOut = Utils.findRequiredViewAsType(source, R.id.tv_sign_out, "field 'tvSignOut'", TextView.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye_sign, "field 'ivEye'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // unbind() can run once: the target reference is dropped first, then each bound field is
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.userHeaderImg = null;
    target.tvMyName = null;
    target.llHandSign = null;
    target.llScan = null;
    target.llMyCenter = null;
    target.tvSignOut = null;
    target.ivEye = null;
  }
}
