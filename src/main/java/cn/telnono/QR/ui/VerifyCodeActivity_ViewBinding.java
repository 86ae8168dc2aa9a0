/*
 * Binds the phone label, code input, next button, back button and countdown button of
 * VerifyCodeActivity by id, and sets them back to null in unbind. A missing id or a wrong view
 * type makes the constructor throw, and a second unbind throws IllegalStateException.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;
import cn.telnono.QR.view.VerifyCodeButton;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  private VerifyCodeActivity target;

  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target) {
    // Searches the whole window from its decor view, so every id must be present in the inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public VerifyCodeActivity_ViewBinding(VerifyCodeActivity target, View source) {
    this.target = target;

    target.tvShowPhone = Utils.findRequiredViewAsType(source, R.id.tv_show_phone, "field 'tvShowPhone'", TextView.class);
    target.etSm = Utils.findRequiredViewAsType(source, R.id.et_sm, "field 'etSm'", EditText.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    // The countdown view in the layout must be a VerifyCodeButton, or the typed lookup fails.
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_countDown, "field 'tvCountDown'", VerifyCodeButton.class);
  }

  @Override
  public void unbind() {
    VerifyCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches a repeated unbind.
    this.target = null;

    target.tvShowPhone = null;
    target.etSm = null;
    target.tvNext = null;
    target.rlBack = null;
    target.tvCountDown = null;
  }
}
