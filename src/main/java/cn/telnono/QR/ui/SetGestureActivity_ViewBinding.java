/*
 * Binds the three annotated view fields of SetGestureActivity by looking up their ids in a root
 * view, and clears them again on unbind. findRequiredViewAsType fails when a view is absent or of
 * another type. The one-argument constructor uses the activity window's decor view as the root.
 */
package cn.telnono.QR.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;
import cn.telnono.QR.view.LockPatternView;

public class SetGestureActivity_ViewBinding implements Unbinder {
  private SetGestureActivity target;

  @UiThread
  public SetGestureActivity_ViewBinding(SetGestureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetGestureActivity_ViewBinding(SetGestureActivity target, View source) {
    this.target = target;

    target.messageTv = Utils.findRequiredViewAsType(source, R.id.messageTv, "field 'messageTv'", TextView.class);
    target.lockPatternView = Utils.findRequiredViewAsType(source, R.id.lockPatternView, "field 'lockPatternView'", LockPatternView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetGestureActivity target = this.target;
    // Allows one unbind only; a second call throws, since target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTv = null;
    target.lockPatternView = null;
    target.rlBack = null;
  }
}
