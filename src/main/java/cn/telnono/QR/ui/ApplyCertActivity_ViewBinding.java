/*
 * Binds tvState of ApplyCertActivity to the MarqueeTextView with id tv_state and clears the field
 * again on unbind.
 */
package cn.telnono.QR.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;
import cn.telnono.QR.view.MarqueeTextView;

public class ApplyCertActivity_ViewBinding implements Unbinder {
  private ApplyCertActivity target;

  public ApplyCertActivity_ViewBinding(ApplyCertActivity target) {
    // Searches the window's decor view when no root is given.
    this(target, target.getWindow().getDecorView());
  }

  public ApplyCertActivity_ViewBinding(ApplyCertActivity target, View source) {
    this.target = target;

    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", MarqueeTextView.class);
  }

  @Override
  public void unbind() {
    ApplyCertActivity target = this.target;
    // Unbinding twice throws, since target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvState = null;
  }
}
