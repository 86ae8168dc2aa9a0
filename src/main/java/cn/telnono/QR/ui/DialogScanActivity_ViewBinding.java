/*
 * Fills the three view fields of a DialogScanActivity by id, looking them up in the window's decor
 * view unless another source view is given. Each lookup must find a TextView, or it throws an
 * error naming the field. unbind clears the fields once, and a second call throws
 * IllegalStateException.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class DialogScanActivity_ViewBinding implements Unbinder {
  private DialogScanActivity target;

  public DialogScanActivity_ViewBinding(DialogScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DialogScanActivity_ViewBinding(DialogScanActivity target, View source) {
    this.target = target;

    target.dialogTvMsg = Utils.findRequiredViewAsType(source, R.id.dialog_tv_msg, "field 'dialogTvMsg'", TextView.class);
    target.tvYes = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'tvYes'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    DialogScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTvMsg = null;
    target.tvYes = null;
    target.tvCancel = null;
  }
}
