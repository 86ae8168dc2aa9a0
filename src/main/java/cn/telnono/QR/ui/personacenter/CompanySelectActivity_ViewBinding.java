/*
 * Connects the views of a CompanySelectActivity layout to that activity's fields, and disconnects
 * them again later. Both constructors end up in the two-argument one. That constructor looks up
 * ten views: a back row, a finish button, and two seal slots. Each slot has a background, a seal
 * image, a centre image and a select button. unbind() hands the fields back as null and can
 * succeed only once per binding.
 */
package cn.telnono.QR.ui.personacenter;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class CompanySelectActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between binding and unbind(). A null value here means the bindings are
   * already cleared.
   */
  private CompanySelectActivity target;

  public CompanySelectActivity_ViewBinding(CompanySelectActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CompanySelectActivity_ViewBinding(CompanySelectActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is absent under source or the view is
    // not of the given class. The quoted field name goes into that error message.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.selectFinishBtn = Utils.findRequiredViewAsType(source, R.id.select_finish_btn, "field 'selectFinishBtn'", TextView.class);
    target.firstSealImgBg = Utils.findRequiredViewAsType(source, R.id.fisrt_select_seal_bg, "field 'firstSealImgBg'", ConstraintLayout.class);
    target.firstSealImg = Utils.findRequiredViewAsType(source, R.id.fisrt_select_seal, "field 'firstSealImg'", ImageView.class);
    target.firstCenterSealImg = Utils.findRequiredViewAsType(source, R.id.fisrt_center_seal, "field 'firstCenterSealImg'", ImageView.class);
    target.firstSealBtn = Utils.findRequiredViewAsType(source, R.id.fisrt_select_seal_btn, "field 'firstSealBtn'", ImageView.class);
    target.secondSealImgBg = Utils.findRequiredViewAsType(source, R.id.second_select_seal_bg, "field 'secondSealImgBg'", ConstraintLayout.class);
    target.secondSealImg = Utils.findRequiredViewAsType(source, R.id.second_select_seal, "field 'secondSealImg'", ImageView.class);
    target.secondCenterSealImg = Utils.findRequiredViewAsType(source, R.id.second_center_seal, "field 'secondCenterSealImg'", ImageView.class);
    target.secondSealBtn = Utils.findRequiredViewAsType(source, R.id.second_select_seal_btn, "field 'secondSealBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompanySelectActivity target = this.target;
    // Stops a second unbind(), which would otherwise null fields on an activity this binding no
    // longer tracks.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.selectFinishBtn = null;
    target.firstSealImgBg = null;
    target.firstSealImg = null;
    target.firstCenterSealImg = null;
    target.firstSealBtn = null;
    target.secondSealImgBg = null;
    target.secondSealImg = null;
    target.secondCenterSealImg = null;
    target.secondSealBtn = null;
  }
}
