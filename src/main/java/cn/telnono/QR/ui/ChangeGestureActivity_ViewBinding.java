/*
 * Binds the four view fields of ChangeGestureActivity by id lookup and clears them again on
 * unbind.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;
import cn.telnono.QR.view.LockPatternView;

public class ChangeGestureActivity_ViewBinding implements Unbinder {
  private ChangeGestureActivity target;

  public ChangeGestureActivity_ViewBinding(ChangeGestureActivity target) {
    // The window's decor view is used as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeGestureActivity_ViewBinding(ChangeGestureActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and its
    // message names the field.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    target.lockPatternViewVerify = Utils.findRequiredViewAsType(source, R.id.lockPatternView_verify, "field 'lockPatternViewVerify'", LockPatternView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
  }

  @Override
  public void unbind() {
    ChangeGestureActivity target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.messageTv = null;
    target.lockPatternViewVerify = null;
    target.lockPatternView = null;
  }
}
