/*
 * Finds the back row, the message text and the lock pattern view of a
 * MyCenterVerifyGestureActivity in a view tree, assigns them to its fields, and sets them back to
 * null on unbind. A missing id or a wrong view type fails at construction.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;
import cn.telnono.QR.view.LockPatternView;

public class MyCenterVerifyGestureActivity_ViewBinding implements Unbinder {
  private MyCenterVerifyGestureActivity target;

  public MyCenterVerifyGestureActivity_ViewBinding(MyCenterVerifyGestureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyCenterVerifyGestureActivity_ViewBinding(MyCenterVerifyGestureActivity target,
      View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
  }

  @Override
  public void unbind() {
    MyCenterVerifyGestureActivity target = this.target;
    // target is cleared by the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.messageTv = null;
    target.lockPatternView = null;
  }
}
