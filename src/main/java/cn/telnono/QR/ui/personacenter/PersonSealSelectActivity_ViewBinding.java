/*
 * Looks up each view of the seal selection screen by its layout id and stores it in the matching
 * field of PersonSealSelectActivity, then clears those fields on unbind. The two-argument
 * constructor sets all eleven view fields and unbind nulls the same eleven. The two lists must be
 * kept in step when a view is added or removed.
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

public class PersonSealSelectActivity_ViewBinding implements Unbinder {
  private PersonSealSelectActivity target;

  public PersonSealSelectActivity_ViewBinding(PersonSealSelectActivity target) {
    // Uses the window's decor view as the search root, so every id must be present somewhere in
    // the activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  public PersonSealSelectActivity_ViewBinding(PersonSealSelectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is missing,
    // rather than leaving the field null. These are the same ids the activity's onClick switches
    // on.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.selectFinishBtn = Utils.findRequiredViewAsType(source, R.id.select_finish_btn, "field 'selectFinishBtn'", TextView.class);
    target.firstSealImgBg = Utils.findRequiredViewAsType(source, R.id.fisrt_select_seal_bg, "field 'firstSealImgBg'", ConstraintLayout.class);
    target.firstSealImg = Utils.findRequiredViewAsType(source, R.id.fisrt_select_seal, "field 'firstSealImg'", ImageView.class);
    target.firstSealBtn = Utils.findRequiredViewAsType(source, R.id.fisrt_select_seal_btn, "field 'firstSealBtn'", ImageView.class);
    target.secondSealImgBg = Utils.findRequiredViewAsType(source, R.id.second_select_seal_bg, "field 'secondSealImgBg'", ConstraintLayout.class);
    target.secondSealImg = Utils.findRequiredViewAsType(source, R.id.second_select_seal, "field 'secondSealImg'", ImageView.class);
    target.secondSealBtn = Utils.findRequiredViewAsType(source, R.id.second_select_seal_btn, "field 'secondSealBtn'", ImageView.class);
    target.thirdSealImgBg = Utils.findRequiredViewAsType(source, R.id.thirst_select_seal_bg, "field 'thirdSealImgBg'", ConstraintLayout.class);
    target.thirdSealImg = Utils.findRequiredViewAsType(source, R.id.thirst_select_seal, "field 'thirdSealImg'", ImageView.class);
    target.thirdSealBtn = Utils.findRequiredViewAsType(source, R.id.thirst_select_seal_btn, "field 'thirdSealBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    PersonSealSelectActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.selectFinishBtn = null;
    target.firstSealImgBg = null;
    target.firstSealImg = null;
    target.firstSealBtn = null;
    target.secondSealImgBg = null;
    target.secondSealImg = null;
    target.secondSealBtn = null;
    target.thirdSealImgBg = null;
    target.thirdSealImg = null;
    target.thirdSealBtn = null;
  }
}
