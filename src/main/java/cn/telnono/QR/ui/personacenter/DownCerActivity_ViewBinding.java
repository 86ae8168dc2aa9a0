/*
 * Binds the back row, both PIN input fields and the finish button of DownCerActivity to its
 * fields, and sets them back to null in unbind().
 */
package cn.telnono.QR.ui.personacenter;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class DownCerActivity_ViewBinding implements Unbinder {
  private DownCerActivity target;

  public DownCerActivity_ViewBinding(DownCerActivity target) {
    // Searches the whole window through its decor view; this is the constructor
    // ButterKnife.bind(activity) reaches.
    this(target, target.getWindow().getDecorView());
  }

  public DownCerActivity_ViewBinding(DownCerActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another class.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.firstPIN = Utils.findRequiredViewAsType(source, R.id.down_cert_pin_et, "field 'firstPIN'", EditText.class);
    target.aginPIN = Utils.findRequiredViewAsType(source, R.id.down_cert_agin_pin_et, "field 'aginPIN'", EditText.class);
    target.finishBtn = Utils.findRequiredViewAsType(source, R.id.down_cert_finish_btn, "field 'finishBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    DownCerActivity target = this.target;
    // Binding can be cleared once; a repeated unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.firstPIN = null;
    target.aginPIN = null;
    target.finishBtn = null;
  }
}
