/*
 * Butterknife-style binder that looks up tvActCert and tvTip in the given view tree, assigns them
 * to the activity's fields and clears them again on unbind.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class ActivationCertActivity_ViewBinding implements Unbinder {
  private ActivationCertActivity target;

  public ActivationCertActivity_ViewBinding(ActivationCertActivity target) {
    // Without an explicit root, the window's decor view is searched, so the content view must be
    // set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public ActivationCertActivity_ViewBinding(ActivationCertActivity target, View source) {
    this.target = target;

    target.tvActCert = Utils.findRequiredViewAsType(source, R.id.tv_act_cert, "field 'tvActCert'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivationCertActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActCert = null;
    target.tvTip = null;
  }
}
