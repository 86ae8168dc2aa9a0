/*
 * Binds the four views of CreateSealActivity (back row, seal image, name field, create button) to
 * its fields, and clears them in unbind().
 */
package cn.telnono.QR.ui.personacenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class CreateSealActivity_ViewBinding implements Unbinder {
  private CreateSealActivity target;

  public CreateSealActivity_ViewBinding(CreateSealActivity target) {
    // Searches from the window's decor view, so the content view must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  public CreateSealActivity_ViewBinding(CreateSealActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.sealImg = Utils.findRequiredViewAsType(source, R.id.create_seal_img, "field 'sealImg'", ImageView.class);
    target.sealNameET = Utils.findRequiredViewAsType(source, R.id.seal_name_et, "field 'sealNameET'", TextView.class);
    target.createSealBtn = Utils.findRequiredViewAsType(source, R.id.create_seal_btn, "field 'createSealBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    CreateSealActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.sealImg = null;
    target.sealNameET = null;
    target.createSealBtn = null;
  }
}
