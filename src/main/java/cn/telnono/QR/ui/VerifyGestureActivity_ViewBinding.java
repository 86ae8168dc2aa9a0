/*
 * Binds the back button, message text and pattern view of VerifyGestureActivity by id, and clears
 * them in unbind. A missing or mistyped view makes the constructor throw, and unbind works only
 * once.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;
import cn.telnono.QR.view.LockPatternView;

public class VerifyGestureActivity_ViewBinding implements Unbinder {
  private VerifyGestureActivity target;

  public VerifyGestureActivity_ViewBinding(VerifyGestureActivity target) {
    // The window's decor view is the search root, so the ids must exist in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public VerifyGestureActivity_ViewBinding(VerifyGestureActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
  }

  @Override
  public void unbind() {
    VerifyGestureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind throws at the check above.
    this.target = null;

    target.rlBack = null;
    target.messageTv = null;
    target.lockPatternView = null;
  }
}
