/*
 * Binds the back button, message text and pattern view of UpdateCertVerifyGestureActivity by id,
 * and sets them back to null in unbind. A missing id or a wrong view type makes the constructor
 * throw, and unbind may run only once.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;
import cn.telnono.QR.view.LockPatternView;

public class UpdateCertVerifyGestureActivity_ViewBinding implements Unbinder {
  private UpdateCertVerifyGestureActivity target;

  public UpdateCertVerifyGestureActivity_ViewBinding(UpdateCertVerifyGestureActivity target) {
    // The window's decor view is the search root, so all three ids must be in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public UpdateCertVerifyGestureActivity_ViewBinding(UpdateCertVerifyGestureActivity target,
      View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
  }

  @Override
  public void unbind() {
    UpdateCertVerifyGestureActivity target = this.target;
    // target was cleared on the first call, so any second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.messageTv = null;
    target.lockPatternView = null;
  }
}
