/*
 * Binds the back row, seal image, create button and the two empty-state views of MySealActivity to
 * its fields. unbind() sets all five back to null.
 */
package cn.telnono.QR.ui.personacenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class MySealActivity_ViewBinding implements Unbinder {
  private MySealActivity target;

  public MySealActivity_ViewBinding(MySealActivity target) {
    // Uses the decor view as the search root, which needs the activity's content view set first.
    this(target, target.getWindow().getDecorView());
  }

  public MySealActivity_ViewBinding(MySealActivity target, View source) {
    this.target = target;

    // Throws if an id is missing or the found view has a different type, naming the field in the
    // message.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.sealImg = Utils.findRequiredViewAsType(source, R.id.my_seal_img, "field 'sealImg'", ImageView.class);
    target.createSealBtn = Utils.findRequiredViewAsType(source, R.id.create_seal_btn, "field 'createSealBtn'", TextView.class);
    target.noSealImg = Utils.findRequiredViewAsType(source, R.id.no_seal_img, "field 'noSealImg'", ImageView.class);
    target.noSealTv = Utils.findRequiredViewAsType(source, R.id.no_seal_tv, "field 'noSealTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MySealActivity target = this.target;
    // Protects against a second unbind(), which throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.sealImg = null;
    target.createSealBtn = null;
    target.noSealImg = null;
    target.noSealTv = null;
  }
}
