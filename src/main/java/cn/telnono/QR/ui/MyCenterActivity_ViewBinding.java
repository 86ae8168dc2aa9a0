/*
 * Finds thirteen views of a MyCenterActivity in a view tree and assigns them to the activity's
 * package-private fields, and unbind sets all thirteen back to null. Each lookup is required, so a
 * missing id or a mismatched view type fails when this object is constructed.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class MyCenterActivity_ViewBinding implements Unbinder {
  private MyCenterActivity target;

  /**
   * Looks views up in the window's decor view, so the activity's layout must already be in place.
   */
  public MyCenterActivity_ViewBinding(MyCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCenterActivity_ViewBinding(MyCenterActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.rlCertShow = Utils.findRequiredViewAsType(source, R.id.rl_cert_show, "field 'rlCertShow'", RelativeLayout.class);
    target.rlChangePassword = Utils.findRequiredViewAsType(source, R.id.rl_change_password, "field 'rlChangePassword'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.ivCertShow = Utils.findRequiredViewAsType(source, R.id.iv_cert_show, "field 'ivCertShow'", ImageView.class);
    target.ivChangePassword = Utils.findRequiredViewAsType(source, R.id.iv_change_password, "field 'ivChangePassword'", ImageView.class);
    target.cbGesture = Utils.findRequiredViewAsType(source, R.id.cb_gesture, "field 'cbGesture'", CheckBox.class);
    // viewTwo is declared as a plain View, so it is looked up without a type check;
    // MyCenterActivity only toggles its visibility.
    target.viewTwo = Utils.findRequiredView(source, R.id.view_two, "field 'viewTwo'");
    target.rlGotoChangeGesture = Utils.findRequiredViewAsType(source, R.id.rl_goto_change_gesture, "field 'rlGotoChangeGesture'", RelativeLayout.class);
    target.ivFingerPassword = Utils.findRequiredViewAsType(source, R.id.iv_finger_password, "field 'ivFingerPassword'", ImageView.class);
    target.rlFingerPassword = Utils.findRequiredViewAsType(source, R.id.rl_finger_password, "field 'rlFingerPassword'", RelativeLayout.class);
    // This id is bound as a TextView. MyCenterActivity uses its background drawable to show the
    // fingerprint on/off state and its clicks to start binding.
    target.btnFinger = Utils.findRequiredViewAsType(source, R.id.btn_finger, "field 'btnFinger'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCenterActivity target = this.target;
    // The first unbind clears target, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity holds no reference to any of these views.
    target.rlBack = null;
    target.rlCertShow = null;
    target.rlChangePassword = null;
    target.tvName = null;
    target.ivHead = null;
    target.ivCertShow = null;
    target.ivChangePassword = null;
    target.cbGesture = null;
    target.viewTwo = null;
    target.rlGotoChangeGesture = null;
    target.ivFingerPassword = null;
    target.rlFingerPassword = null;
    target.btnFinger = null;
  }
}
