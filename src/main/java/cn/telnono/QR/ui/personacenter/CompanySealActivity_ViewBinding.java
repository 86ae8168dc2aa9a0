/*
 * Connects CompanySealActivity's seven @BindView fields to views. The constructor finds each id
 * under a root view, the window's decor view by default, and assigns it, failing on a missing view
 * or the wrong type. unbind nulls every field so the activity no longer holds the views.
 */
package cn.telnono.QR.ui.personacenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.telnono.QR.R;

public class CompanySealActivity_ViewBinding implements Unbinder {
    private CompanySealActivity target;

    @UiThread
    public CompanySealActivity_ViewBinding(CompanySealActivity target) {
        // Delegates with the decor view as root, so the activity's content view must be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CompanySealActivity_ViewBinding(CompanySealActivity target, View source) {
        this.target = target;

        target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.sealImg = Utils.findRequiredViewAsType(source, R.id.my_seal_img, "field 'sealImg'", ImageView.class);
        target.createSealBtn = Utils.findRequiredViewAsType(source, R.id.create_seal_btn, "field 'createSealBtn'", TextView.class);
        target.noSealImg = Utils.findRequiredViewAsType(source, R.id.no_seal_img, "field 'noSealImg'", ImageView.class);
        target.noSealTv = Utils.findRequiredViewAsType(source, R.id.no_seal_tv, "field 'noSealTv'", TextView.class);
        target.mySealImg2Back = Utils.findRequiredViewAsType(source, R.id.my_seal_img2_back, "field 'mySealImg2Back'", LinearLayout.class);
        target.sealImg2 = Utils.findRequiredViewAsType(source, R.id.my_seal_img2, "field 'sealImg2'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CompanySealActivity target = this.target;
        // target is cleared on the first unbind, so a repeated call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlBack = null;
        target.sealImg = null;
        target.createSealBtn = null;
        target.noSealImg = null;
        target.noSealTv = null;
        target.mySealImg2Back = null;
        target.sealImg2 = null;
    }
}
