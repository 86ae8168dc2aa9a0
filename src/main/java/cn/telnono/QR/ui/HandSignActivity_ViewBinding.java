/*
 * Connects HandSignActivity's view fields to the views in its layout, in ButterKnife's Unbinder
 * form. The one-argument constructor searches the activity's decor view. The two-argument one
 * looks up each id in the given view and assigns the matching field, and unbind() later sets all
 * those fields back to null.
 */
package cn.telnono.QR.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;
import cn.telnono.QR.view.LinePathView;

public class HandSignActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(); null afterwards marks the binding as cleared.
   */
  private HandSignActivity target;

  public HandSignActivity_ViewBinding(HandSignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HandSignActivity_ViewBinding(HandSignActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type, so a layout change that breaks a binding surfaces here.
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.txtClearFont = Utils.findRequiredViewAsType(source, R.id.txt_clearFont, "field 'txtClearFont'", TextView.class);
    target.linePathView = Utils.findRequiredViewAsType(source, R.id.linePathView, "field 'linePathView'", LinePathView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.btnBlack = Utils.findRequiredViewAsType(source, R.id.btn_black, "field 'btnBlack'", Button.class);
    target.btnBlue = Utils.findRequiredViewAsType(source, R.id.btn_blue, "field 'btnBlue'", Button.class);
    // The signature image field is bound to my_hand_sign_img, an id that does not follow the field
    // name.
    target.handSignImg = Utils.findRequiredViewAsType(source, R.id.my_hand_sign_img, "field 'handSignImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    HandSignActivity target = this.target;
    // A second unbind() throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlTop = null;
    target.rlBottom = null;
    target.tvSave = null;
    target.ivClear = null;
    target.txtClearFont = null;
    target.linePathView = null;
    target.rlBack = null;
    target.btnBlack = null;
    target.btnBlue = null;
    target.handSignImg = null;
  }
}
