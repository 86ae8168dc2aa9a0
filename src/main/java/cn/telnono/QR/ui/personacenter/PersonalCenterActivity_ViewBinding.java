/*
 * Fills the thirteen view fields of PersonalCenterActivity by layout id and nulls them again on
 * unbind. ButterKnife.bind in the activity's onCreate builds it with the decor view as source. The
 * activity's listeners and onStart then work through these fields.
 */
package cn.telnono.QR.ui.personacenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class PersonalCenterActivity_ViewBinding implements Unbinder {
  private PersonalCenterActivity target;

  public PersonalCenterActivity_ViewBinding(PersonalCenterActivity target) {
    // The single-argument form searches the window's decor view, the same root ButterKnife.bind
    // uses for an activity.
    this(target, target.getWindow().getDecorView());
  }

  public PersonalCenterActivity_ViewBinding(PersonalCenterActivity target, View source) {
    this.target = target;

    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    // The five menu rows are the custom PersonalCenterItemView type, so their ids must belong to
    // views of that class or the typed lookup fails.
    target.downCertItem = Utils.findRequiredViewAsType(source, R.id.item_down_cert, "field 'downCertItem'", PersonalCenterItemView.class);
    target.myCertItem = Utils.findRequiredViewAsType(source, R.id.item_my_cert, "field 'myCertItem'", PersonalCenterItemView.class);
    target.mySealItem = Utils.findRequiredViewAsType(source, R.id.item_my_seal, "field 'mySealItem'", PersonalCenterItemView.class);
    target.retPINItem = Utils.findRequiredViewAsType(source, R.id.item_ret_pin, "field 'retPINItem'", PersonalCenterItemView.class);
    target.aboutScanSignItem = Utils.findRequiredViewAsType(source, R.id.item_about_scan_sign, "field 'aboutScanSignItem'", PersonalCenterItemView.class);
    // item_logout is bound as a TextView here and is also the id the activity's onClick matches to
    // open the sign-out dialog.
    target.logoutBtn = Utils.findRequiredViewAsType(source, R.id.item_logout, "field 'logoutBtn'", TextView.class);
    target.platformName = Utils.findRequiredViewAsType(source, R.id.platform_name, "field 'platformName'", TextView.class);
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", TextView.class);
    target.roleName = Utils.findRequiredViewAsType(source, R.id.role_name, "field 'roleName'", ImageView.class);
    target.ivHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHeadImg'", ImageView.class);
    target.isHasCert = Utils.findRequiredViewAsType(source, R.id.is_has_cert, "field 'isHasCert'", TextView.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'ivEye'", ImageView.class);
  }

  @Override
  public void unbind() {
    PersonalCenterActivity target = this.target;
    // A second unbind throws because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlBack = null;
    target.downCertItem = null;
    target.myCertItem = null;
    target.mySealItem = null;
    target.retPINItem = null;
    target.aboutScanSignItem = null;
    target.logoutBtn = null;
    target.platformName = null;
    target.phoneNumber = null;
    target.roleName = null;
    target.ivHeadImg = null;
    target.isHasCert = null;
    target.ivEye = null;
  }
}
